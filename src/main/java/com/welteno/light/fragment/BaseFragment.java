/*
 * Gives fragments a fixed setup order and shared services. During onCreate it runs the
 * onFragmentCreate hook, optionally registers with EventBus, and fetches the BluetoothManager from
 * the application. onCreateView inflates the layout id from setPageViewID, binds ButterKnife views
 * and calls createViewInit, and onViewCreated then calls initView. Events arrive through
 * onEventBusCome on the main thread and are passed to receiveEvent, which subclasses override
 * together with isRegisterEventBus.
 */
package com.welteno.light.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welteno.light.MyApplication;
import com.welteno.light.tool.BluetoothManager;
import com.welteno.light.tool.Event;
import com.welteno.light.tool.EventBusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    /**
     * Set in onCreateView and released in onDestroyView; null until a view has been created.
     */
    private Unbinder bind;
    protected EventBus eventBus;
    protected BluetoothManager bluetoothManager;

    // fragment创建
    protected abstract void onFragmentCreate(Bundle savedInstanceState);

    // 视图创建
    protected abstract void createViewInit(View view);

    // 控件初始化
    protected abstract void initView(View view);

    // 设置页面视图ID
    protected abstract int setPageViewID();

    /**
     * onFragmentCreate runs before eventBus and bluetoothManager are set, so the hook must not use
     * them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreate(savedInstanceState);
        if (isRegisterEventBus()) {
            // Paired with the unregister in onDestroy, so a fragment whose view is rebuilt while it
            // stays alive keeps receiving events.
            EventBusUtil.register(this);
        }
        eventBus = EventBus.getDefault();
        // The cast requires the application class to be MyApplication; otherwise a
        // ClassCastException is thrown here.
        MyApplication application = (MyApplication) getActivity().getApplication();
        bluetoothManager = application.getBluetoothManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the inflated root's own layout_ attributes are not applied against
        // the container.
        View root = inflater.inflate(setPageViewID(), null);
        bind = ButterKnife.bind(this, root);
        createViewInit(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    protected int getColor(int res) {
        return getResources().getColor(res);
    }

    protected int getDimension(int res) {
        return getResources().getDimensionPixelSize(res);
    }


    protected String getStringText(int res) {
        return getResources().getString(res);
    }

    protected String setText(int res, Object... args) {
        return this.getActivity().getApplicationContext().getString(res, args);
    }

    protected String setText(int res) {
        return this.getActivity().getApplicationContext().getString(res);
    }

    /**
     * 是否要注册eventBus
     */
    public Boolean isRegisterEventBus(){
        // Default false, so no EventBus registration happens; subclasses override it to return
        // true.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        if (event != null) {
            receiveEvent(event);
        }
    }

    public void receiveEvent(Event event) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bind != null)
            bind.unbind();
    }
}
