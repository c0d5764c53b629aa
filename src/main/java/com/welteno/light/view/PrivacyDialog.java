/*
 * Shows the first-run consent dialog: a styled TextView holds two indented paragraphs with
 * clickable links, and each link opens WebViewActivity. Two buttons report the user's choice
 * through OnResultListener. Agreeing calls initPerssion and stores an "isAgree" flag in the
 * default SPUtils preferences; cancelling closes the dialog and calls onResult. The dialog is 80%
 * of the screen wide, measured from metrics read in the constructor before setView runs.
 */
package com.welteno.light.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.welteno.light.R;
import com.welteno.light.activity.WebViewActivity;

public class PrivacyDialog extends BaseDialog {

    private TextView cancel,sure,content;
    private final DisplayMetrics dm = new DisplayMetrics();
    private OnResultListener mOnResultListener;

    public PrivacyDialog(Context context) {
        super(context);
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        setView();
    }

    private void setView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_first_install, null);
        cancel= view.findViewById(R.id.cancel);
        sure = view.findViewById(R.id.sure);
        content = view.findViewById(R.id.content);
        // SpanUtils builds the text segment by segment, with each setter styling the segment
        // appended just before it, and create() puts the result into content. Each paragraph's
        // first line is indented by two 14 dp steps and later lines by 10 px (at density 3: 42 × 2
        // = 84 px). appendLine starts the second paragraph. Links use colour #0085fc with no
        // underline.
        SpanUtils.with(content)
                .append("亲爱的用户,在您使用示例灯光产品或服务前,请您务必认真阅读")
                .setLeadingMargin(ConvertUtils.dp2px(14)*2,10)
                .append("《用户使用协议》").setClickSpan(Color.parseColor("#0085fc"), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // The same extra key is set to true for both user-agreement links and to false for
                // both privacy-policy links.
                intent.putExtra("isUserRules", true);
                // NEW_TASK lets startActivity succeed when the dialog's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        })
                .append("和").append("《隐私政策》").setClickSpan(Color.parseColor("#0085fc"), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("isUserRules", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        })
                .append("中各项条款,").append("了解我们对您个人信息的处理规格。").appendLine()
                .append("同时您应特别注意前述协议中免除或者限制我们责任的条款,对你权利进行限制的条款，约定争议解决方式和司法管辖的条款。如您已详细阅读并同意")
                .setLeadingMargin(ConvertUtils.dp2px(14)*2,10)
                .append("《用户使用协议》").setClickSpan(Color.parseColor("#0085fc"), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("isUserRules", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        })
                .append("和").append("《隐私政策》").setClickSpan(Color.parseColor("#0085fc"), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("isUserRules", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }).append(",请点击同意开始使用我们的产品和服务。").create();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the flag is saved and the dialog closes.
                // setOnResultListener must have been called first, since both buttons call the
                // listener directly.
                mOnResultListener.initPerssion();
                SPUtils.getInstance().put("isAgree",true);
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling never writes "isAgree", so no refusal is stored.
                dismiss();
                mOnResultListener.onResult();
            }
        });
        double w = dm.widthPixels * 0.8;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) w, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView(view, param);
        animType(0);
    }

    public void setOnResultListener(PrivacyDialog.OnResultListener mOnResultListener) {
        this.mOnResultListener = mOnResultListener;
    }

    public interface OnResultListener {
        void onResult();
        void initPerssion();
    }

}
