package com.elvavel.safePad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavel.safePad.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): the launcher under MyApplication, through the splash to the login screen, pointed at the
 * replacement server through the login screen's address dialog; prints what the screen shows and saves a picture of
 * it. Run with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        LoginActivity login = setServerAddress();
        // Compared with contentEquals because getText returns a CharSequence, which need not be a
        // String.
        waitFor(() -> "平安工地实名制管理平台".contentEquals(((TextView) login.findViewById(R.id.tv_setting_name)).getText()));
        System.out.println("Screen: " + login.getClass().getSimpleName());
        print(login.getWindow().getDecorView());
        screenshot(login, new File("target/screens/login.png"));
    }

    private static void print(View view) {
        // Hidden and gone views are skipped along with all their children, so only what a person
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a TextView too. This branch prints the
        // hint beside the content.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
