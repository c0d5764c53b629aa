/*
 * Abstract base fragment for a screen with tabbed pages under a sliding title bar and a Bluetooth
 * header that has a status icon, status text and a light switch. Subclasses fill the tab lists
 * through add inside addTitle, and initView calls that before it builds the navigator and pager
 * adapters. The header is redrawn by checkConnectState when the view is set up and again on each
 * sticky BluetoothEventMessage, with event bus registration running from initView to onDestroy.
 * The MAC of a connected device is saved and used to reconnect the next time the view is set up.
 */
package com.welteno.light.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.kyleduo.switchbutton.SwitchButton;
import com.welteno.light.MyApplication;
import com.welteno.light.R;
import com.welteno.light.adpater.FragmentAdapter;
import com.welteno.light.entity.BluetoothEventMessage;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 这个是标题和viewpager
 */
public abstract class ViewPagerFragment extends BaseFragment {
    /**
     * The four lists are parallel, so index i in each belongs to the same tab; add keeps them the
     * same length.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    protected List<Integer> fragmentsIcon = new ArrayList<>();
    protected List<Integer> fragmentsUnselectIcon = new ArrayList<>();
    /**
     * Holds string resource ids, which are turned into text through setText; its size is the tab
     * count the navigator reports.
     */
    protected List<Integer> fragmentsTitle = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    protected ViewGroup titleContainer;
    protected ImageView bluetoothImageState;
    protected TextView bluetoothTextState;
    protected SwitchButton switchButton;
    protected ImageView lightImage;
    protected View line;

    @Override
    protected void initView(View view) {
        // Runs first so the lists that add fills are ready when initIndicator creates the
        // adapters.
        addTitle();
        line = view.findViewById(R.id.line_indicator);
        titleContainer = view.findViewById(R.id.title_container);
        viewPager = view.findViewById(R.id.view_pager);
        magicIndicator = view.findViewById(R.id.indicator);
        bluetoothImageState = view.findViewById(R.id.icon_bluetooth_disconnect);
        bluetoothTextState = view.findViewById(R.id.bluetooth_text_state);
        bluetoothTextState.setText("未连接");
        switchButton = view.findViewById(R.id.switch_button);
        lightImage = view.findViewById(R.id.light_image);
        lightImage.setImageResource(R.mipmap.short_light);
        initIndicator();

        // Registered once the views are looked up: a sticky BluetoothEventMessage that was already
        // posted is delivered right away on the main thread and touches them.
        eventBus.register(this);
        // This syncs the icon, text and switch with the current connection; the switch is set
        // without its listener, so no light command is sent.
        checkConnectState();

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the user's taps reach here; checkConnectState sets the switch without events.
                bluetoothManager.openLight(isChecked, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        // Code 0 is taken as success; any other code is appended to the failure
                        // text in a short toast.
                        if (code != 0) {
                            Toast.makeText(MyApplication.getContext(), "发送失败" + code, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // This is the value checkConnectState saves while a device is connected. The empty default
        // means none was saved, and then no connection is attempted.
        String mac = SPUtils.getInstance().getString("last_connect_mac", "");
        LogUtils.dTag("last_connect_mac", mac);
        if (!TextUtils.isEmpty(mac)) {
            bluetoothManager.connectBluetoothDevice(mac);
        }
    }

    /**
     * 初始化滑动标题
     */
    private void initIndicator() {
        // The adapter below reads the tab lists when the navigator asks for them, so its count and
        // titles follow the lists' contents.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        adapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return fragmentsTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Each title starts with its unselected icon; how a selected icon is shown is up
                // to the subclass's title view.
                return setTitleView(context, index, setText(fragmentsTitle.get(index)), fragmentsUnselectIcon.get(index));
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return setIndicator(context);
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Gives every tab the same weight of 1, so with four tabs each takes a quarter of
                // the width when the navigator lays titles out by weight.
                return 1;
            }
        };
        // The subclass configures the navigator before the adapter is attached.
        initCommonNavigator(commonNavigator);
        commonNavigator.setAdapter(adapter);
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // The container only exists after setNavigator has attached the navigator.
        LinearLayout navigatorTitles = commonNavigator.getTitleContainer();
        navigatorTitles.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Keeps the indicator's selection and scroll position in step with the pager in both
        // directions.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 获取指示器对象
     *
     * @return MagicIndicator
     */
    protected MagicIndicator getIndicator() {
        return magicIndicator;
    }

    /**
     * 设置当前的viewpager 的索引
     */
    protected void setCurrentViewPager(int position) {
        // ViewPager clamps an out-of-range position to the first or last page.
        viewPager.setCurrentItem(position);
    }

    /**
     * 添加该界面的标题
     */
    protected abstract void addTitle();

    /**
     * 初始化标题设置
     *
     * @param commonNavigator CommonNavigator
     */
    protected abstract void initCommonNavigator(CommonNavigator commonNavigator);

    /**
     * 自定义标题View
     */
    protected abstract IPagerTitleView setTitleView(Context context, int position, String title, int icon);

    /**
     * 获取布局文件
     *
     * @return 布局id
     */
    @Override
    protected int setPageViewID() {
        return R.layout.fragment_viewpager;
    }

    /**
     * 自定义指示器
     */
    protected abstract IPagerIndicator setIndicator(Context context);

    /**
     * 添加fragment
     *
     * @param title        标题
     * @param icon         图标
     * @param unselectIcon 未选中图标
     * @param fragment     fragment
     */
    protected void add(Integer title, Integer icon, Integer unselectIcon, Fragment fragment) {
        // The order of add calls sets the tab order, and each call appends to all four lists at
        // the same index.
        fragmentsTitle.add(title);
        fragmentsUnselectIcon.add(unselectIcon);
        fragmentsIcon.add(icon);
        fragments.add(fragment);
    }

    /**
     * An empty or null MAC from the manager counts as disconnected; a non-empty one counts as
     * connected and is saved under last_connect_mac for the next startup.
     */
    private void checkConnectState() {
        if (TextUtils.isEmpty(bluetoothManager.getSunnyMac())) {
            bluetoothImageState.setImageResource(R.mipmap.icon_bluetooth_disconnect);
            bluetoothTextState.setText("未连接");
            switchButton.setCheckedNoEvent(false);
        } else {
            SPUtils.getInstance().put("last_connect_mac", bluetoothManager.getSunnyMac());
            bluetoothImageState.setImageResource(R.mipmap.icon_bluetooth_connect);
            bluetoothTextState.setText("已连接");
            switchButton.setCheckedNoEvent(true);
        }
    }

    /**
     * The subscriber is sticky, so the last message posted before registration is still delivered.
     * The message content is ignored and the state is read again from bluetoothManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetStickyEvent(BluetoothEventMessage message) {
        LogUtils.dTag("onGetStickyEvent", "BluetoothEventMessage");
        checkConnectState();
    }

    @Override
    public void onDestroy() {
        // Ends the subscription that initView registered, so no more messages reach this fragment.
        eventBus.unregister(this);
        super.onDestroy();
    }
}
