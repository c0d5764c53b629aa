/*
 * A dialog that asks for a number from 0 to 255 and hands it on as trimmed text. The constructor
 * fills the screen metrics before setView, because setView sizes the content from that width.
 * Confirm parses the entry: an in-range value goes to the listener set through
 * setOnResultListener, while empty, unparseable or out-of-range input shows a toast and keeps the
 * dialog open. With no listener set, confirm only shows the toast.
 */
package com.welteno.light.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welteno.light.R;

public class EditColorDialog extends BaseDialog {
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private final DisplayMetrics dm = new DisplayMetrics();
    private OnResultListener mOnResultListener;

    public EditColorDialog(Context context) {
        super(context);
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        setView();
    }

    private void setView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_color, null);
        txt_msg = inflate.findViewById(R.id.txt_msg);
        btn_neg = inflate.findViewById(R.id.btn_neg);
        btn_pos = inflate.findViewById(R.id.btn_pos);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener and blank or whitespace-only text both fall to the else
                // branch and show the same toast.
                if (mOnResultListener != null&&!TextUtils.isEmpty(txt_msg.getText().toString().trim())) {

                    int color;
                    try {
                        color =Integer.parseInt(txt_msg.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        // Not a valid int: handled like an out-of-range value
                        color = -1;
                    }
                    // Bounds are inclusive: 0 and 255 pass, while 256 or -1 fail.
                    if (color>255||color<0){
                        Toast.makeText(mContext, "请输入0-255之前的数字", Toast.LENGTH_SHORT).show();
                    }else {
                        // The listener gets the trimmed text, not the parsed int, so an entry of
                        // 007 arrives as "007".
                        mOnResultListener.onResult(txt_msg.getText().toString().trim());
                        // Only an accepted value closes the dialog; a rejected one stays to be fixed.
                        dismiss();
                    }
                }else {
                    Toast.makeText(mContext, "请输入0-255之前的数字", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // On a 1080-pixel-wide screen the content is 864 pixels wide; the int cast drops any
        // fraction.
        contentView(inflate, new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        animType(0);
    }

    public void setOnResultListener(OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    public interface OnResultListener {
        void onResult(String color);
    }
}
