package com.welteno.light.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.welteno.light.R;

/**
 * Base of the app's dialogs: no title bar; subclasses set their view with contentView and the
 * placement with animType.
 */
public class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void contentView(View view, ViewGroup.LayoutParams params) {
        setContentView(view, params);
    }

    /**
     * 0: centred, fading in and out; any other value: at the bottom, sliding in.
     */
    protected void animType(int type) {
        Window window = getWindow();
        if (type == 0) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.pop_window_animation);
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
    }
}
