/*
 * Covers the coin wallet, checked against the backend's orders and balances. Starting the crossing
 * task with too few coins leads to the recharge page, and a WeChat payment that is cancelled
 * leaves a new unpaid order and the balance unchanged. Medals can be exchanged only once at least
 * five are held, at 200 coins each.
 */
package com.zalvino.student.carfeel;

import com.zalvino.student.R;
import com.zalvino.student.carfeel.activity.InvestXcoinActivity;
import com.zalvino.student.carfeel.activity.TrainTaskActivity;
import com.zalvino.student.carfeel.fragment.CarFeelFragment;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.Map;

import standin.backend.CarFeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Too few coins for a ticket, recharging (which stays unpaid), and redeeming medals from five on. */
@RunWith(StartRunner.class)
public class CoinsTest {

    private final Steps steps = new Steps();
    private final CarFeel carFeel = CarFeel.of(StartRunner.BACKEND);

    @Test
    public void tooFewCoinsAsksToRechargeAndTheRechargeStaysUnpaid() {
        carFeel.setWallet(1001, 20, 3);
        // The order count is taken before the task, so exactly one new order can be checked.
        int orders = carFeel.orders(1001).size();
        steps.startCrossingTask();
        // 20 coins is less than the task's 50-coin ticket, so the task must not open.
        steps.waitFor("您的象币余额不足，请充值再继续使用");
        assertFalse(steps.host.activity() instanceof TrainTaskActivity);

        steps.tap("去充值");
        steps.waitFor("100象币");
        assertTrue(steps.host.activity() instanceof InvestXcoinActivity);
        steps.tap("100象币");
        steps.waitFor("微信");
        steps.tap("微信");
        // until polls for at most 4 s of wall time for the cancel toast.
        steps.until(() -> "已取消支付".equals(steps.host.toast()), 4000);
        assertEquals("已取消支付", steps.host.toast());

        List<Map<String, Object>> mine = carFeel.orders(1001);
        assertEquals(orders + 1, mine.size());
        // assertEquals compares objects here, so the values must match the boxed types the
        // backend's map holds: Long for goods_id and Integer for status.
        assertEquals(21L, mine.get(mine.size() - 1).get("goods_id"));
        assertEquals(1, mine.get(mine.size() - 1).get("status"));
        // The cancelled payment leaves the balance at its starting 20.
        assertEquals(20, carFeel.coins(1001));
    }

    @Test
    public void medalsAreRedeemedFromFiveOn() {
        carFeel.setWallet(1001, 20, 3);
        // Counting redeem requests first lets the check below show that no request went out for 3
        // medals.
        long redeemed = Steps.sent("walletMulti/coupon/currency");
        steps.start("13800000001", "seed-token-student01");
        steps.open(CarFeelFragment.class);
        steps.waitFor("起步与跟车 5.0学分");
        steps.host.view(R.id.iv_pic).performClick();
        steps.waitFor("3枚");
        steps.tap("勾选勋章");
        // 3 medals at 200 coins each gives 600.
        steps.waitFor("本次可获得600象币");
        steps.tap("勋章使用");
        assertEquals("您的免充值勋章还未满足5枚哦~", steps.host.toast());
        assertEquals(redeemed, Steps.sent("walletMulti/coupon/currency"));

        // Closing the personal page returns to the car-feel page. The wallet is raised to 7 medals
        // before the page is opened again, so its balances are read fresh.
        steps.host.activity().finish();
        carFeel.setWallet(1001, 20, 7);
        steps.host.run(500);
        steps.waitFor("7枚");
        steps.tap("勾选勋章");
        // 7 × 200 = 1400.
        steps.waitFor("本次可获得1400象币");
        steps.tap("勋章使用");
        steps.until(() -> !(steps.host.activity() instanceof InvestXcoinActivity), 3000);
        assertFalse(steps.host.activity() instanceof InvestXcoinActivity);
        // 20 + 1400 = 1420 coins, and every medal is used up.
        assertEquals(20 + 7 * 200, carFeel.coins(1001));
        assertEquals(0, carFeel.medals(1001));
    }
}
