/*
 * Routes the text decoded from a QR scan into one of several flows. Web links on matching hosts
 * open an in-app web view, sometimes after the user's ID card number is fetched and cached. Texts
 * starting with "10||" or "11||" trigger a login call, then a scan-login request whose result
 * appears in a popup. Anything else opens a plain result screen. Many network steps pass a
 * ProgressSubscriber whose onError offers a retry or hint dialog and whose onNext opens the next
 * screen and finishes this one, or restarts scanning.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.api.jp3.entity.ResponseQRScanLogin;
import com.zalvino.student.api.jp3.entity.SimulatorOrder;
import com.zalvino.student.api.jp3.entity.TeachProductDetails;
import com.zalvino.student.api.jp3.enums.OrderStatus;
import com.zalvino.student.common.entity.IdCardRequest;
import com.zalvino.student.login.view.InputPasswordActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.simulator.product.view.ProductOrderListActivity;
import com.zalvino.student.simulator.product.view.ProductPayActivity;
import com.zalvino.student.simulator.product.view.SimulatorOrderDataActivity;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.UnitsUtil;
import com.zalvino.student.web.DuolunWebViewActivity;

import java.util.Locale;

/**
 * Subclass of the base scanner, which calls back onScanQRCodeSuccess or
 * onScanQRCodeOpenCameraError; vibrate, restartScan and lay_title_bar are inherited from it.
 */
public class XWQRCodeScanActivity extends QRCodeScanActivity {

    /**
     * Opens the scanner from any context with a plain explicit intent; no extras are passed.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, XWQRCodeScanActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showToast(this, "二维码扫描异常，请重试");
        onBackPressed();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibration runs before any check, so even an empty result gives feedback.
        vibrate();
        // Checks run in order: empty text, then web schemes, then the two business prefixes. For
        // example, "11||abc" reaches the login branch, while "12||abc" falls through to the plain
        // result screen.
        if (TextUtils.isEmpty(result)) {
            WarnDialog.normal(this, "提示", "未能识别此二维码", "确定", "", (di, i) -> onBackPressed())
                    .show();
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            handleHttpUrl(result);
        } else if (result.startsWith("10||") || result.startsWith("11||")) {
            loginJP3AndHandleJP3Bussiness(result);
        } else {
            justShowQRScanResult(result);
        }
    }

    private void handleHttpUrl(String result) {
        // Links on hosts that fail the host check are shown as text rather than opened.
        if (isDuolunHost(result)) {
            handleDuolunUrl(result);
        } else {
            justShowQRScanResult(result);
        }
    }

    public static boolean isDuolunHost(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("url.cn") || host.endsWith(".url.cn") || host.matches("(.+\\.)?duolunxc\\.[a-z]+");
    }

    private void handleDuolunUrl(String result) {
        // When a stored user has an empty ID card number, the number is fetched and saved before
        // the page opens. A null user skips the fetch and opens the page directly.
        UserInfo user = UserInfoPrefs.getInstance().getUserInfo();
        if (user != null && TextUtils.isEmpty(user.idcard)) {
            ServerApi.getUserIdCardV2(new SimpleErrorSubscriber<IdCardRequest>() {
                @Override
                public void onNext(IdCardRequest request) {
                    // Only a non-empty number is saved. The page opens and the scanner closes only
                    // if a stored user still exists when the reply arrives; otherwise nothing
                    // further happens.
                    if (request != null && !TextUtils.isEmpty(request.idcard)) {
                        UserInfo u = UserInfoPrefs.getInstance().getUserInfo();
                        if (u != null) {
                            if (!TextUtils.isEmpty(request.idcard)) {
                                u.idcard = request.idcard;
                                UserInfoPrefs.getInstance().saveUserInfo(u);
                                DuolunWebViewActivity.intentTo(XWQRCodeScanActivity.this, result, "模拟器");
                                finish();
                            }
                        }
                    } else {
                        // An empty reply keeps the user on the scanner, and scanning resumes once
                        // the hint is dismissed.
                        WarnDialog.hintDialog(XWQRCodeScanActivity.this, "未获取到身份证信息", (di, i) -> restartScan()).show();
                    }
                }
                @Override
                protected void onError(ApiException e) {
                    // Errors go only to the default handling of SimpleErrorSubscriber.
                    super.onError(e);
                }
            });
        } else {
            DuolunWebViewActivity.intentTo(this, result, "模拟器");
            finish();
        }
    }

    /**
     * Fallback for any text not handled above: opens the result screen with the raw text and
     * closes the scanner.
     */
    private void justShowQRScanResult(String result) {
        startActivity(QRCodeScanResultActivity.actionView(this, result));
        finish();
    }

    /**
     * The business login must succeed before the scanned text is used; onNext carries the original
     * text into handleJP3Bussiness.
     */
    private void loginJP3AndHandleJP3Bussiness(final String result) {
        JP3Api.login(new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException e) {
                // Error code 110313 offers a jump to password entry; any other error shows the
                // server message as a toast.
                if (e.code == 110313) {
                    WarnDialog.showSimpleMessage(XWQRCodeScanActivity.this,
                            "登录验证失败，无法获取数据。是否尝试输入密码重新登录？",
                            (di, i) -> InputPasswordActivity.intentTo(XWQRCodeScanActivity.this, null));
                } else {
                    ToastUtil.showToast(XWQRCodeScanActivity.this, e.message_);
                }
            }

            @Override
            public void onNext(ResponseLogin login) {
                handleJP3Bussiness(result);
            }
        });
    }

    private void handleJP3Bussiness(String result) {
        // Guard for texts without the separator; the only caller path comes from the prefix check,
        // so it is always present there.
        if (!result.contains("||")) {
            return;
        }
        // split takes a regex, so the pipes are escaped. "10||abc" gives ["10","abc"], while
        // "10||" gives just ["10"] because trailing empty strings are dropped. That is why the
        // length check falls back to an empty attachData.
        String[] arr = result.split("\\|\\|");
        if (arr[0].equals("10") || arr[0].equals("11")) {
            String attachData = arr.length >= 2 ? arr[1] : "";
            requestLogin(attachData);
        }
    }

    /**
     * Holds the subscriber of the latest verifyMachine call; each call replaces it.
     */
    private ProgressSubscriber<String> verifyMachineSubscriber;

    /**
     * Once the machine check passes, the blocked-order lookup runs with the same identifier. An
     * error offers a retry that builds a new subscriber.
     */
    private void verifyMachine(String iMeiValue) {
        verifyMachineSubscriber = new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException e) {
                WarnDialog.networkError(XWQRCodeScanActivity.this, e.message_, (di, i) -> verifyMachine(iMeiValue))
                        .show();
            }

            @Override
            public void onNext(String result) {
                requestUserBlockedOrder(iMeiValue);
            }
        };
        JP3Api.verifyMachine(iMeiValue, verifyMachineSubscriber);
    }

    /**
     * Looks up the user's pending order for this machine and picks the next screen from its
     * status.
     */
    private void requestUserBlockedOrder(final String iMeiValue) {
        JP3Api.requestUserBlockedOrder(iMeiValue, new ProgressSubscriber<SimulatorOrder>(this) {
            @Override
            protected void onError(ApiException e) {
                WarnDialog.networkError(XWQRCodeScanActivity.this, e.message_, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestUserBlockedOrder(iMeiValue);
                    }
                }).show();
            }

            @Override
            public void onNext(SimulatorOrder simulatorOrder) {
                // A null order means there is none; confirming opens the order list for this
                // machine and closes the scanner.
                if (simulatorOrder == null) {
                    WarnDialog.normal(XWQRCodeScanActivity.this, "提示", "您暂时没有任何可使用订单，请前去购买产品。", "确定", "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(ProductOrderListActivity.newIntent(XWQRCodeScanActivity.this, iMeiValue));
                            finish();
                        }
                    })
                            .show();
                } else {
                    // Unpaid or failed-payment orders show a summary dialog with options to pay
                    // now or cancel.
                    if (simulatorOrder.status == OrderStatus.WAIT_PAY || simulatorOrder.status == OrderStatus.PAY_FAILED) {
                        // The price line joins the amount, formatted by
                        // UnitsUtil.formatPriceFenToRmb, with the service time in minutes in
                        // brackets.
                        View contentView = View.inflate(XWQRCodeScanActivity.this, R.layout.dialog_content_wait_pay_simulator_order, null);
                        ((TextView) contentView.findViewById(R.id.wait_pay_product_name)).setText(simulatorOrder.productName);
                        // The part label is filled only when subjectPart exists; otherwise the
                        // layout's own text stays.
                        if (simulatorOrder.subjectPart != null) {
                            ((TextView) contentView.findViewById(R.id.train_part)).setText(simulatorOrder.subjectPart.getName());
                        }
                        ((TextView) contentView.findViewById(R.id.wait_pay_product_validity)).setText(simulatorOrder.getValidityDay());
                        ((TextView) contentView.findViewById(R.id.wait_pay_product_price)).setText(UnitsUtil.formatPriceFenToRmb(XWQRCodeScanActivity.this, Double.valueOf(simulatorOrder.amount)).toString() + "(" + simulatorOrder.serviceTime + "分钟)");
                        // Pay opens the payment screen for this order id and closes the scanner.
                        // Cancel calls cancelOrder and leaves the scanner open until that call
                        // returns.
                        WarnDialog.withCustomCenterView(XWQRCodeScanActivity.this, contentView, "您有一个未付款订单，请支付或取消订单！", "立即付款", "取消订单", (di, i) -> {
                            startActivity(ProductPayActivity.newOrderedAction(XWQRCodeScanActivity.this, iMeiValue, simulatorOrder.id));
                            finish();
                        }, (di, i) -> {
                            //取消订单
                            cancelOrder(simulatorOrder.id);
                        }).show();

                    } else if (simulatorOrder.status == OrderStatus.PAYED || simulatorOrder.status == OrderStatus.REFUND_CANCELED || simulatorOrder.status == OrderStatus.REFUND_FAILED) {
                        // Paid orders, and those whose refund was canceled or failed, go straight
                        // to the order data screen with the whole order object.
                        startActivity(SimulatorOrderDataActivity.newPayedIntent(XWQRCodeScanActivity.this, iMeiValue, simulatorOrder));
                        finish();
                    } else {//不可进行模拟器训练的情况
                        // Any other status blocks training and leaves the screen after
                        // confirmation.
                        WarnDialog.normal(XWQRCodeScanActivity.this, "提示", "您当前订单状态异常，暂无法进行培训！", "确定", "", (dialog, which) -> onBackPressed()).show();
                    }
                }
            }
        });
    }

    /**
     * On error the dialog retries with the same id; on success the user confirms and leaves
     * through onBackPressed.
     */
    private void cancelOrder(final String orderId) {
        JP3Api.cancelSimulatorOrder(orderId, new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException e) {
                WarnDialog.networkError(XWQRCodeScanActivity.this, e.message_, (dialog, which) -> cancelOrder(orderId)).show();
            }

            @Override
            public void onNext(String s) {
                WarnDialog.normal(XWQRCodeScanActivity.this, "提示", "订单取消成功！", "确定", "",
                        (dialog, which) -> onBackPressed()).show();
            }
        });
    }

    /**
     * Latest scan-login subscriber; replaced on each requestLogin call.
     */
    private ProgressSubscriber<ResponseQRScanLogin> requestLoginSubscriber;

    /**
     * Sends the text after the separator to the scan-login endpoint. An error shows its message
     * and restarts scanning when the dialog is dismissed.
     */
    private void requestLogin(String attachData) {
        requestLoginSubscriber = new ProgressSubscriber<ResponseQRScanLogin>(this) {
            @Override
            protected void onError(ApiException e) {
                WarnDialog.hintDialog(XWQRCodeScanActivity.this, e.message_, (dialog, which) -> {
                    restartScan();
                }).show();
            }

            @Override
            public void onNext(ResponseQRScanLogin responseQR) {
                // The popup is anchored under the title bar and shifted up by 50 dp so it overlaps
                // the bar; dismissing it restarts scanning instead of leaving the screen.
                QRScanLoginSuccessPopupWindow popupWindow = new QRScanLoginSuccessPopupWindow(XWQRCodeScanActivity.this);
                popupWindow.showAsDropDown(lay_title_bar, 0, 0 - AppUtil.dp2px(XWQRCodeScanActivity.this, 50));
                popupWindow.setContent(responseQR);
                popupWindow.setDismissListener(() -> restartScan());
            }
        };

        JP3Api.qrScanLogin(attachData, requestLoginSubscriber);
    }

    /**
     * Subscriber of the latest coachOrderAuth call; replaced on each call.
     */
    private ProgressSubscriber<String> requestTeachOrderAuthSubscriber;

    /**
     * Fetches details by productId and keeps authCode for the confirm button. A retry rebuilds the
     * request with both values and stores it in the field declared further down.
     */
    private void requestTeachProductDetails(String authCode, String productId) {
        requestTeachOrderDetailsSubscriber = new ProgressSubscriber<TeachProductDetails>(this) {
            @Override
            protected void onError(ApiException e) {
                WarnDialog.networkError(XWQRCodeScanActivity.this, e.message_,
                        (di, i) -> requestTeachProductDetails(authCode, productId)).show();
            }

            @Override
            public void onNext(TeachProductDetails productDetails) {
                showTeachProductDetails(productDetails, authCode);
            }
        };
        JP3Api.requestTeachProductDetails(productId, requestTeachOrderDetailsSubscriber);
    }

    /**
     * Main product rows are filled first, then one row per sub-product is appended below them.
     * Confirm authorizes with authCode; cancel closes the scanner.
     */
    private void showTeachProductDetails(TeachProductDetails teachProductDetails, String authCode) {
        LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.dialog_content_teach_product_details_auth, null);
        setTeachProductData(layout, teachProductDetails);
        setTeachSubProductData(layout, teachProductDetails);
        WarnDialog.withCustomCenterView(XWQRCodeScanActivity.this, layout, "",
                "确认订购", "取消", (di, i) -> coachOrderAuth(authCode), (di, i) -> finish()).show();
    }

    private void setTeachProductData(View view, TeachProductDetails productDetails) {
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvValidDayTip = (TextView) view.findViewById(R.id.tvValidDayTip);
        TextView tvValidDay = (TextView) view.findViewById(R.id.tvValidDay);
        TextView tvDuration = (TextView) view.findViewById(R.id.tvDuration);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
        TextView tvExtraTip = (TextView) view.findViewById(R.id.tvExtraTip);
        // A non-positive disPrice means no discount, so the full price shows alone and the old
        // price is hidden. Otherwise, for example, price 5000 with disPrice 3000 shows 3000
        // formatted as the price and 5000 struck through.
        if (productDetails.disPrice <= 0) {
            tvPrice.setText(UnitsUtil.formatPriceFenToRmb(view.getContext(), Double.valueOf(productDetails.price)));
            tvOldPrice.setVisibility(View.GONE);
        } else {
            tvPrice.setText(UnitsUtil.formatPriceFenToRmb(view.getContext(), Double.valueOf(productDetails.disPrice)));
            tvOldPrice.setText(TextViewUtils.getStrikethroughCharSequence(UnitsUtil.formatPriceFenToRmb(view.getContext(), Double.valueOf(productDetails.price))));
        }
        TextViewUtils.setTextOrEmpty(tvName, productDetails.name);
        // Composite products replace the validity row with a type label. For other products, a
        // validDate of 0 reads as no limit and any other value as a number of days.
        if (productDetails.isComposite()) {
            tvValidDayTip.setText("产品类型");
            tvValidDay.setText(TeachProductDetails.ProductKind.COMPOSITE.typeName);
        } else {
            tvValidDayTip.setText("有效期限");
            if (productDetails.validDate == 0) {
                tvValidDay.setText("无限制");
            } else {
                tvValidDay.setText(String.format(Locale.CHINA, "%d天", productDetails.validDate));
            }
        }
        // The duration row is hidden for composite products and shown otherwise.
        if (productDetails.isComposite()) {
            view.findViewById(R.id.lay_duration).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.lay_duration).setVisibility(View.VISIBLE);
        }
        // Duration text is set even when its row is hidden; 0 reads as no limit.
        if (productDetails.useLimitTime == 0) {
            tvDuration.setText("无限制");
        } else {
            tvDuration.setText(String.format(Locale.CHINA, "%d分钟", productDetails.useLimitTime));
        }
        // setTextOrInVisible receives an empty string when there is no purchase limit.
        TextViewUtils.setTextOrInVisible(tvExtraTip, getLimitStr(productDetails));
        GlideHelper.loadIntoView(view.getContext(), productDetails.image, ivPhoto, R.drawable.img_default_image);
    }

    private void setTeachSubProductData(LinearLayout layout, TeachProductDetails productDetails) {
        // Returns without adding rows when the list is null or empty.
        if (productDetails == null || productDetails.subProduct == null || productDetails.subProduct.size() <= 0)
            return;
        // Each sub-product inflates its own row, where 0 for validdate or uselimittime reads as no
        // limit. Rows are appended to the dialog layout in list order.
        for (TeachProductDetails.Usage usage : productDetails.subProduct) {
            View view = View.inflate(this, R.layout.dialog_content_teach_sub_product_details, null);
            ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivSubPhoto);
            TextView tvName = (TextView) view.findViewById(R.id.tvSubName);
            TextView tvValidDay = (TextView) view.findViewById(R.id.tvSubValidDay);
            TextView tvDuration = (TextView) view.findViewById(R.id.tvSubDuration);

            GlideHelper.loadIntoView(view.getContext(), usage.productimage, ivPhoto, R.drawable.img_default_image);
            TextViewUtils.setTextOrEmpty(tvName, usage.productname);
            if (usage.validdate == 0) {
                tvValidDay.setText("无限制");
            } else {
                tvValidDay.setText(String.format(Locale.CHINA, "%d天", usage.validdate));
            }
            if (usage.uselimittime == 0) {
                tvDuration.setText("无限制");
            } else {
                tvDuration.setText(String.format(Locale.CHINA, "%d分钟", usage.uselimittime));
            }
            layout.addView(view);
        }
    }

    /**
     * 获取产品限制条件
     */
    private String getLimitStr(TeachProductDetails productDetails) {
        // Only a non-zero buyLimitNumber adds text; for example, 3 places 3 between the two parts
        // of the phrase, and 0 returns an empty string.
        StringBuilder builder = new StringBuilder();
        //限购
        if (productDetails.buyLimitNumber != 0) {
            builder.append("限购");
            builder.append(productDetails.buyLimitNumber);
            builder.append("次");
        }
        return builder.toString();
    }

    /**
     * Subscriber for requestTeachProductDetails; replaced on each request.
     */
    private ProgressSubscriber<TeachProductDetails> requestTeachOrderDetailsSubscriber;

    /**
     * Sends the auth code to confirm the order. Errors retry with the same code, and success
     * closes the scanner once the hint is dismissed.
     */
    private void coachOrderAuth(String authCode) {
        requestTeachOrderAuthSubscriber = new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException e) {
                WarnDialog.networkError(XWQRCodeScanActivity.this, e.message_, (di, i) -> coachOrderAuth(authCode)).show();
            }

            @Override
            public void onNext(String  s) {
                WarnDialog.hintDialog(XWQRCodeScanActivity.this, "授权订购成功", (di, i) -> {
                    finish();
                }).show();
            }
        };
        JP3Api.requestTeachOrderAuth(authCode, requestTeachOrderAuthSubscriber);
    }

}
