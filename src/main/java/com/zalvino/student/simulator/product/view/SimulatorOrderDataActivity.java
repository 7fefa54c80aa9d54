/*
 * Shows a paid simulator order waiting to be started and lets the user begin or give up, reusing
 * the start and failure handling of OpenSimulatorActivity. The order object and device IMEI travel
 * in the launch Intent. onCreate reads them, wires the buttons, binds the views and fills them
 * only when an order is present. Remaining minutes come from the order's service and train times,
 * and the expiry date from its creation time plus a day count.
 */
package com.zalvino.student.simulator.product.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.jp3.entity.SimulatorOrder;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.UnitsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 模拟器预定单（待开启）
 */
public class SimulatorOrderDataActivity extends OpenSimulatorActivity {

    private static final String KEY_ORDER = "simulatorOrder";
    private static final String KEY_IMEI = "imei";

    private SimulatorOrder order;
    private String imei;

    private TextView tvName, tvCode, tvExpiredTime, tvTrainTime, tvPrice, tvSerTime, tvTrainPart;

    /**
     * onCreate reads the order back with getSerializableExtra under the same key and casts it to
     * SimulatorOrder.
     */
    public static Intent newPayedIntent(Context context, String deviceImei, SimulatorOrder order) {
        Intent intent = new Intent(context, SimulatorOrderDataActivity.class);
        intent.putExtra(KEY_ORDER, order);
        intent.putExtra(KEY_IMEI, deviceImei);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simulator_order_data);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // With no Intent or no order extra, order stays null and the views keep their layout
        // defaults.
        Intent intent = getIntent();

        if (intent != null) {
            order = (SimulatorOrder) intent.getSerializableExtra(KEY_ORDER);
            imei = intent.getStringExtra(KEY_IMEI);
        }

        this.initViews();
        if (order != null) {
            displayOrderData(order);
        }
    }

    private void initViews() {
        // The order id and IMEI are read when the button is tapped, not when the listener is set.
        findViewById(R.id.tvBegin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBegin(order.id, imei);
            }
        });

        findViewById(R.id.tvGiveUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGiveUp();
            }
        });

        tvName = (TextView) findViewById(R.id.tvName);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvExpiredTime = (TextView) findViewById(R.id.tvExpiredTime);
        tvTrainTime = (TextView) findViewById(R.id.tvTrainTime);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvSerTime = (TextView) findViewById(R.id.tvSerTime);
        tvTrainPart = (TextView) findViewById(R.id.tvTrainPart);

    }

    private void displayOrderData(SimulatorOrder order) {
        // Stores the shown order so the begin button uses the same one.
        this.order = order;

        TextViewUtils.setTextOrEmpty(tvName, order.productName);
        TextViewUtils.setTextOrEmpty(tvCode, order.id);

        // A creation time of zero or less leaves the expiry view as it is.
        if (order.createTime > 0) {
            String d = getExpiredDate(order.createTime, order.expirationDate);
            tvExpiredTime.setText(d);
        }

        String timeStr;
        // Example: serviceTime 120 and trainTime 45 show "(120分钟)" and 75 remaining minutes, while
        // serviceTime 0 means unlimited and shows the unlimited label in both views.
        if (order.serviceTime != 0) {
            tvSerTime.setText(String.format(Locale.CHINA, "(%d分钟)", order.serviceTime));
            timeStr = String.valueOf(order.serviceTime - order.trainTime);
        } else {
            tvSerTime.setText("无限制");
            timeStr = "无限制";
        }
        // The number or unlimited text is coloured with colorPrimary. Clearing the view and then
        // appending builds one line of coloured value followed by the plain minute unit, which is
        // appended in both branches.
        CharSequence timeSp = TextViewUtils.getColorCharSequence(timeStr, getResources().getColor(R.color.colorPrimary));
        tvTrainTime.setText("");
        tvTrainTime.append(timeSp);
        tvTrainTime.append("分钟");

        tvPrice.setText(UnitsUtil.formatPriceFenToRmb(this, order.price));

        // The subject part is optional, and when it is absent the view keeps its layout text.
        if (order.subjectPart != null) {
            tvTrainPart.setText(order.subjectPart.getName());
        }
    }

    /**
     * Adds processedDate days to the creation instant in the device's default time zone and
     * formats the result as yyyy-MM-dd, with 0 returning the no-expiry label at once. Adding to
     * DAY_OF_YEAR carries into later months and years, so 30 days from the last week of a year
     * lands in the next one.
     */
    private String getExpiredDate(long createTime, int processedDate) {
        if (processedDate == 0) return "无限期";

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createTime);
        calendar.add(Calendar.DAY_OF_YEAR, processedDate);

        // A new formatter is made on each call, and Locale.CHINA fixes how the digits are written.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        return sdf.format(calendar.getTime());
    }

}
