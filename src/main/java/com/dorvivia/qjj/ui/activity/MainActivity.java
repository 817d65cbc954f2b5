/*
 * Hosts four bottom tabs (create, template centre, message and mine) and shows one fragment per
 * tab in main_content. initTab builds the tabs and installs a listener whose interceptor sends
 * logged-out users to LoginActivity for every tab except home. It then selects home.
 * changeFragment keeps each tab's fragment alive under its tag and switches by hiding and showing
 * rather than replacing, so each tab keeps its state; mCurrentFragment holds the one on screen. A
 * RefreshMineVideoEvent from EventBus switches to the mine tab.
 */
package com.dorvivia.qjj.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.ui.uiTabLayout.tablayout.UITabLayout;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.constant.Constant;
import com.dorvivia.qjj.entity.Login;
import com.dorvivia.qjj.entity.TokenInfo;
import com.dorvivia.qjj.event.RefreshMineVideoEvent;
import com.dorvivia.qjj.ui.fragment.HomeFragment;
import com.dorvivia.qjj.ui.fragment.MessageFragment;
import com.dorvivia.qjj.ui.fragment.MineFragment;
import com.dorvivia.qjj.ui.fragment.TemplateFragment;
import com.dorvivia.qjj.vm.QjjVM;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<ViewDataBinding> {
    private UITabLayout mTabLayout;

    private FragmentManager mFragmentManager;
    /**
     * The fragment now on screen, null until the first switch; it is compared by identity to skip
     * re-selecting the same tab.
     */
    public Fragment mCurrentFragment;

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    private QjjVM mQjjVM;
    @Override
    public void initView(ViewDataBinding dataBinding) {
        // Assigned before initTab, because its tab listener calls changeFragment, which uses the
        // manager.
        mFragmentManager = getSupportFragmentManager();
        initTab();
    }


    @Override
    public void initData(ViewDataBinding dataBinding) {
        mQjjVM = observe(QjjVM.class);
    }

    private void refreshToken(){
        if (!UserManager.isLogin()) {
            return;
        }
        Login login = new Login();
        login.setClientId("YOUR_CLIENT_ID");
        login.setClientSecret("YOUR_CLIENT_SECRET");
        login.setRefreshToken(UserManager.getRefreshToken());
        mQjjVM.refreshToken(login, new Observer<TokenInfo>() {
            @Override
            public void onChanged(TokenInfo tokenInfo) {
                UserManager.putToken(tokenInfo.getTokenHead(), tokenInfo.getToken(), tokenInfo.getRefreshToken());
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String result) {

            }
        });
    }

    private void initTab() {
        mTabLayout = findViewById(R.id.bottom_tab_layout);
        // Cleared first so the bar holds only the four tabs added below.
        mTabLayout.removeAllTabs();

        UITabLayout.Tab homeTab = new UITabLayout.TabBuilder()
                .tag(Constant.TAB_HOME)
                .typeName(getString(R.string.create))
                .defaultIcon(R.drawable.icon_tab_zhizuo_n)
                .selectedIcon(R.drawable.icon_tab_zhizuo_p)
                .defaultTypeColor(R.color.half_white)
                .selectedTypeColor(R.color.main_color)
                .builder();
        mTabLayout.addTab(homeTab);

        UITabLayout.Tab templateTab = new UITabLayout.TabBuilder()
                .tag(Constant.TAB_TEMPLATE)
                .typeName(getString(R.string.template_center))
                .defaultIcon(R.drawable.icon_tab_moban_n)
                .selectedIcon(R.drawable.icon_tab_moban_p)
                .defaultTypeColor(R.color.half_white)
                .selectedTypeColor(R.color.main_color)
                .builder();
        mTabLayout.addTab(templateTab);

        UITabLayout.Tab messageTab = new UITabLayout.TabBuilder()
                .tag(Constant.TAB_MESSAGE)
                .typeName(getString(R.string.message))
                .defaultIcon(R.drawable.icon_tab_message_n)
                .selectedIcon(R.drawable.icon_tab_message_p)
                .defaultTypeColor(R.color.half_white)
                .selectedTypeColor(R.color.main_color)
                .builder();
        mTabLayout.addTab(messageTab);


        UITabLayout.Tab mineTab = new UITabLayout.TabBuilder()
                .tag(Constant.TAB_MINE)
                .typeName(getString(R.string.mine))
                .defaultIcon(R.drawable.icon_tab_mine_n)
                .selectedIcon(R.drawable.icon_tab_mine_p)
                .defaultTypeColor(R.color.half_white)
                .selectedTypeColor(R.color.main_color)
                .builder();
        mTabLayout.addTab(mineTab);

        mTabLayout.setTabSelectedListener(new UITabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(UITabLayout.Tab tab, boolean reSelect) {
                // Tags were set from the Constant.TAB_* ints, so this cast unboxes them back into
                // the ids that changeFragment switches on.
                int tag = (int) tab.tag;
                changeFragment(tag);
            }

            @Override
            public void onTabUnselected(UITabLayout.Tab tab) {
            }

            @Override
            public boolean shouldSelectIntercept(UITabLayout.Tab toTab) {
                int tag = (int) toTab.tag;
                if (tag != Constant.TAB_HOME) {//除制作外  其他有未登录状态，先跳转登录界面
                    if (!UserManager.isLogin()) {
                        Intent intentLogin = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intentLogin);
                        // Returning true blocks the switch, so the current tab stays selected
                        // while the login screen opens.
                        return true;
                    }
                }
                return super.shouldSelectIntercept(toTab);
            }
        });
        // Selecting home last shows the first fragment on launch.
        mTabLayout.chooseTab(Constant.TAB_HOME);

    }

    public void chooseTab(int index) {
        mTabLayout.chooseTab(index);
    }

    private void changeFragment(int tag) {
        // The manager tag is derived from the tab id, e.g. id 3 gives "fragment3", so a fragment
        // the manager already holds is found again rather than created twice.
        String tagStr = "fragment" + tag;
        Fragment fragment = mFragmentManager.findFragmentByTag(tagStr);
        if (fragment == null) {
            switch (tag) {
                case Constant.TAB_HOME:
                    fragment = new HomeFragment();
                    break;
                case Constant.TAB_TEMPLATE:
                    fragment = new TemplateFragment();
                    break;
                case Constant.TAB_MESSAGE:
                    fragment = new MessageFragment();
                    break;
                case Constant.TAB_MINE:
                    fragment = new MineFragment();
                    break;
            }
        }

        // An id outside the four cases leaves fragment null and nothing happens; tapping the tab
        // already shown is also a no-op.
        if (fragment == null || mCurrentFragment == fragment) {
            return;
        }
        try {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            if (mCurrentFragment != null) {
                fragmentTransaction.hide(mCurrentFragment);
            }
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.main_content, fragment, tagStr);
            }
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // has been saved, at the cost of the change possibly not being restored.
            fragmentTransaction.commitAllowingStateLoss();
            // Updated only after the commit, so an exception during the transaction leaves the
            // previous fragment recorded as current.
            mCurrentFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMineVideoEvent(RefreshMineVideoEvent event) {
        //如果Activity已经销毁了就return
        if (isDestroyed()) {
            return;
        }
        // Goes through the tab layout rather than changeFragment, so the tab highlight and the
        // login check both apply.
        chooseTab(Constant.TAB_MINE);
    }
}
