/*
 * Provides a brightness control: a SeekBar whose value is shown as a percentage and sent to the
 * device through bluetoothManager.setLight on every change, with a toast whenever the write
 * reports a non-zero code. Two arrow images show the direction of the latest change. Each new
 * progress is compared with preLightValue: a decrease highlights the left arrow in blue, while an
 * increase or no change highlights the right one. Releasing the bar restores both arrows to their
 * starting look. All views and the listener are set up in initView.
 */
package com.welteno.light.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.welteno.light.MyApplication;
import com.welteno.light.R;

public class LightFragment extends BaseFragment {
    private SeekBar seekBar;
    private TextView progressValue;
    private ImageView leftImage,rightImage;
    /**
     * Holds the progress seen by the previous change event. It starts at 0, so the first change
     * always takes the increase branch, for example 0 to 30 highlights the right arrow.
     */
    private int preLightValue = 0;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
    }

    @Override
    protected int setPageViewID() {
        return R.layout.fragment_light_layout;
    }

    @Override
    protected void createViewInit(View view) {

    }

    @Override
    protected void initView(View view) {
        seekBar = view.findViewById(R.id.seek_bar);
        progressValue = view.findViewById(R.id.progress_value);
        leftImage = view.findViewById(R.id.left_image);
        rightImage = view.findViewById(R.id.right_image);
        // Both arrows use the same icon; the left one is turned 180 degrees so that the pair faces
        // opposite ways.
        leftImage.setImageResource(R.mipmap.icon_left_white);
        leftImage.setRotation(180);
        rightImage.setImageResource(R.mipmap.icon_left_white);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                progressValue.setText(progress+"%");
                // A write is sent for every intermediate value during a drag, not only the value
                // on release. Code 0 counts as success and anything else shows the toast.
                bluetoothManager.setLight(progress, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if(code!=0){
                            Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Example: moving 40 to 35 takes this branch and highlights the left arrow, while
                // 35 to 35 or 35 to 50 takes the else branch.
                if(progress<preLightValue){
                    leftImage.setImageResource(R.mipmap.icon_left_blue);
                    // The rotation checks make both arrows end at 0 degrees on a decrease and at
                    // 180 on an increase, whatever state they started in.
                    if(leftImage.getRotation()==180){
                        leftImage.setRotation(0);
                    }
                    rightImage.setImageResource(R.mipmap.icon_left_white);
                    if(rightImage.getRotation()==180){
                        rightImage.setRotation(0);
                    }
                }else {
                    leftImage.setImageResource(R.mipmap.icon_left_white);
                    if(leftImage.getRotation()==0){
                        leftImage.setRotation(180);
                    }
                    rightImage.setImageResource(R.mipmap.icon_left_blue);
                    if(rightImage.getRotation()==0){
                        rightImage.setRotation(180);
                    }
                }
                preLightValue=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release puts back the state set in initView: both arrows white, left at 180
                // degrees and right at 0.
                leftImage.setImageResource(R.mipmap.icon_left_white);
                rightImage.setImageResource(R.mipmap.icon_left_white);
                if(leftImage.getRotation()==0){
                    leftImage.setRotation(180);
                }
                if(rightImage.getRotation()==180){
                    rightImage.setRotation(0);
                }
            }
        });
        // Shows the starting progress at once, because no change event fires until the bar moves.
        progressValue.setText(seekBar.getProgress()+"%");
    }

    @Override
    public void onClick(View v) {

    }
}
