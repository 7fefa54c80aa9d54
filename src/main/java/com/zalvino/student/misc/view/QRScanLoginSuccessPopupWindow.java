/*
 * Full-width popup confirming a login made by scanning a QR code. It shows the terminal type and
 * id from the login response, plus the current user's name, school and avatar from stored
 * preferences. Callers chain setContent and setDelayTime, then call showAsDropDown, which starts a
 * once-per-second countdown on the confirm button. The Handler driven by the callback field counts
 * showTimeMillis down to zero and then dismisses. The close and confirm buttons dismiss early, and
 * every dismissal cancels pending ticks and notifies the DismissListener.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.jp3.entity.ResponseQRScanLogin;
import com.zalvino.student.new_ui.bean.StudentDocument;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;

/***
 * 登录成功弹框
 */
public class QRScanLoginSuccessPopupWindow extends PopupWindow {

    /**
     * Message code for countdown ticks, and the dismiss listener removes every pending one.
     */
    private final int MSG_DISMISS = 1;
    /**
     * Remaining countdown ticks, one per second; the default 5 matches the fixed /5s shown in the
     * button text.
     */
    private long showTimeMillis = 5l;
    private ImageView photo;
    private TextView name, school, scan_login_confirm, terminalType, terminalTypeId;
    private Context mContext;
    private Handler handler;
    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public QRScanLoginSuccessPopupWindow(Context context) {
        super(context);
        mContext = context;
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The transparent background keeps the inflated layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = View.inflate(context, R.layout.popup_qr_scan_login_success, null);
        setContentView(contentView);
        setAnimationStyle(R.style.PopupAnim_translate);

        name = contentView.findViewById(R.id.scan_login_name);
        school = contentView.findViewById(R.id.scan_login_school);
        photo = contentView.findViewById(R.id.scan_login_photo);
        terminalType = contentView.findViewById(R.id.tv_terminal_type);
        terminalTypeId = contentView.findViewById(R.id.terminal_type_id);
        scan_login_confirm = contentView.findViewById(R.id.scan_login_confirm);

        contentView.findViewById(R.id.scan_login_close).setOnClickListener(view -> {
            dismiss();
        });

        scan_login_confirm.setOnClickListener(view -> {
            dismiss();
        });
        // Bound to the constructing thread's looper, and its ticks are handled by the callback
        // field.
        handler = new Handler(callback);

        setOnDismissListener(() -> {
            // Removing pending ticks stops the countdown from running on after an early dismiss.
            handler.removeMessages(MSG_DISMISS);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    /**
     * A null response leaves every view as it was, and each path returns this for chaining.
     */
    public QRScanLoginSuccessPopupWindow setContent(ResponseQRScanLogin loginResult) {
        if (loginResult == null) {
            return this;
        }

        if (terminalType != null && loginResult.terminalType != null) {
            terminalType.setText(loginResult.terminalType.desc);
        }

        if (terminalTypeId != null) {
            terminalTypeId.setText(loginResult.identityId);
        }

        // Falls back to the offline user info when no logged-in user is stored. With neither,
        // name, school and avatar keep their layout defaults.
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo == null) {
            userInfo = UserInfoPrefs.getInstance().getOfflineUserInfo();
        }

        if (userInfo == null) {
            return this;
        }

        if (name != null) {
            name.setText(userInfo.name);
        }

        StudentDocument document = UserInfoPrefs.getInstance().getUserDocument();
        if (school != null && document != null) {
            school.setText(document.getSchoolName());
        }

        if (photo != null) {
            GlideHelper.loadRoundRectView(mContext, userInfo.icon, photo, 4, R.drawable.ic_default_user_avatar);
        }
        return this;
    }

    /**
     * Sets how many one-second ticks the countdown runs; zero or less disables auto-dismiss,
     * because showAsDropDown then sends no tick.
     */
    public QRScanLoginSuccessPopupWindow setDelayTime(long showMillis) {
        this.showTimeMillis = showMillis;
        return this;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try {
            // Failures while showing are swallowed, and the countdown below starts either way.
            // Only this show overload starts the countdown.
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (Exception ex) {
            // ignore error....
        }
        if (showTimeMillis > 0) {
            handler.obtainMessage();
            // The first tick is sent at once, so the label shows the full count before any wait.
            handler.sendEmptyMessage(MSG_DISMISS);
        }
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS) {
                // Each tick with a count above zero relabels the button and reschedules in 1000
                // ms. With the default 5 the label reads 5/5s, 4/5s, down to 1/5s, and the sixth
                // tick, about five seconds after showing, dismisses.
                if (showTimeMillis > 0) {
                    scan_login_confirm.setText("确认 " + showTimeMillis + "/5s");
                    showTimeMillis--;
                    handler.sendEmptyMessageDelayed(MSG_DISMISS, 1000);
                } else if (isShowing()) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        // ignore error....
                    }

                }
                return true;
            }
            // Other message codes are left unhandled.
            return false;
        }
    };
}
