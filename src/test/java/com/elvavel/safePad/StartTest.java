/*
 * A Robolectric test that launches the splash activity, advances the main looper's clock to just
 * before and then exactly two seconds, and checks that the login activity starts only then, with
 * its username, password and login views present and its project name filled in.
 */
package com.elvavel.safePad;

import android.content.Intent;
import android.widget.TextView;

import com.elvavel.safePad.ui.LoginActivity;
import com.elvavel.safePad.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's splash opens the login screen after two seconds. */
public class StartTest extends AppTestCase {

    @Test
    public void splashOpensLoginAfterTwoSeconds() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // Idling 1900 ms first and then another 100 ms pins the delay: an activity started before
        // 1.9 s fails the null check, and one started after two seconds leaves nothing for next to
        // return.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        LoginActivity login = next(splash, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.username_text));
        assertNotNull(login.findViewById(R.id.password_text));
        assertNotNull(login.findViewById(R.id.login_btn));
        // the project name comes from the server's parameters
        TextView projectName = login.findViewById(R.id.tv_setting_name);
        waitFor(() -> "平安工地实名制管理平台".contentEquals(projectName.getText()));
    }
}
