/*
 * Shows one message's details: it reads the message id from the launching Intent, fetches the
 * message through QjjVM and fills in the thumbnail, title, time and an HTML body. initView reads
 * the id and prepares the WebView, and initData sends the request only when the id is present.
 * setData runs from the request's success callback and writes every field. Request errors are
 * shown as a toast.
 */
package com.dorvivia.qjj.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.Observer;

import cn.valrevia.common.image.GlideManger;
import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.libs.utils.DateUtils;
import cn.valrevia.hmbank.ui.annotation.Title;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.databinding.ActivityMessageDetailBinding;
import com.dorvivia.qjj.entity.MessageDetail;
import com.dorvivia.qjj.vm.QjjVM;

/**
 * 消息详情
 */
@Title(name = "message_detail")
public class MessageDetailActivity extends BaseActivity<ActivityMessageDetailBinding> implements View.OnClickListener {

    /**
     * Intent extra key under which a caller passes the message id as a string; an absent or empty
     * value closes the screen.
     */
    public static String KEY_MESSAGE_ID = "message_id";
    private QjjVM mQjjVM;
    private String mMessageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    public boolean useDataBinding() {
        return true;
    }

    @Override
    public void initView(ActivityMessageDetailBinding binding) {
        getBaseActionBar().setMoreGone();
        mMessageId = getIntent().getStringExtra(KEY_MESSAGE_ID);
        setWebView();
        // finish only schedules the close, so initData still runs afterwards; that is why initData
        // repeats this empty check before it makes any request.
        if (TextUtils.isEmpty(mMessageId)) {
            //消息id为空直接关闭页面
            finish();
        }
    }


    /**
     * Sets up the WebView before any content arrives: a transparent background so the layout shows
     * through, JavaScript and DOM storage on, file access and form-data saving off, and cookies
     * accepted, third-party ones included.
     */
    private void setWebView() {
        mViewDataBinding.webView.setBackgroundColor(Color.TRANSPARENT);
        mViewDataBinding.webView.getBackground().setAlpha(0);
        WebSettings webSetting = mViewDataBinding.webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setSaveFormData(false);
        webSetting.setDomStorageEnabled(true);
        mViewDataBinding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load a tapped link itself instead of handing
                // the URL to another app.
                return false;
            }
        });
        mViewDataBinding.webView.setWebChromeClient(new WebChromeClient());

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // 不允许 https 页面加载 http 的混合内容
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSetting.setBlockNetworkImage(false);// 允许加载网络图片
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mViewDataBinding.webView, true);
    }

    @Override
    public void initData(ActivityMessageDetailBinding binding) {
        if (TextUtils.isEmpty(mMessageId)) {
            return;
        }
        // The request takes the id as an int, so the extra must be a decimal integer string such
        // as "42"; Integer.parseInt converts it.
        mQjjVM = observe(QjjVM.class);
        mQjjVM.getMessageInfo(Integer.parseInt(mMessageId), new Observer<MessageDetail>() {
            @Override
            public void onChanged(MessageDetail messageDetail) {
                //消息详情数据处理
                setData(messageDetail);
            }
        }, s -> ToastUtils.show(s));

    }

    private void setData(MessageDetail messageDetail) {
        GlideManger.getInstance().showImage(this, mViewDataBinding.ivPic, messageDetail.getThumbnail(), R.drawable.public_default_no_record);
        mViewDataBinding.tvTitle.setText(messageDetail.getTitle());
        // The content is treated as an HTML fragment and is wrapped into a full document below.
        String content = messageDetail.getContent();

        mViewDataBinding.tvTime.setText(DateUtils.formatMonthDayHourMinute(messageDetail.getCreateTime()));
        // The body text colour #f5f5f5 is set so the fragment is readable over the WebView's
        // transparent background.
        content = "<html> <body style=\"color:#f5f5f5\">" + content + "</body></html>";

        // A null base URL and null history URL make the WebView render the string as inline utf-8
        // HTML instead of fetching a page.
        mViewDataBinding.webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
