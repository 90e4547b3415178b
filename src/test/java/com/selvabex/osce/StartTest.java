/*
 * Checks the launch path under Robolectric. The package's launch intent must name StartActivity,
 * and after two seconds of idle main-looper time that activity must not have started anything yet.
 * One second later it must have started LoginActivity and be finishing. The login screen built
 * from that intent must hold the name, password and login views.
 */
package com.selvabex.osce;

import android.content.Intent;
import android.widget.EditText;

import com.selvabex.osce.activity.LoginActivity;
import com.selvabex.osce.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher opens StartActivity, which opens the login screen after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensLoginAfterThreeSeconds() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Idling advances Robolectric's scheduler clock, so only posts due within 2 s run here,
        // and the null check below proves nothing fired early.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(start).getNextStartedActivity());
        // The total is now 3 s, which lets a post delayed by exactly that long run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.<EditText>findViewById(R.id.editText_userName));
        assertNotNull(login.<EditText>findViewById(R.id.editText_userPass));
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
