/*
 * Shared base for activities. onCreate fetches the default EventBus, the application's
 * BluetoothManager and the support fragment manager, then sets the layout the subclass names and
 * calls initView. Subclasses can therefore use these fields inside initView. The setText helpers
 * read string resources through the application context.
 */
package com.welteno.light.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.welteno.light.MyApplication;
import com.welteno.light.tool.BluetoothManager;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected EventBus eventBus;
    protected BluetoothManager bluetoothManager;
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventBus = EventBus.getDefault();
        // The cast requires the running application object to be a MyApplication.
        bluetoothManager = ((MyApplication) getApplication()).getBluetoothManager();
        fragmentManager = getSupportFragmentManager();

        // The fields are assigned before this, so initView and any subclass code can rely on them.
        setContentView(setPageViewID());
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    protected String setText(@StringRes int id) {
        return getApplicationContext().getString(id);
    }

    protected String setText(@StringRes int id, Object... formatArgs) {
        return getApplicationContext().getString(id, formatArgs);
    }

    /**
     * 设置页面布局的ID
     */
    protected abstract int setPageViewID();

    /**
     * 页面初始化，数据初始化以及相关组件的事件绑定
     */
    protected abstract void initView(Bundle savedInstanceState);

}
