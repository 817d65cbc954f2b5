/*
 * Bottom-anchored dialog fragment that shows an interest trial: the total interest, a table of
 * section rows built by InterestTableAdapter under a header row, and a coupon deduction line when
 * one is present. Callers create it through make with an activity, give it an InterestTableBean
 * through setData, then show it. setData must come first because initViewsAndEvents reads that
 * bean. onActivityCreated then sizes and places the window, and the activity kept at construction
 * is what show and showAllowingStateLoss use to reach the fragment manager.
 */
package cn.valrevia.hmbank.basic.widget.interest;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.hmbank.base.dialog.BaseDialogFragment;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.enity.InterestTableBean;
import cn.valrevia.hmbank.libs.utils.AmountUtils;
import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.recycler.RecycleViewDivider;

import com.blankj.utilcode.util.ClickUtils;

/**
 * 查看试算 弹窗
 */
public class CreditInterestDialog extends BaseDialogFragment {
    /**
     * Null for instances the fragment manager recreates through the public constructor.
     */
    private final FragmentActivity mActivity;
    /**
     * Set only by setData and not saved, so a recreated instance has none.
     */
    private InterestTableBean mInterestTableBean;

    /**
     * Callers get instances from make. The activity is held in a field, not in arguments, and is
     * used by show and showAllowingStateLoss.
     */
    private CreditInterestDialog(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * For the fragment manager alone, which recreates a showing dialog after a rotation or a
     * process restore. That dialog has lost its data, so it closes (see closeWhenRestored).
     */
    public CreditInterestDialog() {
        this(null);
    }

    @Override
    protected boolean closeWhenRestored() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.layout_interest_table;
    }

    @Override
    public boolean useActionBar() {
        return true;
    }

    @Override
    public void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        TextView textView = rootView.findViewById(R.id.tv_total_amount);
        // Total interest is formatted by AmountUtils and placed into the
        // common_how_mach_money_yuan string.
        String amount = AmountUtils.formatGlobalNumber(mInterestTableBean.getTotalInterest());
        String amountDesc = getString(R.string.common_how_mach_money_yuan, amount);
        textView.setText(amountDesc);
        mDialogActionBar.setTitle(getString(R.string.table_credit_tatol_interest));
        //数据
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter gets the principal amount once, so every row can print its formula starting
        // from that amount.
        InterestTableAdapter adapter = new InterestTableAdapter(mInterestTableBean.getAmount());
        adapter.setList(mInterestTableBean.getInterestTable());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Adds a divider in colour G5 between the rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayout.HORIZONTAL, 1, getResources().getColor(R.color.G5)));
        //表头
        View headView = getLayoutInflater().inflate(R.layout.layout_interest_table_item, recyclerView, false);
        adapter.addHeaderView(headView);
        //按钮
        rootView.findViewById(R.id.tv_know).setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                dismiss();
            }
        });
        //抵扣利息
        initDeductionInterest(rootView);
    }

    //抵扣利息
    private void initDeductionInterest(View rootView) {
        TextView tvDeductionTitle = rootView.findViewById(R.id.tv_deduction_title);
        TextView tvDeductionInterest = rootView.findViewById(R.id.tv_deduction_interest);

        // When the bean has no deduction, both views keep the visibility set by the layout.
        if (mInterestTableBean.getDeductionInterest() != null) {
            tvDeductionTitle.setVisibility(View.VISIBLE);
            tvDeductionInterest.setVisibility(View.VISIBLE);
            String deduction = AmountUtils.formatGlobalNumber(mInterestTableBean.getDeductionInterest());
            String deductionDesc = getString(R.string.loan_coupon_deduction_yuan, deduction);
            tvDeductionInterest.setText(deductionDesc);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog is null when the fragment is not shown as a dialog, and window setup is
        // skipped then.
        if (getDialog() == null)
            return;
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.AnimationBottomToBottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Width is the screen width less dpToPx(40). For example, with a 1080 px wide screen
            // and dpToPx returning 120, the width is 960, centred horizontally and raised from the
            // bottom by dpToPx(20).
            lp.width = DensityUtils.getScreenWidth(mContext) - (int) DensityUtils.dpToPx(mContext, 40f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.y = (int) DensityUtils.dpToPx(mContext, 20f);
            window.setAttributes(lp);
        }
    }

    //对外方法
    public static CreditInterestDialog make(FragmentActivity activity) {
        return new CreditInterestDialog(activity);
    }

    /**
     * Delegates to the base class show with the stored activity, so the instance must have come
     * from make for that activity to be set.
     */
    public CreditInterestDialog show() {
        show(mActivity);
        return this;
    }

    public CreditInterestDialog showAllowingStateLoss() {
        // Adds the fragment under its class name and commits allowing state loss, so showing after
        // the activity has saved its state does not throw for that reason. Any other exception is
        // printed, and the same instance is returned either way.
        try {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, this.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    //数据
    public CreditInterestDialog setData(InterestTableBean data) {
        mInterestTableBean = data;
        return this;
    }
}
