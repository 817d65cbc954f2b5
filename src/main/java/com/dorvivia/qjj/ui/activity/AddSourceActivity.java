/*
 * Lets the user choose between adding pictures and adding a PPT, opening AddPictureActivity or
 * AddPPTActivity and forwarding the template it received under the same key. It stays open behind
 * them and closes itself when a RefreshMineVideoEvent arrives on the main thread.
 */
package com.dorvivia.qjj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.ui.annotation.Title;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.event.RefreshMineVideoEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Title(name = "add_source")
public class AddSourceActivity extends BaseActivity<ViewDataBinding> implements View.OnClickListener {
    private ImageView mAddPicture;
    private ImageView mAddPPT;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_source);
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }


    @Override
    public void initView(ViewDataBinding viewDataBinding) {
        getBaseActionBar().setMoreGone();
        getBaseActionBar().setMoreClickListener(this);
        mAddPicture = findViewById(R.id.iv_add_picture);
        mAddPicture.setOnClickListener(this);
        mAddPPT = findViewById(R.id.iv_add_ppt);
        mAddPPT.setOnClickListener(this);
    }

    private Template mTemplate;
    @Override
    public void initData(ViewDataBinding viewDataBinding) {

    }

    /**
     * The template is reread from the intent on every click and attached only when present. The
     * next screen therefore gets either the same template or no extra at all.
     */
    @Override
    public void onClick(View v) {
        if (getIntent() != null) {
            mTemplate = getIntent().getParcelableExtra("arg_record_template");
        }
        switch (v.getId()) {
            case R.id.iv_add_picture:
                Intent addPictureIntent = new Intent(AddSourceActivity.this, AddPictureActivity.class);
                if (mTemplate != null) {
                    addPictureIntent.putExtra("arg_record_template", mTemplate);
                }
                startActivity(addPictureIntent);
                break;
            case R.id.iv_add_ppt:
                Intent addPPTIntent = new Intent(AddSourceActivity.this, AddPPTActivity.class);
                if (mTemplate != null) {
                    addPPTIntent.putExtra("arg_record_template", mTemplate);
                }
                startActivity(addPPTIntent);
                break;
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMineVideoEvent(RefreshMineVideoEvent event) {
        if (isDestroyed()) {
            return;
        }
        finish();
    }
}
