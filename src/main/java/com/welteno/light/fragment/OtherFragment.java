/*
 * Provides a screen that only inflates fragment_other_layout. Its lifecycle, click and view setup
 * hooks are empty, so it does nothing beyond showing that layout.
 */
package com.welteno.light.fragment;

import android.os.Bundle;
import android.view.View;

import com.welteno.light.R;

public class OtherFragment extends BaseFragment{
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected int setPageViewID() {
        return R.layout.fragment_other_layout;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void createViewInit(View view) {

    }
}
