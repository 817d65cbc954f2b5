/*
 * Lets the user pick an account from a list that comes from GetAccountInfoVM or is handed in by
 * the caller as a seed, and shows it in a bank-style choose dialog. initAndTrigger must run before
 * the first click: it stores the seed, registers the observer, auto-selects the seed's first entry
 * and can fetch at once. Clicks are debounced; each one first tells the callback about the tap,
 * then either fetches with the dialog flag set or opens the dialog on the list already held. Every
 * selection, automatic or from the dialog, ends in onDialogItemClick.
 */
package cn.valrevia.hmbank.basic.widget.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.basic.dialog.normal.NormalChooseDialogFragment;
import cn.valrevia.hmbank.basic.dialog.normal.listener.OnNormalDialogClickListener;
import cn.valrevia.hmbank.basic.enity.AccountBean;
import cn.valrevia.hmbank.basic.widget.account.vm.GetAccountInfoVM;
import cn.valrevia.hmbank.config.router.RAction;
import cn.valrevia.hmbank.ui.md.NormalChooseWidget;

import com.blankj.utilcode.util.ClickUtils;

import java.util.List;

/**
 * Describe:缴费组件-账户选择
 */

public class ChooseNormalAccountWidget extends NormalChooseWidget implements OnNormalDialogClickListener<AccountBean> {

    private String mTitle;
    private List<AccountBean> mAccountBeans;
    /**
     * Once set by a click made before any list arrived, it stays set, so each later result opens
     * the dialog.
     */
    private boolean isShowAccountDialog;
    private BaseActivity<ViewDataBinding> mBaseActivity;
    private NormalChooseDialogFragment<AccountBean> mBankDialogFragment;
    private GetAccountInfoVM mGetAccountInfoVM;
    private ChooseAccountWidgetInterface mAccountWidgetInterface;

    public ChooseNormalAccountWidget(Context context) {

        this(context, null);
    }

    public ChooseNormalAccountWidget(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public ChooseNormalAccountWidget(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        if (context instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) context;
        }
        initListener();
    }

    private void initListener() {
        // ClickUtils' debouncing listener drops taps that follow too closely, so a burst of taps
        // yields one fetch or dialog.
        setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                if (mAccountWidgetInterface != null) {
                    // Reported on every accepted tap, before any fetch or dialog.
                    mAccountWidgetInterface.onChooseClick();
                }
                if (mAccountBeans == null) {
                    isShowAccountDialog = true;
                    if (mGetAccountInfoVM == null) {
                        throw new IllegalArgumentException("please call ChooseAccountWidget initAndTrigger");
                    }
                    // Passing true makes empty-list and server messages show as toasts.
                    mGetAccountInfoVM.getAccountListInfo(true);
                } else {
                    showAccountDialog();
                }
            }
        });
    }

    /**
     * 默认不传账户信息，查询账户信息
     *
     * @param title  标题
     * @param isTrig 是否触发查询
     */
    public void initAndTrigger(String title, boolean isTrig) {
        // With a null seed, nothing is selected until a fetch, if any, returns.
        initAndTrigger(title, null, isTrig);
    }

    /**
     * (已传入账户信息的，默认选择第一个账户)
     *
     * @param title    标题
     * @param accounts 已传入账户信息
     * @param isTrig   是否触发查询
     */
    public void initAndTrigger(String title, List<AccountBean> accounts, boolean isTrig) {
        // A seed replaces any list held, so clicks go straight to the dialog with it and make no
        // fetch; an empty seed also counts as held.
        this.mAccountBeans = accounts;
        this.mTitle = title;
        // Must come before the fetch below, which goes through the view model stored here. With a
        // seed of two accounts and isTrig true, the first seed account is selected now and the
        // first fetched account replaces it when the result arrives, unless a click has set the
        // dialog flag.
        initGetAccountInfoVM();
        if (mAccountBeans != null && mAccountBeans.size() > 0) {
            onDialogItemClick(mAccountBeans.get(0));
        }
        if (isTrig) {
            mGetAccountInfoVM.getAccountListInfo(false);
        }
    }

    private void initGetAccountInfoVM() {
        mGetAccountInfoVM = mBaseActivity.observe(GetAccountInfoVM.class, accountBeans -> {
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
    }

    private void showAccountDialog() {
        if (mBankDialogFragment == null) {
            // Built once, from the list held at the first show, then reused.
            mBankDialogFragment = NormalChooseDialogFragment.newInstance(mTitle, RAction.STYLE_BANK, mAccountBeans);
            mBankDialogFragment.setListener(this);
        }
        if (!mBankDialogFragment.isAdded() && mBaseActivity != null) {
            mBankDialogFragment.showAllowingStateLoss(mBaseActivity.getSupportFragmentManager());
        }
    }

    @Override
    public void onDialogItemClick(AccountBean data) {
        data.setSelect(true);
        setText(data.getName());
        if (null != mAccountWidgetInterface) {
            // Gets both automatic picks and dialog picks, with nothing in the call to tell them
            // apart.
            mAccountWidgetInterface.onChooseAccount(data);
        }
    }

    public void setAccountWidgetInterface(ChooseAccountWidgetInterface accountWidgetInterface) {
        mAccountWidgetInterface = accountWidgetInterface;
    }

    /**
     * Host callback: onChooseClick fires on each debounced tap, onChooseAccount on each selection.
     */
    public interface ChooseAccountWidgetInterface {
        void onChooseAccount(AccountBean accountBean);

        void onChooseClick();
    }
}
