/*
 * Displays the settings screen through data binding and routes taps on the user agreement,
 * feedback, privacy clause and version rows to this activity's onClick, which switches on the id
 * of the tapped view.
 */
package com.dorvivia.qjj.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.ui.annotation.Title;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.databinding.ActivitySettingBinding;

/**
 * 设置
 */
@Title(name = "setting")
public class SettingActivity extends BaseActivity<ActivitySettingBinding> implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public boolean useDataBinding() {
        return true;
    }

    @Override
    public void initView(ActivitySettingBinding binding) {
        // All four rows share this activity as their listener, so onClick tells them apart by view
        // id.
        binding.rlUserAgreement.setOnClickListener(this);
        binding.rlFeedback.setOnClickListener(this);
        binding.rlPrivacyClause.setOnClickListener(this);
        binding.rlVersionName.setOnClickListener(this);
    }

    @Override
    public void initData(ActivitySettingBinding binding) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
