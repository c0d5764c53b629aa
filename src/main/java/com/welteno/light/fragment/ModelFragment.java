/*
 * Builds a tabbed pager of mode pages. Each name in modelList becomes a title in a MagicIndicator
 * CommonNavigator, and a matching ModelStyleFragment page is added to fragments, which a
 * FragmentAdapter feeds to the ScrollViewPager. Titles and the pill-shaped indicator are drawn by
 * the navigator adapter from modelList. Tapping a title changes the pager, and
 * ViewPagerHelper.bind makes pager scrolls and selections move the indicator. modelList and
 * fragments are paired by position, so title i always opens page i.
 */
package com.welteno.light.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.welteno.light.R;
import com.welteno.light.adpater.FragmentAdapter;
import com.welteno.light.tool.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ModelFragment extends BaseFragment {
    private MagicIndicator magicIndicator;
    private ScrollViewPager viewPager;
    /**
     * Tab titles; the navigator adapter reads its size and entries on demand, so its contents must
     * be final before initMagicIndicator runs.
     */
    private List<String> modelList = new ArrayList<>();
    protected List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected int setPageViewID() {
        return R.layout.fragment_model_layout;
    }

    @Override
    protected void createViewInit(View view) {

    }

    @Override
    protected void initView(View view) {
        magicIndicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setScroll(true);

        modelList.add("基本");

        // One page is created per name, in the same order, which keeps the title and page counts
        // equal.
        for (String s : modelList) {
            fragments.add(new ModelStyleFragment());
        }

        initMagicIndicator();
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // With five or fewer titles, adjust mode spreads them across the full width instead of
        // letting them scroll.
        if (modelList.size() <= 5) {
            commonNavigator.setAdjustMode(true);  //自适应模式
        }

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list is treated as zero tabs rather than failing.
                return modelList == null ? 0 : modelList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(modelList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#2E6CE6"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final, so each title selects its own page.
                        viewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                // The 16dp horizontal padding is converted to pixels and applied only in the same
                // five-or-fewer case that turns on adjust mode.
                if (modelList.size() <= 5) {
                    indicator.setHorizontalPadding(UIUtil.dip2px(getContext(), 16));
                }
                indicator.setFillColor(Color.parseColor("#FFFFFF"));

                return indicator;
            }
        });

        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(mFragmentAdapter);
        magicIndicator.setNavigator(commonNavigator);

        // Binding comes last, after both the pager adapter and the navigator are set, so pager
        // events drive an indicator that already has its titles.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onClick(View v) {

    }
}
