/*
 * Turns the inherited choose row into a centred, red-framed "查看试算" button. When clicked, it asks
 * the host through ChooseInterestWidgetInterface whether the inputs are ready, then passes the
 * host's amount, days and coupon number to InterestDetailVM. The view model's result reaches the
 * observer that initData registers, which shows it in a CreditInterestDialog. The host must call
 * setInterface and initData before a click can do anything, because the click handler uses
 * mInterestDetailVM and only initData assigns it.
 */
package cn.valrevia.hmbank.basic.widget.interest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.enity.InterestTableBean;
import cn.valrevia.hmbank.basic.widget.interest.vm.InterestDetailVM;
import cn.valrevia.hmbank.ui.md.NormalChooseWidget;

import com.blankj.utilcode.util.ClickUtils;

/**
 * 查看试算 筛选栏
 */
public class ChooseNormalInterestWidget extends NormalChooseWidget {
    /**
     * Set only when the context is a FragmentActivity. Both initData and the dialog depend on it.
     */
    private BaseActivity mActivity;
    private InterestDetailVM mInterestDetailVM;
    /**
     * Created for the first result and reused for later ones.
     */
    private CreditInterestDialog mCreditInterestDialog;

    private ChooseInterestWidgetInterface mInterface;

    public ChooseNormalInterestWidget(Context context) {
        this(context, null);
    }

    public ChooseNormalInterestWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseNormalInterestWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof FragmentActivity) {
            mActivity = (BaseActivity) context;
        }
        init();
        initListener();
    }

    //UI
    private void init() {
        //清除TextButton多余布局参数
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvChooseValue.getLayoutParams();
        // Drops the START_OF rule from the inherited value text, so its position no longer depends
        // on an anchor view and the gravity and background below make it stand alone as a button.
        layoutParams.removeRule(RelativeLayout.START_OF);
        mTvChooseValue.setText("查看试算");
        mTvChooseValue.setTextSize(12f);
        mTvChooseValue.setGravity(Gravity.CENTER);
        mTvChooseValue.setTextColor(ContextCompat.getColor(getContext(), R.color.O1));
        mTvChooseValue.setBackgroundResource(R.drawable.public_view_red_stroke_red_bg);
    }

    //监听
    private void initListener() {
        // Debounced so rapid taps don't send several requests. Nothing is sent until setInterface
        // has been called and the host reports that its conditions are met.
        setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View view) {
                if (mInterface != null && mInterface.conditionsOfSatisfaction()) {
                    mInterestDetailVM.getInterestDetail(mInterface.getAmount(), mInterface.getDays(), mInterface.getCouponNo());
                }
            }
        });
    }

    //数据
    public void initData() {
        if (mActivity != null) {
            // Registers an observer that opens the dialog each time the view model publishes a new
            // InterestTableBean. Without an activity the view model stays unset.
            mInterestDetailVM = (InterestDetailVM) mActivity.observe(InterestDetailVM.class, new Observer<InterestTableBean>() {
                @Override
                public void onChanged(InterestTableBean interestTableBean) {
                    showInterestTableDialog(interestTableBean);
                }
            });
        }
    }

    //展示弹窗
    private void showInterestTableDialog(InterestTableBean interestTableBean) {
        if (mCreditInterestDialog == null) {
            mCreditInterestDialog = CreditInterestDialog.make(mActivity);
        }
        // isAdded keeps a later result from adding the dialog again while it is still showing. In
        // that case the new data is not applied, because setData sits inside this branch.
        if (!mCreditInterestDialog.isAdded()) {
            mCreditInterestDialog.setData(interestTableBean).showAllowingStateLoss(mActivity.getSupportFragmentManager());
        }
    }

    //接口
    public interface ChooseInterestWidgetInterface {
        boolean conditionsOfSatisfaction();

        String getAmount();

        String getDays();

        String getCouponNo();
    }

    public void setInterface(ChooseInterestWidgetInterface chooseInterestWidgetInterface) {
        mInterface = chooseInterestWidgetInterface;
    }
}
