package com.zalvino.student.reservation;

import android.widget.Spinner;

import com.zalvino.student.R;
import com.zalvino.student.reservation.view.TrainingReservationListActivityV2;
import com.zalvino.student.start.AppHost;
import com.zalvino.student.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The coach list of the mine tab's 训练预约: the JP3 password check, then the school's coaches, filtered by name, subject and date. */
@RunWith(StartRunner.class)
@Config(qualifiers = "h1000dp")
public class CoachListTest {

    private final AppHost host = new AppHost();
    private final Steps steps = new Steps(host);

    @Test
    public void coachesShowAfterTheJp3PasswordAndFilterByNameSubjectAndDate() {
        steps.openList();
        assertTrue(host.activity() instanceof TrainingReservationListActivityV2);
        // No JP3 token yet: the list asks for the password; a wrong one is refused and asked again.
        steps.type(R.id.tev_password, "wrong");
        steps.tap("验证", 1500);
        assertEquals("登录密码错误，请重新验证", host.toast());
        steps.giveJp3Password();
        assertEquals(Arrays.asList("王建国", "李秀英", "赵志强", "科二教练组"), names());

        filter("王", null, 0);
        assertEquals(Arrays.asList("王建国"), names());
        filter("", "科目三", 0);
        assertEquals(Arrays.asList("王建国", "赵志强"), names());
        // A second tap takes the subject off; the date list starts with its placeholder, then
        // today: position 2 is tomorrow.
        filter("", "科目三", 2);
        assertEquals(Arrays.asList("王建国", "李秀英"), names());
    }

    /** Opens the filter panel, types the name, taps the subject (null: none), picks the date position, and confirms. */
    private void filter(String name, String subject, int datePosition) {
        steps.tap("筛选", 800);
        steps.type(R.id.tv_coach_name, name);
        if (subject != null) steps.tapIn(R.id.rv_subject, subject, 600);
        ((Spinner) host.view(R.id.sp_order_date)).setSelection(datePosition);
        host.run(300);
        steps.tapIn(R.id.filter_view, "确认", 1200);
    }

    /** The coach names the list shows, in order. */
    private List<String> names() {
        List<String> texts = steps.textsIn(R.id.vp);
        texts.removeIf(t -> !Arrays.asList("王建国", "李秀英", "赵志强", "科二教练组", "孙立新").contains(t));
        return texts;
    }
}
