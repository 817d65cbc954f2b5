/*
 * Lets the user pick a payment account: the list comes from QueryAccountInfoVM and is shown in a
 * bank-style choose dialog. initAndTrigger must run before the first click, because it registers
 * an observer on the hosting BaseActivity and, when asked, fetches at once so that the first
 * account is filled in without a dialog. A click before any list has arrived sets a flag and
 * fetches, so the observer opens the dialog instead. Both paths end in onDialogItemClick, which
 * reports to the optional callback.
 */
package cn.valrevia.hmbank.basic.widget.account;

import android.content.Context;
import android.util.AttributeSet;

import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.dialog.normal.NormalChooseDialogFragment;
import cn.valrevia.hmbank.basic.dialog.normal.listener.OnNormalDialogClickListener;
import cn.valrevia.hmbank.basic.enity.AccountBean;
import cn.valrevia.hmbank.basic.widget.account.vm.QueryAccountInfoVM;
import cn.valrevia.hmbank.config.router.RAction;
import cn.valrevia.hmbank.ui.md.MDChooseWidget;

import java.util.List;

/**
 * Describe:缴费组件-账户选择
 */

public class ChooseAccountWidget extends MDChooseWidget implements OnNormalDialogClickListener<AccountBean> {

    private String mTitle;
    private List<AccountBean> mAccountBeans;
    private BaseActivity<ViewDataBinding> mBaseActivity;
    private NormalChooseDialogFragment<AccountBean> mBankDialogFragment;
    private QueryAccountInfoVM mQueryAccountInfoVM;
    /**
     * Set by the first click made before a list arrived and never cleared, so from then on every
     * list the observer gets opens the dialog rather than auto-selecting.
     */
    private boolean isShowAccountDialog;
    private ChooseAccountWidgetInterface mAccountWidgetInterface;

    public ChooseAccountWidget(Context context) {
        this(context, null);
    }

    public ChooseAccountWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseAccountWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getEditText().setId(R.id.md_ed_account);
        if (context instanceof BaseActivity) {
            // Only a BaseActivity host supplies the observer and the fragment manager used below;
            // with any other context this stays null.
            mBaseActivity = (BaseActivity) context;
        }
        setOnListener();
    }

    private void setOnListener() {
        setOnClickListener(v -> {
            if (mAccountBeans == null) {
                isShowAccountDialog = true;
                if (mQueryAccountInfoVM == null) {
                    throw new IllegalArgumentException("please call ChooseAccountWidget initAndTrigger");
                }
                // Passing true marks the fetch as user-triggered, so an empty list or a server
                // message is shown as a toast.
                mQueryAccountInfoVM.queryAccountListInfo(true);
            } else {
                showAccountDialog();
            }
        });
    }

    public void initAndTrigger(String title, boolean isTrigger) {
        this.mTitle = title;
        // The returned view model is kept so that later clicks can refetch. With no click yet, a
        // list of three accounts selects the first; a null or empty list changes nothing.
        mQueryAccountInfoVM = mBaseActivity.observe(QueryAccountInfoVM.class, accountBeans -> {
            mAccountBeans = accountBeans;
            if (isShowAccountDialog) {
                showAccountDialog();
            } else {
                if (accountBeans == null || accountBeans.size() < 1) {
                    return;
                }
                onDialogItemClick(accountBeans.get(0));
            }
        });
        if (isTrigger) {
            mQueryAccountInfoVM.queryAccountListInfo(false);
        }
    }

    private void showAccountDialog() {
        if (mBankDialogFragment == null) {
            // Built once, from the list held at the first show, then reused.
            mBankDialogFragment = NormalChooseDialogFragment.newInstance(mTitle, RAction.STYLE_BANK, mAccountBeans);
            mBankDialogFragment.setListener(this);
        }
        // isAdded stops a second show while the fragment is already added.
        if (!mBankDialogFragment.isAdded() && mBaseActivity != null) {
            mBankDialogFragment.showAllowingStateLoss(mBaseActivity.getSupportFragmentManager());
        }
    }

    @Override
    public void onDialogItemClick(AccountBean data) {
        // The bean is marked selected before its name fills the field and it is reported.
        data.setSelect(true);
        setText(data.getName());
        if (null != mAccountWidgetInterface) {
            mAccountWidgetInterface.chooseAccount(data);
        }
    }

    public void setAccountWidgetInterface(ChooseAccountWidgetInterface accountWidgetInterface) {
        mAccountWidgetInterface = accountWidgetInterface;
    }

    public interface ChooseAccountWidgetInterface {
        void chooseAccount(AccountBean accountBean);
    }
}
