/*
 * Switches tab fragments inside one container by hiding and showing them instead of replacing
 * them. Each tab view's id, as text, is its fragment tag. The first click on a tab creates its
 * fragment by reflection and adds it, while later clicks show the existing fragment and hide the
 * current one. The current tag and the list of created tags are saved in the instance state. After
 * recreation they are used to show the current fragment again, hide the rest and report the
 * restored index to the subclass.
 */
package com.welteno.light.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public abstract class TagActivity extends BaseActivity {

    /**
     * The fragment now shown. It stays null until the first fragment is added, and addFragment
     * then has nothing to hide.
     */
    private Fragment currentFragment;

    private String currentFragmentTag = "";
    /**
     * Tags in the order their fragments were created; a position in this list is the index passed
     * to onRestoreCurrentChoice.
     */
    private ArrayList<String> fragmentTagList = new ArrayList<>();

    private static final String CURRENT_FRAGMENT_FLAG = "current_fragment_flag";
    private static final String LIST_FRAGMENT_FLAG = "list_fragment_flag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after BaseActivity.onCreate, so the subclass's initView has already run. The
        // fragment manager re-creates the fragments itself, and this step only reapplies their
        // visibility and current choice.
        if (savedInstanceState != null) {
            currentFragmentTag = savedInstanceState.getString(CURRENT_FRAGMENT_FLAG);
            fragmentTagList = savedInstanceState.getStringArrayList(LIST_FRAGMENT_FLAG);
            restoreFragment();
        }
    }

    /*
    恢复Fragment实例
         */
    private void restoreFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentTagList.size(); i++) {
            // Example: with list ["7","9"] and current tag "9", the fragment tagged 7 is hidden,
            // the one tagged 9 is shown and onRestoreCurrentChoice(1) is called.
            if (fragmentTagList.get(i).equals(currentFragmentTag)) {
                currentFragment = findFragmentByTag(fragmentTagList.get(i));
                transaction.show(currentFragment);
                onRestoreCurrentChoice(i);
            } else {
                transaction.hide(findFragmentByTag(fragmentTagList.get(i)));
            }
        }
        // All show and hide steps go into one transaction, so they are applied together.
        transaction.commit();
    }

    /**
     * Id of the container view that every tab fragment is added into.
     */
    protected abstract int fragmentViewID();

    protected abstract void onRestoreCurrentChoice(int index);

    /*
    通过Tag获取Fragment实例
     */
    private Fragment findFragmentByTag(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }


    /**
     * 将组件与要替换的Fragment类绑定在一起
     *
     * @param fragmentClass Fragment类对应的Class对象
     */
    public void bindViewWithFragment(final View tabView, final Class<? extends Fragment> fragmentClass) {
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentFragment(tabView, fragmentClass);
            }
        });
    }

    /**
     * 绑定组件与要替换的Fragment，以及实现了子Fragment与TagActivity通信的接口
     */
    public void bindViewWithFragment(final View tabView, final Class<? extends Fragment> fragmentClass, final IMTabListener listener) {
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentFragment(tabView, fragmentClass, listener);
            }
        });
    }

    /**
     * 设置当前Fragment
     * 当新的fragment（通过tabView的id值去创建fragment的Tag），通过反射机制，将其实例化；
     * 已经创建好的fragment，显示这个fragment，隐藏其他fragment
     *
     * @param tabView       组件对象
     * @param fragmentClass Fragment类对应的Class对象
     */
    public void setCurrentFragment(View tabView, Class<? extends Fragment> fragmentClass) {
        // The tag is the view id as text; for example, id 7 gives tag "7".
        Fragment fragment = findFragmentByTag(tabView.getId() + "");
        if (fragment == null) {//如果未创建
            try {
                Fragment frag = fragmentClass.newInstance();//newInstance()将Fragment类对应的对象实例化成新fragment对象。
                // The tag is recorded only after newInstance succeeds, so a failed instantiation
                // leaves the list unchanged.
                fragmentTagList.add(tabView.getId() + "");
                addFragment(frag, tabView.getId() + "");
            } catch (Exception e) {
            }
        } else {
            showFragment(fragment, tabView.getId() + "");
        }
    }

    /**
     * 设置当前Fragment，并根据单击的对象即时更新Fragment
     */
    public void setCurrentFragment(View tabView, Class<? extends Fragment> fragmentClass, IMTabListener listener) {
        // Same lookup and create-or-show logic as the two-argument version, then the listener is
        // told.
        Fragment fragment = findFragmentByTag(tabView.getId() + "");
        if (fragment == null) {//如果未创建
            try {
                fragment = fragmentClass.newInstance();//newInstance()将Fragment类对应的对象实例化成新fragment对象。
                fragmentTagList.add(tabView.getId() + "");
                addFragment(fragment, tabView.getId() + "");
            } catch (Exception e) {
            }
        } else {
            showFragment(fragment, tabView.getId() + "");
        }
        // The listener gets the new instance, the existing fragment, or null if instantiation
        // failed.
        if (listener != null) {
            listener.onTabViewClick(tabView, fragment);
        }
    }

    /**
     * 添加Fragment
     *
     * @param fragment Fragment要操作的Fragment对象
     * @param tag      String Fragment对象标识
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On the very first add there is no current fragment to hide.
        if (currentFragment == null) {
            transaction.add(fragmentViewID(), fragment, tag);
        } else {
            transaction.hide(currentFragment).add(fragmentViewID(), fragment, tag);
        }
        resetCurrentFragment(fragment, transaction, tag);
    }

    /**
     * 切换新的Fragment
     *
     * @param fragment 要切换到的Fragment
     * @param tag      Fragment的id
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding the old fragment and showing the target in one transaction avoids showing both at
        // once.
        transaction.hide(currentFragment).show(fragment);
        resetCurrentFragment(fragment, transaction, tag);
    }

    /**
     * 更换currentFragment
     */
    private void resetCurrentFragment(Fragment fragment, FragmentTransaction transaction, String currentFragmentTag) {
        // The fields change at once, while commit only schedules the transaction. The fields
        // therefore name the new fragment before the manager applies it.
        currentFragment = fragment;
        this.currentFragmentTag = currentFragmentTag;
        transaction.commit();
    }

    /**
     * 保存Fragment
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two keys are read back in onCreate to rebuild visibility after recreation.
        outState.putString(CURRENT_FRAGMENT_FLAG, currentFragmentTag);
        outState.putStringArrayList(LIST_FRAGMENT_FLAG, fragmentTagList);
    }

    protected List<Fragment> getFragmentList() {
        // Returns everything this activity's support fragment manager holds, not only the
        // fragments tracked in fragmentTagList.
        return fragmentManager.getFragments();
    }

    /**
     * 该接口用于在子Fragment需要与TagActivity通信时使用的接口
     */
    public interface IMTabListener {
        /**
         * Called after the tab switch has been committed, with the fragment for the clicked tab.
         */
        void onTabViewClick(View tabView, Fragment fragment);
    }
}
