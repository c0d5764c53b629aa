package com.welteno.light.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.welteno.light.R;
import com.welteno.light.view.BaseDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Seven check boxes, 周一..周日 for keys 1..7, checked from the given map. Confirm hands a new map
 * with all seven keys in week order to onSure and closes; the given map is left as it was.
 */
public abstract class WeekDialog extends BaseDialog {
    private final CheckBox[] dayBoxes = new CheckBox[7];

    public WeekDialog(Context context, Map<Integer, Boolean> weekMap) {
        super(context);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_week, null);
        int[] dayIds = {R.id.week_1, R.id.week_2, R.id.week_3, R.id.week_4, R.id.week_5,
                R.id.week_6, R.id.week_7};
        for (int i = 0; i < 7; i++) {
            dayBoxes[i] = view.findViewById(dayIds[i]);
            dayBoxes[i].setChecked(Boolean.TRUE.equals(weekMap.get(i + 1)));
        }
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<Integer, Boolean> resultMap = new LinkedHashMap<>();
                for (int i = 0; i < 7; i++) {
                    resultMap.put(i + 1, dayBoxes[i].isChecked());
                }
                onSure(resultMap);
                dismiss();
            }
        });
        // 80% of the screen width
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        contentView(view, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        animType(0);
    }

    public abstract void onSure(Map<Integer, Boolean> resultMap);
}
