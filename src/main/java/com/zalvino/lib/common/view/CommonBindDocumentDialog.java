/*
 * Shows a centred dialog with one ID-number field and a confirm button, and hands a checked number
 * to the caller. builder() inflates the layout, creates the Dialog and wires every listener; it
 * must run before any method that touches mDialog or the views. While the user types, a text
 * watcher keeps the confirm button's selected state and colour in step with whether the field is
 * empty. A tap on confirm trims the text, rejects it with a toast if isContainChinese matches or
 * it is shorter than six characters, and otherwise passes it to the OnBindDocumentListener.
 */
package com.zalvino.lib.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.R;
import com.zalvino.lib.common.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonBindDocumentDialog {
    private Context mContext;
    private Dialog mDialog;

    private TextView mPositiveBtn;

    /**
     * Optional; while null, dismissal is simply not reported.
     */
    private OnDismissListener onDismissListener;
    private EditText ed_idcard;


    //扩展的点击监听
    OnBindDocumentListener onBindDocumentListener;

    public CommonBindDocumentDialog(Context mContext) {
        this.mContext = mContext;
    }

    public CommonBindDocumentDialog builder() {

        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.common__warn_bind_document_dialog, null);

        // 获取自定义Dialog布局中的控件
        mPositiveBtn = (TextView) view.findViewById(R.id.tv_confirm);
        ed_idcard = (EditText) view.findViewById(R.id.ed_idcard);

        // 定义Dialog布局和参数
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // getWidth() is the display width in pixels, and the dialog takes 90% of it: 1080 px gives
        // 972 px, with height wrapping the content.
        Display display = windowManager.getDefaultDisplay();

        mDialog = new Dialog(mContext, R.style.TipsDialog);
        mDialog.setContentView(view);

        // 调整dialog背景大小
        mDialog.getWindow().setLayout((int) (display.getWidth() * 0.9f), LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        // Relays the Dialog's own dismiss callback. The null check lets the listener be set before
        // or after builder(), or not at all.
        mDialog.setOnDismissListener(dialog -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        // These go through the public setters, so they need mDialog created just above. Back press
        // may close the dialog, but a tap outside may not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        ed_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both state and colour follow the raw, untrimmed text, so a field holding only
                // spaces looks enabled even though the click handler trims it and then ignores it.
                mPositiveBtn.setSelected(!TextUtils.isEmpty(s));
                mPositiveBtn.setTextColor(mContext.getResources().getColor(TextUtils.isEmpty(s) ? R.color.gray_99 : R.color.white));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPositiveBtn.setOnClickListener(v -> {
            // Trimming keeps leading and trailing spaces out of both the length check and the
            // value passed on.
            String idCard = ed_idcard.getText().toString().trim();

            // An empty value returns silently, with no toast, in line with the greyed button.
            if (TextUtils.isEmpty(idCard)) {
                return;
            }
            if (isContainChinese(idCard)) {
                ToastUtil.showToast(mContext, "证件号不支持中文");
                return;
            }
            // Counts chars after trimming: "12345" fails and "123456" passes. There is no upper
            // limit.
            if (idCard.length() < 6) {
                ToastUtil.showToast(mContext, "证件号不能小于6位");
                return;
            }

            // Reached only when all three checks pass. The dialog is not dismissed here, so
            // closing it is up to the listener.
            onBindDocumentListener.onBindDocument(idCard);
        });
        return this;
    }

    /**
     * 校验输入内容是否包含中文字符
     *
     * @param str
     * @return true 包含中文，false 不包含中文
     */
    public static boolean isContainChinese(String str) {
        // The class covers the CJK ideograph range U+4E00 to U+9FA5 plus a set of full-width
        // punctuation marks. find() succeeds on the first match anywhere, so "AB12中" gives true
        // and "AB1234" gives false. The pattern is compiled again on every call.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dialog关闭的监听事件
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }


    /**
     * 绑定证件号的监听事件
     */
    public interface OnBindDocumentListener {
        void onBindDocument(String idCard);
    }

    /**
     * Returns this so the call can be chained after builder().
     */
    public CommonBindDocumentDialog setOnBindDocumentListener(OnBindDocumentListener onBindDocumentListener) {
        this.onBindDocumentListener = onBindDocumentListener;
        return this;
    }

    /**
     * 获取Dialog的使用状态
     * return boolean
     */
    public boolean isShowing() {
        // Needs builder() first, because mDialog stays null until then.
        return mDialog.isShowing();
    }


    public CommonBindDocumentDialog setCancelable(boolean isCancelAble) {
        mDialog.setCancelable(isCancelAble);
        return this;
    }

    public CommonBindDocumentDialog setCanceledOnTouchOutside(boolean isCancelAble) {
        mDialog.setCanceledOnTouchOutside(isCancelAble);
        return this;
    }

    /**
     * show
     */
    public void show() {
        mDialog.show();
    }

    /**
     * dismiss
     */
    public void dismiss() {
        // The null and showing checks make this a no-op before builder() or once the dialog is
        // already closed.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    public TextView getTitleView() {
        return null;
    }

    /**
     * Returns null until builder() has bound the view.
     */
    public TextView getPositiveBtn() {
        return mPositiveBtn;
    }

}
