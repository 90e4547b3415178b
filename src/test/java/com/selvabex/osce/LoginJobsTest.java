package com.selvabex.osce;

import android.content.Intent;
import android.widget.EditText;

import com.selvabex.osce.activity.LoginActivity;
import com.selvabex.osce.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J01–J06: choosing the server, logging in and out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @Test
    public void j04_wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        Harness.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.<EditText>findViewById(R.id.editText_userName).setText("13800000002");
        login.<EditText>findViewById(R.id.editText_userPass).setText("wrong-pass1");
        login.findViewById(R.id.btn_login).performClick();
        Harness.waitFor("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        Intent main = Harness.login("S001", "student01");
        assertEquals("2", MyApplication.getInstance().getUID());
        assertEquals("2", MyApplication.getInstance().getTid());
        assertEquals("张三", MyApplication.getInstance().getUserName());
    }
}
