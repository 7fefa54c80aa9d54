package com.zalvino.student.questions;

import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.exam.view.KeyTopicsStartActivity;
import com.zalvino.student.insure.view.InsureTopicsActivity;
import com.zalvino.student.insure.view.ReadBeforeDoActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.start.StartRunner;
import com.zalvino.student.task.view.NoPrivilegeDialog;
import com.zalvino.student.task.view.StudyPrivilegeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Key topics and insurance topics (home): both need the study privilege, which nobody has paid for. */
@RunWith(StartRunner.class)
public class PrivilegeTopicsTest {

    private final Student student = new Student();

    /** From the home tab's key topics: the privilege screen instead of the drill. */
    private void openKeyTopics() {
        student.start();
        assertEquals(View.GONE, student.host.view(R.id.ry_insurance_topic).getVisibility());
        student.tap(R.id.iv_key_topic);
        assertTrue(student.host.activity() instanceof StudyPrivilegeActivity);
        assertFalse(student.host.opened().contains(KeyTopicsStartActivity.class));
        assertFalse(UserInfoPrefs.getInstance().getStudyPrivilegeState());
    }

    @Test
    public void keyTopicsAskForThePrivilegeAndStayLocked() {
        openKeyTopics();
        assertTrue(student.host.texts().contains("学习特权专享服务"));
        student.tap(R.id.iv_back);
        assertTrue(student.host.activity() instanceof MainActivity);
        student.tap(R.id.iv_key_topic);
        assertTrue(student.host.activity() instanceof StudyPrivilegeActivity);
        assertFalse(student.host.opened().contains(KeyTopicsStartActivity.class));
    }

    @Test
    public void insuranceTopicsShowTheLibrarysInsuranceQuestionsBehindThePrivilegeDialog() {
        openKeyTopics();
        // After five seconds the privilege screen offers the home tab's privileged services.
        student.waitFor("打开首页所有特权服务功能,\n尝试更高效的学习");
        student.tap("确定打开");
        student.tap(R.id.iv_back);
        assertEquals(View.VISIBLE, student.host.view(R.id.ry_insurance_topic).getVisibility());

        // The first time: what to read first, each chapter with its insurance questions, behind the privilege dialog.
        student.tap(R.id.ry_insurance_topic);
        assertTrue(student.host.activity() instanceof ReadBeforeDoActivity);
        student.waitFor("共4题，其中难题1题");
        assertTrue(student.host.texts().contains("交通信号"));
        assertTrue(privilegeDialogShown());
        student.host.view(com.zalvino.lib.polyvsdk.R.id.iv_back).performClick();
        student.host.run(700);
        assertTrue(student.host.activity() instanceof MainActivity);

        // Then the first chapter's insurance question (its one level-2 topic), still behind the dialog.
        student.tap(R.id.ry_insurance_topic);
        assertTrue(student.host.activity() instanceof InsureTopicsActivity);
        student.waitFor("多选 1. 以下哪些行为会被记分？（提示：2个答案）");
        assertTrue(student.host.texts().contains("/1"));
        assertTrue(privilegeDialogShown());
        student.tap("特权");
        assertTrue(student.host.activity() instanceof StudyPrivilegeActivity);
        assertFalse(UserInfoPrefs.getInstance().getStudyPrivilegeState());
    }

    private boolean privilegeDialogShown() {
        for (android.app.Dialog d : student.host.dialogs()) {
            if (d instanceof NoPrivilegeDialog) return true;
        }
        return false;
    }
}
