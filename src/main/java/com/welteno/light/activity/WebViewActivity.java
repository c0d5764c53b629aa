package com.welteno.light.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.light.R;
import com.welteno.light.base.BaseActivity;

/**
 * 用户协议（"isUserRules" 为 true）或隐私政策，页面放在 assets 里。
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected int setPageViewID() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        boolean isUserRules = getIntent().getBooleanExtra("isUserRules", true);
        ImageView titleLeft = findViewById(R.id.title_left);
        TextView titleContent = findViewById(R.id.title_content);
        WebView webView = findViewById(R.id.web_view);
        titleLeft.setImageResource(R.mipmap.icon_back);
        titleLeft.setOnClickListener(this);
        titleContent.setText(isUserRules ? "用户使用协议" : "隐私政策");
        webView.loadUrl(isUserRules ? "file:///android_asset/user_rules.html" : "file:///android_asset/privacy_policy.html");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left) {
            finish();
        }
    }
}
