/*
 * Shows a text-entry dialog 80% of the screen wide. Confirm hands the trimmed input to the
 * registered OnResultListener and closes the dialog; cancel just closes it. The display metrics
 * are filled in the constructor before setView, because the width calculation reads them.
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

public class EditDialog extends BaseDialog {

    private TextView txt_msg;
    private Button btn_neg, btn_pos;
    private final DisplayMetrics dm = new DisplayMetrics();
    private OnResultListener mOnResultListener;

    public EditDialog(Context context) {
        super(context);
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        setView();
    }

    private void setView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit, null);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both conditions must hold. With no listener, or input that is empty after
                // trimming (for example "   "), a short toast prompt appears and the dialog stays
                // open. Input "  abc " is delivered as "abc".
                if (mOnResultListener!=null&&!TextUtils.isEmpty(txt_msg.getText().toString().trim())){
                    mOnResultListener.onResult(txt_msg.getText().toString().trim());
                    dismiss();
                }else {
                    Toast.makeText(mContext, "请输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The int cast below truncates: a 1080 px wide screen gives 864.0, so the content is 864
        // px wide and its height wraps.
        double w = dm.widthPixels * 0.8;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) w, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView(view, param);
        animType(0);
    }

    public void setOnResultListener(EditDialog.OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    /**
     * onResult only ever receives non-blank, trimmed text, and only when the user taps the confirm
     * button.
     */
    public interface OnResultListener {
        void onResult(String content);
    }

}
