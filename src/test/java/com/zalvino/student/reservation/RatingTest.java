/*
 * Rates a finished lesson and then views that rating. An empty submission is refused first. Then
 * one star is tapped in each of the three rows, a comment is typed, and the sent body is checked
 * field by field. Reopened, my reservations leads to the view screen, which must show the comment
 * and three grade words.
 */
package com.zalvino.student.reservation;

import com.zalvino.student.R;
import com.zalvino.student.mine.view.EeserveEvaluateDetaiShowlActivity;
import com.zalvino.student.mine.view.EeserveEvaluateDetailActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.view.MyReservationListActivity;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rating a finished lesson from my reservations, then viewing the rating. */
@RunWith(StartRunner.class)
@Config(qualifiers = "h1000dp")
public class RatingTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void aFinishedLessonIsRatedAndItsRatingViewed() {
        steps.openReservations();
        // The lists fetch the evaluation setting beside their rows; the rating button shows once it is stored.
        for (int i = 0; i < 50 && !UserInfoPrefs.getInstance().isDisableevaluate(); i++) host.run(100);
        steps.tap("我的预约", 1500);
        steps.tap("去评价", 1200);
        assertTrue(host.activity() instanceof EeserveEvaluateDetailActivity);
        assertTrue(host.texts().contains("科目二"));
        steps.tap("提交评价", 800);
        assertEquals("您还未给整体评价打分呢~", host.toast());

        // The stars tapped are 4 overall, 5 service and 3 training, which the body below must
        // carry as global_level 4, service_level 5 and train_level 3.
        for (int id : new int[]{R.id.iv_evaluate_star4, R.id.iv_service_attibude_star5, R.id.tv_train_result_star3}) {
            host.view(id).performClick();
            host.run(300);
        }
        steps.type(R.id.ed_info, "教练很耐心");
        steps.tap("提交评价", 1200);
        assertTrue(host.activity() instanceof MyReservationListActivity);
        // get(0) takes the first body sent to that path.
        String sent = Steps.received("xwp_jpv4_api/app/orders/evaluate/coach/add").get(0);
        // Each field is matched as a substring, so field order and extra fields don't matter.
        for (String field : new String[]{"\"order_id\":\"90001\"", "\"target_id\":\"201\"", "\"global_level\":\"4\"",
                "\"service_level\":\"5\"", "\"train_level\":\"3\"", "\"content\":\"教练很耐心\""}) {
            assertTrue(sent, sent.contains(field));
        }

        // Opened again, the list offers the rating to view.
        steps.tap("返回", 800);
        steps.tap("我的预约", 1500);
        steps.tap("查看评价", 1200);
        assertTrue(host.activity() instanceof EeserveEvaluateDetaiShowlActivity);
        List<String> shown = host.texts();
        // List.contains compares whole texts, so each grade word must be a text of its own on the
        // view screen.
        assertTrue(shown.toString(), shown.contains("教练很耐心") && shown.contains("好") && shown.contains("非常好") && shown.contains("一般"));
    }
}
