/*
 * Drives a light over Bluetooth from one screen: a color wheel, editable red, green and blue
 * values, five preset buttons, up to five recent colors and two seek bars. Every color change
 * flows through the wheel: its observer updates the text values, clears the ticks, records recent
 * colors in Hawk and, unless isFastPut throttles it, writes the color through bluetoothManager.
 * The fifth preset switches to a color-temperature panel; isArgb records which mode is active, and
 * the brightness bar either scales the wheel color or sends a plain brightness value. Write
 * failures reported by a non-zero code show a toast.
 */
package com.welteno.light.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.blankj.utilcode.util.LogUtils;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.king.view.arcseekbar.ArcSeekBar;
import com.orhanobut.hawk.Hawk;
import com.welteno.light.MyApplication;
import com.welteno.light.R;
import com.welteno.light.tool.CommonTool;
import com.welteno.light.view.EditColorDialog;
import com.welteno.light.view.LockableNestedScrollView;
import com.welteno.light.view.MyColorWheelView;

import java.util.ArrayList;
import java.util.List;

import top.defaults.colorpicker.ColorObserver;

/**
 * Function: 颜色
 */

public class ColorFragment extends BaseFragment {
    /**
     * Show each channel as decimal text from 0 to 255; the dialog result reads all three back with
     * Integer.parseInt, so they must hold whole numbers.
     */
    private TextView redValue, greenValue, blueValue;
    private MyColorWheelView colorWheelView;
    // 主页亮度
    private SeekBar seekBar;
    private TextView progressValue;
    private ImageView leftImage, rightImage;
    /**
     * Last brightness progress; compared with the next one to decide which arrow turns blue.
     */
    private int preLightValue = 0;
    /**
     * Channel the edit dialog targets: 1 red, 2 green, 3 blue, set in onClick just before the
     * dialog opens; any other value leaves all three texts unchanged.
     */
    private int colorValue = 0;

    private LinearLayout nearLL,
            ll_hot_cold_value,
            ll_color_value;//最近的颜色控件列表

    private EditColorDialog colorDialog;
    private CircleButton normalOne, normalTwo, normalThree, normalFour, normalFive;
    private CircleButton nearOne, nearTwo, nearThree, nearFour, nearFive;
    private ArcSeekBar circularSeekbar;
    //标识颜色color和冷暖的色温
    private RelativeLayout rl_hot_cold;
    /**
     * True while the wheel is visible, false while the temperature panel shows; set only in
     * setShowHotCold and read by the brightness bar.
     */
    private boolean isArgb = true;
    /**
     * The lastArgb values are only checked for zero in setShowHotCold; lastHotCold is the arc
     * progress cut to an int and is resent there.
     */
    private int lastArgbRed = 0, lastArgbGreen = 0, lastArgbBlue = 0,
            lastHotCold = 0;
    private TextView tv_hot_cold_value;
    private LockableNestedScrollView scrollView;
    /**
     * Recent colors as "#" hex strings, newest first, saved under the Hawk key nearColor; index i
     * fills the i-th child of nearLL.
     */
    private List<String> nearColor;
    /**
     * Tick overlays for the recent and preset buttons; setSelectColor maps positions 0 to 4 onto
     * them in this order.
     */
    private ImageView near_select_one,
            near_select_two,
            near_select_three,
            near_select_four,
            near_select_five;
    private ImageView normal_select_one,
            normal_select_two,
            normal_select_three,
            normal_select_four,
            normal_select_five;

    /**
     * Nothing runs at these two stages; all lookups and listeners are set in initView once the
     * view exists.
     */
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void createViewInit(View view) {

    }

    @Override
    protected void initView(View view) {
        // Loads the list that setNearColor saves, so recent colors survive a restart of the
        // screen.
        nearColor = Hawk.get("nearColor");
        nearLL = view.findViewById(R.id.near_ll);
        redValue = view.findViewById(R.id.red_value);
        greenValue = view.findViewById(R.id.green_value);
        blueValue = view.findViewById(R.id.blue_value);
        colorWheelView = view.findViewById(R.id.color_view);
        rl_hot_cold = view.findViewById(R.id.rl_hot_cold);
        ll_hot_cold_value = view.findViewById(R.id.ll_hot_cold_value);
        ll_color_value = view.findViewById(R.id.ll_color_value);
        tv_hot_cold_value = view.findViewById(R.id.tv_hot_cold_value);
        circularSeekbar = view.findViewById(R.id.customSeekbar);
        scrollView = view.findViewById(R.id.scroll_view);
        //正常
        normalOne = view.findViewById(R.id.normal_one);
        near_select_one = view.findViewById(R.id.near_select_one);
        near_select_two = view.findViewById(R.id.near_select_two);
        near_select_three = view.findViewById(R.id.near_select_three);
        near_select_four = view.findViewById(R.id.near_select_four);
        near_select_five = view.findViewById(R.id.near_select_five);

        normal_select_one = view.findViewById(R.id.normal_select_one);
        normal_select_two = view.findViewById(R.id.normal_select_two);
        normal_select_three = view.findViewById(R.id.normal_select_three);
        normal_select_four = view.findViewById(R.id.normal_select_four);
        normal_select_five = view.findViewById(R.id.normal_select_five);
        normalTwo = view.findViewById(R.id.normal_two);
        normalThree = view.findViewById(R.id.normal_three);
        normalFour = view.findViewById(R.id.normal_four);
        normalFive = view.findViewById(R.id.normal_five);
        normalOne.setOnClickListener(this);
        normalTwo.setOnClickListener(this);
        normalThree.setOnClickListener(this);
        normalFour.setOnClickListener(this);
        normalFive.setOnClickListener(this);
        //近期
        nearOne = view.findViewById(R.id.near_one);
        nearTwo = view.findViewById(R.id.near_two);
        nearThree = view.findViewById(R.id.near_three);
        nearFour = view.findViewById(R.id.near_four);
        nearFive = view.findViewById(R.id.near_five);
        nearOne.setOnClickListener(this);
        nearTwo.setOnClickListener(this);
        nearThree.setOnClickListener(this);
        nearFour.setOnClickListener(this);
        nearFive.setOnClickListener(this);
        redValue.setOnClickListener(this);
        greenValue.setOnClickListener(this);
        blueValue.setOnClickListener(this);

        colorDialog = new EditColorDialog(getActivity());
        // The result replaces the text of the channel chosen by colorValue; then all three texts
        // are packed with Color.rgb, e.g. 255, 128 and 0 give 0xFFFF8000, which goes to the wheel.
        colorDialog.setOnResultListener(s -> {
            switch (colorValue) {
                case 1:
                    redValue.setText(s);
                    break;
                case 2:
                    greenValue.setText(s);
                    break;
                case 3:
                    blueValue.setText(s);
                    break;
            }
            int color = Color.rgb(Integer.parseInt(redValue.getText().toString().trim()),
                    Integer.parseInt(greenValue.getText().toString().trim()),
                    Integer.parseInt(blueValue.getText().toString().trim()));
            colorWheelView.setColor(color, false);
            // Clears every tick, since the color now comes from the typed values rather than a
            // button.
            setSelectColor(true, false, 0);
            sendColorString();
        });
        colorWheelView.setTouchLisener(new MyColorWheelView.TouchLisener() {
            @Override
            public void onTouchDown() {
                // Stops the scroll view from taking the drag while a finger is on the wheel.
                scrollView.setScrollingEnabled(false);
            }

            @Override
            public void onTouchUp() {
                scrollView.setScrollingEnabled(true);
                // Posted so it runs after the wheel takes the release point; a last change skipped
                // by isFastPut still reaches the light.
                colorWheelView.post(() -> sendColorString());
            }
        });
        colorWheelView.subscribe(new ColorObserver() {
            @Override
            public void onColor(int color, boolean fromUser, boolean shouldPropagate) {
                // An opaque color gives eight hex digits, e.g. 0xFFFF8000 becomes "#ffff8000",
                // which Color.parseColor later reads back as alpha, red, green, blue.
                String s = "#" + Integer.toHexString(color);
                setNearColor(s);
                // Masks and shifts drop alpha: 0xFFFF8000 yields red 255, green 128, blue 0.
                int red = (color & 0xff0000) >> 16;
                int green = (color & 0x00ff00) >> 8;
                int blue = (color & 0x0000ff);

                redValue.setText(red + "");
                greenValue.setText(green + "");
                blueValue.setText(blue + "");
                setSelectColor(true, false, 0);


                lastArgbRed = red;
                lastArgbGreen = green;
                lastArgbBlue = blue;

                // Display and history update on every change; the Bluetooth write is skipped when
                // isFastPut reports a call too soon after the last one, and sent on release.
                if (CommonTool.isFastPut()) {//说明快速点击
                    return;
                }
                sendColorString();
            }
        });
        // Starts from the app background color, then reads it back so the texts show the wheel's
        // own value.
        colorWheelView.setColor(getColor(R.color.appBG), false);
        int color = colorWheelView.getColor();

        redValue.setText(((color & 0xff0000) >> 16) + "");
        greenValue.setText(((color & 0x00ff00) >> 8) + "");
        blueValue.setText((color & 0x0000ff) + "");


        // lightInit also fills in progressValue; initNearColorShow shows the saved colors before
        // any new one is recorded.
        lightInit(view);
        initNearColorShow();
        circularSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("touch", "--tv_touch--");
                // Asks every ancestor, the scroll view included, not to intercept this gesture;
                // returning false lets the arc bar still handle the touch itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.i("touch", "--ACTION_UP-");
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.i("touch", "--ACTION_DOWN-");
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.i("touch", "--ACTION_MOVE-");
                }

                return false;
            }
        });
        circularSeekbar.setOnChangeListener(new ArcSeekBar.OnChangeListener() {
            @Override
            public void onStartTrackingTouch(boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(boolean fromUser) {

            }

            @Override
            public void onSingleTapUp() {


            }

            @Override
            public void onProgressChanged(float progress, float max, boolean fromUser) {
                LogUtils.dTag("onProgressChanged", "progress=" + progress);
                // Each quarter of the arc starts its own range, so the value jumps at the borders:
                // 25 gives 3500, just above 25 gives about 4000, 50 gives 5000, 75 gives 6500 and
                // 100 gives 8500; progress above 100 leaves 0.
                int kelvin = 0;
                // 进度映射为色温值：2700起，每段分别从4000、6000、8000开始
                if (progress <= 25) {
                    kelvin = (int) (2700 + 32 * progress);
                } else if (progress > 25 && progress <= 50) {
                    kelvin = (int) (4000 + 20f * (progress - 25));
                } else if (progress > 50 && progress <= 75) {
                    kelvin = (int) (6000 + 20f * (progress - 50));
                } else if (progress > 75 && progress <= 100) {
                    kelvin = (int) (8000 + 20f * (progress - 75));
                }
                // Only the label shows kelvin; the light is sent the progress itself, e.g. 30.5
                // shows 4110 and sends 30.
                tv_hot_cold_value.setText(String.valueOf(kelvin));
                lastHotCold = (int) progress;
                setHotCold(lastHotCold);
            }
        });


    }

    /**
     * Records s at the head of the list only when more than 300 ms have passed since the last
     * recorded color, e.g. two wheel changes 100 ms apart keep just the first; the list is then
     * saved and redrawn, and the time stamp is updated.
     */
    private void setNearColor(String s) {
        // A missing time stamp counts as 0, so the first change is always recorded.
        long time = Hawk.get("time") != null ? Hawk.get("time") : 0;
        if ((System.currentTimeMillis() - time) > 300) {
            nearColor.add(0, s);
            if (nearColor.size() > 5) {
                // Keeps the first five in a list of their own, so the old entries are let go.
                nearColor = new ArrayList<>(nearColor.subList(0, 5));
            }
            Hawk.put("nearColor", nearColor);
            initNearColorShow();
            Hawk.put("time", System.currentTimeMillis());
        }


    }

    /**
     * Each child of nearLL must be a RelativeLayout whose first child is a CircleButton; children
     * past the list size are hidden, so with three saved colors only the first three buttons show.
     */
    private void initNearColorShow() {
        for (int i = 0; i < nearLL.getChildCount(); i++) {
            if (i < nearColor.size()) {
                nearLL.getChildAt(i).setVisibility(View.VISIBLE);
                ((CircleButton) ((RelativeLayout) nearLL.getChildAt(i)).getChildAt(0)).setColor(Color.parseColor(nearColor.get(i)));
            } else {
                nearLL.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * isNone clears every tick; otherwise only that position in the chosen row is ticked, and
     * the other row is cleared entirely.
     */
    private void setSelectColor(boolean isNone, boolean isNear, int position) {
        // The index in each list equals position, so a position outside 0 to 4 leaves the chosen
        // row with no tick.
        List<ImageView> nearList = new ArrayList<>();
        nearList.add(near_select_one);
        nearList.add(near_select_two);
        nearList.add(near_select_three);
        nearList.add(near_select_four);
        nearList.add(near_select_five);

        List<ImageView> normalList = new ArrayList<>();
        normalList.add(normal_select_one);
        normalList.add(normal_select_two);
        normalList.add(normal_select_three);
        normalList.add(normal_select_four);
        normalList.add(normal_select_five);
        if (isNone) {
            for (int i = 0; i < nearList.size(); i++) {
                nearList.get(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < normalList.size(); i++) {
                normalList.get(i).setVisibility(View.GONE);
            }
        } else {
            if (isNear) {
                for (int i = 0; i < nearList.size(); i++) {
                    if (position == i) {
                        nearList.get(i).setVisibility(View.VISIBLE);
                    } else {
                        nearList.get(i).setVisibility(View.GONE);
                    }
                }
                for (int i = 0; i < normalList.size(); i++) {
                    normalList.get(i).setVisibility(View.GONE);
                }
            } else {
                for (int i = 0; i < normalList.size(); i++) {
                    if (position == i) {
                        normalList.get(i).setVisibility(View.VISIBLE);
                    } else {
                        normalList.get(i).setVisibility(View.GONE);
                    }
                }
                for (int i = 0; i < nearList.size(); i++) {
                    nearList.get(i).setVisibility(View.GONE);
                }
            }
        }


    }

    @Override
    public void onClick(View view) {
        // Every recent and preset color button leaves the temperature panel first, then sets the
        // wheel, ticks itself and sends the color; setShowHotCold may itself resend the wheel's
        // previous color before the new one is set.
        switch (view.getId()) {
            case R.id.near_one:
                setShowHotCold(false);
                // Buttons past the list size are hidden by initNearColorShow, so a visible button
                // has a matching entry.
                colorWheelView.setColor(Color.parseColor(nearColor.get(0)), false);
                setSelectColor(false, true, 0);

                sendColorString();
                break;
            case R.id.near_two:
                setShowHotCold(false);
                colorWheelView.setColor(Color.parseColor(nearColor.get(1)), false);
                setSelectColor(false, true, 1);
                sendColorString();
                break;
            case R.id.near_three:
                setShowHotCold(false);
                colorWheelView.setColor(Color.parseColor(nearColor.get(2)), false);
                setSelectColor(false, true, 2);

                sendColorString();
                break;
            case R.id.near_four:
                setShowHotCold(false);
                colorWheelView.setColor(Color.parseColor(nearColor.get(3)), false);
                setSelectColor(false, true, 3);

                sendColorString();
                break;
            case R.id.near_five:
                setShowHotCold(false);
                colorWheelView.setColor(Color.parseColor(nearColor.get(4)), false);
                setSelectColor(false, true, 4);

                sendColorString();
                break;
            case R.id.normal_one:
                setShowHotCold(false);
                colorWheelView.setColor(Color.parseColor("#FF9463"), false);
                setSelectColor(false, false, 0);

                sendColorString();
                break;
            case R.id.normal_two:
                setShowHotCold(false);

                colorWheelView.setColor(Color.parseColor("#9283FC"), false);
                setSelectColor(false, false, 1);

                sendColorString();
                break;
            case R.id.normal_three:
                setShowHotCold(false);
                colorWheelView.setColor(Color.parseColor("#9FDB11"), false);
                setSelectColor(false, false, 2);

                sendColorString();
                break;
            case R.id.normal_four:
                setShowHotCold(false);

                colorWheelView.setColor(Color.parseColor("#F7FAD3"), false);
                setSelectColor(false, false, 3);

                sendColorString();
                break;
            // Opens the temperature panel instead of a color; setShowHotCold resends the last
            // temperature, and the wheel color is left as it was.
            case R.id.normal_five:
                setShowHotCold(true);
                setSelectColor(false, false, 4);
                break;

            case R.id.red_value:
                // The dialog listener reads colorValue when the result comes back, so it must be
                // set before show.
                colorValue = 1;
                colorDialog.show();
                break;
            case R.id.green_value:
                colorValue = 2;
                colorDialog.show();
                break;
            case R.id.blue_value:
                colorValue = 3;
                colorDialog.show();
                break;
        }
    }

    private void setShowHotCold(boolean isShow) {
        isArgb = !isShow;
        if (isArgb) {
            // Switching to color mode resends the current wheel color only when all three last
            // components are non-zero, e.g. 255, 128, 0 skips the resend because blue is 0;
            // switching to temperature resends lastHotCold.
            if (lastArgbRed == 0 || lastArgbGreen == 0 || lastArgbBlue == 0) {
            } else {

                sendColorString();
            }
        } else {
            setHotCold(lastHotCold);
        }
        // Shows exactly one of each pair: temperature panel or wheel, kelvin label or RGB texts.
        rl_hot_cold.setVisibility(isShow ? View.VISIBLE : View.GONE);
        colorWheelView.setVisibility(!isShow ? View.VISIBLE : View.GONE);
        ll_hot_cold_value.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ll_color_value.setVisibility(!isShow ? View.VISIBLE : View.GONE);

    }

    private void setHotCold(int state) {
        // state is the arc progress cut to an int, not a kelvin value.
        bluetoothManager.setHotCold(state, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // A non-zero code means the write failed, and a toast shows it; the application
                // context still holds when the response arrives after detach.
                if (code != 0) {
                    Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void sendColorString() {
        // Reads from the wheel rather than the texts, so it sends whatever the wheel last
        // accepted; alpha is dropped.
        int color = colorWheelView.getColor();

        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        bluetoothManager.setColor(red, green, blue, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code != 0) {
                    Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 带亮度的发送
     */
    private void sendColorStringWithLight(int value) {
        int color = colorWheelView.getColor();

        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        // Scales each channel by value percent with integer division, e.g. red 255 at 40 gives 102
        // and green 128 at 40 gives 51; the wheel keeps its full color.
        int r = (red * value) / 100;
        int g = (green * value) / 100;
        int b = (blue * value) / 100;

        bluetoothManager.setColor(r, g, b, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code != 0) {
                    Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 主页的亮度设置
     */
    private void lightInit(View view) {
        seekBar = view.findViewById(R.id.seek_bar);
        progressValue = view.findViewById(R.id.progress_value);
        leftImage = view.findViewById(R.id.left_image);
        rightImage = view.findViewById(R.id.right_image);

        // Resting look: both arrows white, the left one turned 180 degrees; onStopTrackingTouch
        // returns to this.
        leftImage.setImageResource(R.mipmap.icon_left_white);
        leftImage.setRotation(180);
        rightImage.setImageResource(R.mipmap.icon_left_white);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for every change, not just user drags, and sends a write each time.
                progressValue.setText(progress + "%");
                // In temperature mode the raw progress goes out as a brightness value; in color
                // mode the wheel color is scaled by it instead.
                if (!isArgb) {
                    bluetoothManager.setHomeLight(progress, new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code != 0) {
                                Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    sendColorStringWithLight(progress);
                }


                // A drop from the last progress turns the left arrow blue and leaves both
                // unrotated; a rise or an equal value turns the right arrow blue and rotates both
                // 180 degrees.
                if (progress < preLightValue) {
                    leftImage.setImageResource(R.mipmap.icon_left_blue);
                    if (leftImage.getRotation() == 180)
                        leftImage.setRotation(0);
                    rightImage.setImageResource(R.mipmap.icon_left_white);
                    if (rightImage.getRotation() == 180)
                        rightImage.setRotation(0);
                } else {

                    leftImage.setImageResource(R.mipmap.icon_left_white);
                    if (leftImage.getRotation() == 0)
                        leftImage.setRotation(180);

                    rightImage.setImageResource(R.mipmap.icon_left_blue);
                    if (rightImage.getRotation() == 0)
                        rightImage.setRotation(180);
                }
                // Stored after the comparison so the next call compares against this value.
                preLightValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                leftImage.setImageResource(R.mipmap.icon_left_white);
                rightImage.setImageResource(R.mipmap.icon_left_white);

                if (leftImage.getRotation() == 0)
                    leftImage.setRotation(180);
                if (rightImage.getRotation() == 180)
                    rightImage.setRotation(0);

            }
        });
        // The listener runs only on later changes, so the starting percent is filled in here.
        progressValue.setText(seekBar.getProgress() + "%");
    }

    @Override
    protected int setPageViewID() {
        // Layout that onCreateView in BaseFragment inflates for this screen.
        return R.layout.fragment_color_layout;
    }
}
