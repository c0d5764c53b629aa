package com.welteno.light.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welteno.light.R;
import com.welteno.light.entity.AlertBean;
import com.welteno.light.view.BaseDialog;

/**
 * Picks hour (0..11), minute and morning/afternoon, starting from the given value; confirm hands
 * a new AlertBean to onSure and closes, cancel only closes.
 */
public abstract class TimeDialog extends BaseDialog {
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker noonPicker;

    public TimeDialog(Context context, String title, AlertBean alertBean) {
        super(context);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_time, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        hourPicker = view.findViewById(R.id.hour_picker);
        minutePicker = view.findViewById(R.id.minute_picker);
        noonPicker = view.findViewById(R.id.noon_picker);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(11);
        hourPicker.setValue(alertBean.getHour());
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(alertBean.getMinute());
        // 0 上午, 1 下午
        noonPicker.setMinValue(0);
        noonPicker.setMaxValue(1);
        noonPicker.setDisplayedValues(new String[]{"上午", "下午"});
        noonPicker.setValue(alertBean.getTime());
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertBean result = new AlertBean();
                result.setHour(hourPicker.getValue());
                result.setMinute(minutePicker.getValue());
                result.setTime(noonPicker.getValue());
                onSure(result);
                dismiss();
            }
        });
        // 80% of the screen width
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        contentView(view, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        animType(0);
    }

    public abstract void onSure(AlertBean alertBean);
}
