/*
 * Drives the device's mode settings from one page. Three style buttons set lightStyle to 0, 1 or
 * 2, and that value picks which Tool map fills a 3D wheel with names. Choosing a wheel entry sends
 * its mapped value together with lightStyle through bluetoothManager.setRGB. A brightness SeekBar
 * and a speed SeekBar send through setLight and setSpeed, each with a pair of direction arrows
 * like those on the brightness page. An IndicatorSeekBar sends speed through setSpeed as well.
 * Every write shows a toast when its response code is non-zero.
 */
package com.welteno.light.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cncoderx.wheelview.OnWheelChangedListener;
import com.cncoderx.wheelview.Wheel3DView;
import com.cncoderx.wheelview.WheelView;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.welteno.light.MyApplication;
import com.welteno.light.R;
import com.welteno.light.tool.Tool;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelStyleFragment extends BaseFragment {
    private SeekBar seekBar,seekSpeedBar;
    private ScrollView scrollview;
    private TextView progressValue,progressSpeedValue;
    /**
     * The three style buttons; exactly one has the white background and blue text, matching
     * lightStyle.
     */
    private TextView tv_style1,tv_style2,tv_style3;
    private ImageView leftImage,rightImage;
    private ImageView leftSpeedImage,rightSpeedImage;

    private Wheel3DView wheelView;
    /**
     * Keys of the map for the current style, in that map's iteration order; a wheel index refers
     * back to the key at the same position.
     */
    private List<String> wheelData = new ArrayList<>();

    private IndicatorSeekBar speedBar;
    /**
     * Last progress of the brightness bar and of the speed bar, kept apart so each bar's arrows
     * follow only its own changes.
     */
    private int preLightValue = 0,preLightSpeedValue = 0;
    /**
     * Only ever holds 0, 1 or 2, which select Tool.getNorModelValue, getHCModelValue and
     * getBGModelValue. The same number is also sent as the first argument of setRGB.
     */
    private int lightStyle = 0;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected int setPageViewID() {
        return R.layout.fragment_model_style_layout;
    }

    @Override
    protected void createViewInit(View view) {

    }

    @Override
    protected void initView(View view) {
        scrollview = view.findViewById(R.id.scrollview);
        wheelView = view.findViewById(R.id.wheel_view);
        speedBar = view.findViewById(R.id.speed_bar);
        tv_style1 = view.findViewById(R.id.tv_style1);
        tv_style2 = view.findViewById(R.id.tv_style2);
        tv_style3 = view.findViewById(R.id.tv_style3);

        // All three buttons are handled by this fragment's onClick.
        tv_style1.setOnClickListener(this);
        tv_style2.setOnClickListener(this);
        tv_style3.setOnClickListener(this);

        // The starting style and its highlight are set before updateWheelData, because that method
        // reads lightStyle to choose the map.
        lightStyle=0;
        tv_style1.setBackgroundResource(R.drawable.shape_ffffff_20_corner);
        tv_style2.setBackgroundResource(R.drawable.shape_trans_20_corner);
        tv_style3.setBackgroundResource(R.drawable.shape_trans_20_corner);
        tv_style1.setTextColor(getResources().getColor(R.color.font_blue));
        tv_style2.setTextColor(getResources().getColor(R.color.font_white));
        tv_style3.setTextColor(getResources().getColor(R.color.font_white));

        updateWheelData();

        // keep the scroll view from stealing the wheel's touch until the finger is lifted
        wheelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    scrollview.requestDisallowInterceptTouchEvent(false);
                }else {
                    scrollview.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the wheel still handles its own
                // scrolling.
                return false;
            }
        });

        wheelView.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                // The map is chosen again here with the same rule as updateWheelData, so the key
                // taken from wheelData is found in the map it came from. Because lightStyle never
                // leaves 0 to 2, hashMap is always set.
                Map<String, Integer> hashMap = null;
                if(lightStyle==0){
                    hashMap = Tool.getNorModelValue();
                }else if(lightStyle==1){
                    hashMap = Tool.getHCModelValue();
                }else if(lightStyle==2){
                    hashMap = Tool.getBGModelValue();
                }
                // The Integer is unboxed; the key exists because wheelData was filled from this
                // map's key set.
                int value = hashMap.get(wheelData.get(newIndex));
                // Entries that map to 0 send nothing to the device.
                if(value!=0){
                    // The cast keeps only the low 8 bits; for example 200 becomes the byte -56,
                    // whose bit pattern is 0xC8.
                    bluetoothManager.setRGB(lightStyle,(byte) value, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if(code!=0){
                                Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        lightInit(view);
        lightSpeedInit(view);

        speedBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Sends the current progress on every seek step; this bar and seekSpeedBar both
                // call setSpeed independently and neither updates the other's display.
                bluetoothManager.setSpeed(seekParams.progress, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if(code!=0){
                            Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

    }

    /**
     * Rebuilds the wheel from the keys of the current style's map. The list is cleared first, so
     * entries never mix styles. Keys appear in the map's iteration order, and onChanged relies on
     * that same list to map an index back to a key.
     */
    private void updateWheelData() {
        Map<String, Integer> hashMap = null;
        if(lightStyle==0){
            hashMap = Tool.getNorModelValue();
        }else if(lightStyle==1){
            hashMap = Tool.getHCModelValue();
        }else if(lightStyle==2){
            hashMap = Tool.getBGModelValue();
        }
        wheelData.clear();
        Set<String> key = hashMap.keySet();
        for (String s : key) {
            wheelData.add(s);
        }
        wheelView.setEntries(wheelData);
    }

    /**
     * A tap on the style that is already active returns early, so the wheel is not reloaded. Any
     * other style button moves the highlight, sets lightStyle and refreshes the wheel entries.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_style1){
            if(lightStyle==0)return;
            lightStyle=0;
            tv_style1.setBackgroundResource(R.drawable.shape_ffffff_20_corner);
            tv_style2.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style3.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style1.setTextColor(getResources().getColor(R.color.font_blue));
            tv_style2.setTextColor(getResources().getColor(R.color.font_white));
            tv_style3.setTextColor(getResources().getColor(R.color.font_white));

            // Reloads the wheel only after lightStyle has changed, so the new map is the one used.
            updateWheelData();
        }else if(v.getId()==R.id.tv_style2){
            if(lightStyle==1)return;
            lightStyle=1;
            tv_style1.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style2.setBackgroundResource(R.drawable.shape_ffffff_20_corner);
            tv_style3.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style1.setTextColor(getResources().getColor(R.color.font_white));
            tv_style2.setTextColor(getResources().getColor(R.color.font_blue));
            tv_style3.setTextColor(getResources().getColor(R.color.font_white));

            updateWheelData();
        }else if(v.getId()==R.id.tv_style3){
            if(lightStyle==2)return;
            lightStyle=2;
            tv_style1.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style2.setBackgroundResource(R.drawable.shape_trans_20_corner);
            tv_style3.setBackgroundResource(R.drawable.shape_ffffff_20_corner);
            tv_style1.setTextColor(getResources().getColor(R.color.font_white));
            tv_style2.setTextColor(getResources().getColor(R.color.font_white));
            tv_style3.setTextColor(getResources().getColor(R.color.font_blue));

            updateWheelData();
        }
    }

    /**
     * Same arrow logic as lightInit, but for the speed bar: it compares against preLightSpeedValue
     * and writes through setSpeed.
     */
    private void lightSpeedInit(View view) {
        seekSpeedBar = view.findViewById(R.id.seek_speed_bar);
        progressSpeedValue = view.findViewById(R.id.progress_speed_value);
        leftSpeedImage = view.findViewById(R.id.left_speed_image);
        rightSpeedImage = view.findViewById(R.id.right_speed_image);
        leftSpeedImage.setImageResource(R.mipmap.icon_left_white);
        leftSpeedImage.setRotation(180);
        rightSpeedImage.setImageResource(R.mipmap.icon_left_white);

        seekSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                progressSpeedValue.setText(progress+"%");
                bluetoothManager.setSpeed(progress, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if(code!=0){
                            Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Example: moving 60 to 20 highlights the left arrow; 20 to 20 or higher
                // highlights the right one.
                if(progress<preLightSpeedValue){
                    leftSpeedImage.setImageResource(R.mipmap.icon_left_blue);
                    if(leftSpeedImage.getRotation()==180){
                        leftSpeedImage.setRotation(0);
                    }
                    rightSpeedImage.setImageResource(R.mipmap.icon_left_white);
                    if(rightSpeedImage.getRotation()==180){
                        rightSpeedImage.setRotation(0);
                    }
                }else {
                    leftSpeedImage.setImageResource(R.mipmap.icon_left_white);
                    if(leftSpeedImage.getRotation()==0){
                        leftSpeedImage.setRotation(180);
                    }
                    rightSpeedImage.setImageResource(R.mipmap.icon_left_blue);
                    if(rightSpeedImage.getRotation()==0){
                        rightSpeedImage.setRotation(180);
                    }
                }
                preLightSpeedValue=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release restores the starting state: both arrows white, left at 180 degrees and
                // right at 0.
                leftSpeedImage.setImageResource(R.mipmap.icon_left_white);
                rightSpeedImage.setImageResource(R.mipmap.icon_left_white);
                if(leftSpeedImage.getRotation()==0){
                    leftSpeedImage.setRotation(180);
                }
                if(rightSpeedImage.getRotation()==180){
                    rightSpeedImage.setRotation(0);
                }
            }
        });
        // Shows the initial speed before any change event fires.
        progressSpeedValue.setText(seekSpeedBar.getProgress()+"%");
    }

    /**
     * Sets up the brightness bar: each change is shown as a percentage and written through
     * setLight. The arrows are driven by comparing the new progress with preLightValue.
     */
    private void lightInit(View view) {
        seekBar = view.findViewById(R.id.seek_bar);
        progressValue = view.findViewById(R.id.progress_value);
        leftImage = view.findViewById(R.id.left_image);
        rightImage = view.findViewById(R.id.right_image);
        leftImage.setImageResource(R.mipmap.icon_left_white);
        leftImage.setRotation(180);
        rightImage.setImageResource(R.mipmap.icon_left_white);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                progressValue.setText(progress+"%");
                bluetoothManager.setLight(progress, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if(code!=0){
                            Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // An equal or higher progress falls to the else branch, so the right arrow is
                // highlighted.
                if(progress<preLightValue){
                    leftImage.setImageResource(R.mipmap.icon_left_blue);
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
                // Stored after the comparison so that the next event compares against this one.
                preLightValue=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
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
        // Shows the starting brightness before the bar is touched.
        progressValue.setText(seekBar.getProgress()+"%");
    }

}
