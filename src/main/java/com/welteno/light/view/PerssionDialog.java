/*
 * Shows a single-button dialog 80% of the screen wide. Its button closes the dialog and then
 * notifies the registered OnResultListener. Screen metrics are captured in the constructor before
 * setView reads widthPixels.
 */
package com.welteno.light.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welteno.light.R;

public class PerssionDialog extends BaseDialog {
    private TextView sure;
    private final DisplayMetrics dm = new DisplayMetrics();
    private OnResultListener mOnResultListener;

    public PerssionDialog(Context context) {
        super(context);
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        setView();
    }

    private void setView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_perssion, null);
        sure = view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, so the listener sees it
                // already closed. setOnResultListener must have been called before the button can
                // be tapped, since onResult is called directly.
                dismiss();
                mOnResultListener.onResult();
            }
        });
        // Same sizing as the other dialogs: 0.8 of widthPixels, truncated to int, with the height
        // wrapping the content.
        double w = dm.widthPixels * 0.8;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) w, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView(view, param);
        animType(0);
    }

    public void setOnResultListener(PerssionDialog.OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    public interface OnResultListener {
        void onResult();
    }

}
