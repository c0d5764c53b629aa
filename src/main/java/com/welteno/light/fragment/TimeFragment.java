/*
 * Edits the light's scheduled on and off times. Each side has a switch that shows or hides its
 * detail row, a time of day and a set of weekdays, all kept in Hawk. initView reads the two switch
 * states and the four stored values. Each row click opens a dialog seeded with the stored value,
 * and confirming writes it back to Hawk and refreshes the matching text. initView expects every
 * key to hold a value: the status reads unbox to boolean, and initTime and initViewValue use their
 * argument without a check.
 */
package com.welteno.light.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.hawk.Hawk;
import com.welteno.light.R;
import com.welteno.light.dialog.TimeDialog;
import com.welteno.light.dialog.WeekDialog;
import com.welteno.light.entity.AlertBean;

import java.util.Map;
import java.util.Set;

public class TimeFragment extends BaseFragment {
    private View offLightLL;
    private SwitchButton offLightSwitch;
    private TextView offWeekValue;
    private TextView onWeekValue;
    private TextView onLightTimeValue;
    private TextView offLightTimeValue;
    private SwitchButton onLightSwitch;
    private View onLightLL;

    @Override
    protected int setPageViewID() {
        return R.layout.fragment_time_layout;
    }

    @Override
    protected void createViewInit(View fragmentView) {

    }

    @Override
    protected void initView(View fragmentView) {
        // Read before the views so they can set both the switch positions and the row visibility.
        boolean offLightStatus = Hawk.get("offLightStatus");
        boolean onLightStatus = Hawk.get("onLightStatus");

        offLightSwitch = fragmentView.findViewById(R.id.off_light_switch);
        onLightSwitch = fragmentView.findViewById(R.id.on_light_switch);

        offLightLL = fragmentView.findViewById(R.id.off_light_ll);
        onLightLL = fragmentView.findViewById(R.id.on_light_ll);

        onWeekValue = fragmentView.findViewById(R.id.on_week_value);
        offWeekValue = fragmentView.findViewById(R.id.off_week_value);

        onLightTimeValue = fragmentView.findViewById(R.id.on_light_time_value);
        offLightTimeValue = fragmentView.findViewById(R.id.off_light_time_value);

        fragmentView.findViewById(R.id.off_week_ll).setOnClickListener(this);
        fragmentView.findViewById(R.id.on_week_ll).setOnClickListener(this);
        fragmentView.findViewById(R.id.off_light_time_ll).setOnClickListener(this);
        fragmentView.findViewById(R.id.on_light_time_ll).setOnClickListener(this);

        // The initial states are set before the listeners are attached, so restoring them does not
        // write back to Hawk.
        offLightSwitch.setChecked(offLightStatus);
        onLightSwitch.setChecked(onLightStatus);
        if (!offLightStatus) {
            offLightLL.setVisibility(View.GONE);
        }
        if (!onLightStatus) {
            onLightLL.setVisibility(View.GONE);
        }
        // Each toggle shows or hides the detail row and stores the new state at once.
        offLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    offLightLL.setVisibility(View.VISIBLE);
                } else {
                    offLightLL.setVisibility(View.GONE);
                }
                Hawk.put("offLightStatus", isChecked);
            }
        });
        onLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onLightLL.setVisibility(View.VISIBLE);
                } else {
                    onLightLL.setVisibility(View.GONE);
                }
                Hawk.put("onLightStatus", isChecked);
            }
        });
        // The weekday texts come from the "timeOff" and "timeOn" maps, and the time texts come
        // from the "alertOn" and "alertOff" beans.
        initViewValue(offWeekValue, Hawk.get("timeOff"));
        initViewValue(onWeekValue, Hawk.get("timeOn"));
        initTime(onLightTimeValue, Hawk.get("alertOn"));
        initTime(offLightTimeValue, Hawk.get("alertOff"));
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // Each branch opens its dialog with the currently stored value. onSure saves the result
        // under the same key and redraws that text, so storage and display stay in step.
        switch (v.getId()) {
            case R.id.off_light_time_ll:
                new TimeDialog(getActivity(), "关灯时间", Hawk.get("alertOff")) {
                    @Override
                    public void onSure(AlertBean alertTime) {
                        Hawk.put("alertOff", alertTime);
                        initTime(offLightTimeValue, alertTime);
                    }
                }.show();
                break;
            case R.id.off_week_ll:
                new WeekDialog(getActivity(), Hawk.get("timeOff")) {
                    @Override
                    public void onSure(Map<Integer, Boolean> resultMap) {
                        Hawk.put("timeOff", resultMap);
                        initViewValue(offWeekValue, resultMap);
                    }
                }.show();
                break;
            case R.id.on_light_time_ll:
                new TimeDialog(getActivity(), "开灯时间", Hawk.get("alertOn")) {
                    @Override
                    public void onSure(AlertBean alertTime) {
                        Hawk.put("alertOn", alertTime);
                        initTime(onLightTimeValue, alertTime);
                    }
                }.show();
                break;
            case R.id.on_week_ll:
                new WeekDialog(getActivity(), Hawk.get("timeOn")) {
                    @Override
                    public void onSure(Map<Integer, Boolean> resultMap) {
                        Hawk.put("timeOn", resultMap);
                        initViewValue(onWeekValue, resultMap);
                    }
                }.show();
                break;
        }
    }

    /**
     * getTime() == 1 adds 12 to the hour. Both parts are zero-padded below 10, so hour 7, time 1
     * and minute 5 give "19:05".
     */
    private void initTime(TextView timeValue, AlertBean alertBean) {
        int hourTime = alertBean.getHour();//时
        if (alertBean.getTime() == 1) {
            hourTime += 12;
        }
        String hour = hourTime < 10 ? "0" + hourTime : "" + hourTime;
        String minute = alertBean.getMinute() < 10 ? "0" + alertBean.getMinute() : "" + alertBean.getMinute();
        timeValue.setText(hour + ":" + minute);
    }

    /**
     * Adds a label for each key from 1 to 7 whose value is true and ignores other keys. Labels
     * follow the key set's iteration order, so the order of the output depends on the map's type.
     * For example, {1: true, 3: false, 5: true} iterated by key gives "周一,周五".
     */
    private void initViewValue(TextView view, Map<Integer, Boolean> map) {
        String value = "";
        Set<Integer> sets = map.keySet();
        for (Integer key : sets) {
            switch (key) {
                case 1:
                    // Unboxes the value, so a null entry would throw.
                    if (map.get(key)) {
                        value += "周一,";
                    }
                    break;
                case 2:
                    if (map.get(key)) {
                        value += "周二,";
                    }
                    break;
                case 3:
                    if (map.get(key)) {
                        value += "周三,";
                    }
                    break;
                case 4:
                    if (map.get(key)) {
                        value += "周四,";
                    }
                    break;
                case 5:
                    if (map.get(key)) {
                        value += "周五,";
                    }
                    break;
                case 6:
                    if (map.get(key)) {
                        value += "周六,";
                    }
                    break;
                case 7:
                    if (map.get(key)) {
                        value += "周日,";
                    }
                    break;
            }
        }
        // If no day is selected, "永不" is shown; otherwise the trailing comma is removed.
        if (TextUtils.isEmpty(value)) {
            view.setText("永不");
        } else {
            value = value.substring(0, value.length() - 1);
            view.setText(value);
        }
    }

}
