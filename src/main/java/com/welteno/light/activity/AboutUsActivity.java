/*
 * Shows an About screen that has a back button and the app's version name, prefixed with "v".
 */
package com.welteno.light.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.light.R;
import com.welteno.light.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    ImageView titleLeft;
    TextView titleContent;
    ImageView titleRight;
    TextView tvVersionCode;

    @Override
    protected int setPageViewID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById returns views only once a layout is set, so these lookups rely on
        // super.onCreate having applied the page layout.
        titleLeft = findViewById(R.id.title_left);
        titleContent = findViewById(R.id.title_content);
        titleRight = findViewById(R.id.title_right);
        tvVersionCode = findViewById(R.id.tv_version_code);

        titleContent.setText("关于我们");
        titleLeft.setImageResource(R.mipmap.icon_back);
        tvVersionCode.setText("v" + getVersionName());

        titleLeft.setOnClickListener(v -> AboutUsActivity.this.finish());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * Reads versionName from the PackageInfo of this app's own package. On NameNotFoundException
     * it prints the trace and returns null, which the caller's concatenation would show as
     * "vnull".
     */
    private String getVersionName() {
        String versionName = null;
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onClick(View view) {

    }


}
