/*
 * Builds the tab bar for this pager page: each tab is an inflated layout holding an icon and a
 * label, with a white Bezier indicator under the selected tab. When a tab is selected or
 * deselected, its icon is swapped from the per-index lists fragmentsIcon and fragmentsUnselectIcon
 * and its text is set to full or half white. Selecting a tab also sets lightImage: short_light for
 * the first tab and long_light for any other. Tapping a tab moves the pager through
 * setCurrentViewPager, and addTitle supplies the pages with their titles and icons.
 */
package com.welteno.light.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.light.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class HomeFragment extends ViewPagerFragment {

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initCommonNavigator(CommonNavigator commonNavigator) {

    }

    @Override
    protected IPagerTitleView setTitleView(Context context, final int position, String titleText, int titleIcon) {
        // The inflated layout is passed as the content of a CommonPagerTitleView. Because it is
        // inflated with a null parent, any layout params on its root are not applied.
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        // load custom layout
        View customLayout = LayoutInflater.from(context).inflate(R.layout.layout_home_page, null);
        final ImageView titleImg = customLayout.findViewById(R.id.title_img);
        final TextView titleTextView = customLayout.findViewById(R.id.title_text);
        // This is only the first icon shown; the listener below replaces it with an entry from
        // fragmentsIcon or fragmentsUnselectIcon once the tab is selected or deselected.
        titleImg.setImageResource(titleIcon);
        titleTextView.setText(titleText);
        commonPagerTitleView.setContentView(customLayout);
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {


            @Override
            public void onSelected(int index, int totalCount) {
                // The icon is looked up by tab index, so fragmentsIcon needs an entry for every
                // tab index. A shorter list makes get throw IndexOutOfBoundsException on
                // selection.
                titleImg.setImageResource(fragmentsIcon.get(index));
                titleTextView.setTextColor(getColor(R.color.font_white));
                // Index 0 shows short_light and any other index shows long_light, so the image
                // follows which tab is selected, not which page class it holds.
                if(index==0){
                    lightImage.setImageResource(R.mipmap.short_light);
                }else {
                    lightImage.setImageResource(R.mipmap.long_light);
                }
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                titleImg.setImageResource(fragmentsUnselectIcon.get(index));
                titleTextView.setTextColor(getColor(R.color.font_white_50));
            }

            // onEnter and onLeave do nothing, so colours and icons change only on a full select or
            // deselect, not gradually during a swipe.
            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            }
        });
        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured as final, so each tab's click always jumps to its own page.
                setCurrentViewPager(position);
            }
        });
        return commonPagerTitleView;
    }

    @Override
    protected IPagerIndicator setIndicator(Context context) {
        BezierPagerIndicator indicator = new BezierPagerIndicator(context);
        indicator.setColors(Color.parseColor("#ffffff"));
        return indicator;
    }

    /**
     * Registers a page by passing its title string, selected icon, unselected icon and fragment
     * instance, in that order.
     */
    @Override
    protected void addTitle() {
        /*添加fragment及相应的图标*/
        add(R.string.fragment_color, R.mipmap.icon_home_color, R.mipmap.icon_home_color_unselect, new ColorFragment());

    }

    @Override
    protected void createViewInit(View view) {

    }

    @Override
    public void onClick(View v) {

    }
}
