/*
 * Shows the splash layout and picks the next screen from two stored preference flags. mHandler
 * receives delayed messages: MESSAGE_FINISH_TIMER opens NewMainActivity, while MESSAGE_START_LOGIN
 * and GO_GUIDED open LoginActivity, and each of these finishes the splash. When "isGuided" is set,
 * login opens after SPLASH_TIMEOUT. Otherwise a set "autologin" runs autoLogin, which loads the
 * stored credentials and clears the session id, and with neither flag set login opens after
 * SPLASH_TIMEOUT.
 */
package com.elvavel.safePad.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.newui.NewMainActivity;
import com.elvavel.safePad.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    /**
     * Splash length in ms, used as a delay directly or as the budget from which the delay helpers
     * subtract the time already elapsed.
     */
    private final int SPLASH_TIMEOUT = 2000;// 开屏时长

    private int MESSAGE_FINISH_TIMER = 0xf1;
    private int MESSAGE_START_LOGIN = 0xf2;
    private int GO_GUIDED = 0xf3;

    // 进入开屏界面的时间
    private static long mLastTime;

    private boolean isAuto = false;

    private static final String TAG = "SplashActivity";

    public SplashActivity() {
    }

    private SharedPreferences mSharedPreferences;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MESSAGE_FINISH_TIMER) {
                // Both kinds of pending message are cleared, so only the first navigation runs and
                // no second screen opens.
                mHandler.removeMessages(MESSAGE_FINISH_TIMER);
                mHandler.removeMessages(MESSAGE_START_LOGIN);
                startMainAcitivity();
            } else if (msg.what == MESSAGE_START_LOGIN) {
                boolean b = isAuto;
                mHandler.removeMessages(MESSAGE_FINISH_TIMER);
                mHandler.removeMessages(MESSAGE_START_LOGIN);
                startLoginAcitivity();
            } else if (msg.what == GO_GUIDED) {
                mHandler.removeMessages(GO_GUIDED);
                startLoginAcitivity();
            }

        }

    };

    private void startMainAcitivity() {
        Intent intent = new Intent(SplashActivity.this, NewMainActivity.class);
        startActivity(intent);
        finish();
    }

    private String username;
    private String password;

    /**
     * username and password are set only in autoLogin; on the other paths they are passed as null
     * extras.
     */
    private void startLoginAcitivity() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mLastTime = System.currentTimeMillis();

        mSharedPreferences = PreferencesUtil.getSharedPreferences(null);
        boolean b = mSharedPreferences.getBoolean("isGuided", false);
        isAuto = mSharedPreferences.getBoolean("autologin", false);
        if (b) {

            mHandler.sendEmptyMessageDelayed(GO_GUIDED, SPLASH_TIMEOUT);
        } else if (isAuto) {
            autoLogin();
        } else {

            flashLogin(SPLASH_TIMEOUT);
        }

    }

    private void autoLogin() {
        username = mSharedPreferences.getString("username", "");
        password = mSharedPreferences.getString("password", "");

        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("loginName", username);
        paramMap.put("password", password);

        // The session id is reset to an empty string before any login is made with the stored
        // credentials.
        MyApplication.getInstance().setSessionId("");
    }

    private void startHomeDelay() {
        // Waits out the rest of the splash budget: e.g. 600 ms elapsed gives 1400 ms, while 2300
        // ms elapsed gives a negative remainder, so it fires at once with 0.
        long spashTime = System.currentTimeMillis() - mLastTime;
        if (SPLASH_TIMEOUT - spashTime <= 0) {
            flashHome(0);
        } else {
            flashHome(SPLASH_TIMEOUT - spashTime);
        }
    }

    /**
     * Same remaining-time rule as startHomeDelay, but it leads to the login screen.
     */
    private void startLoginDelay() {
        long spashTime = System.currentTimeMillis() - mLastTime;
        if (SPLASH_TIMEOUT - spashTime <= 0) {
            flashLogin(0);
        } else {
            flashLogin(SPLASH_TIMEOUT - spashTime);
        }
    }

    private void flashLogin(final long time) {

        mHandler.sendEmptyMessageDelayed(MESSAGE_START_LOGIN, time);
    }

    private void flashHome(final long time) {
        mHandler.sendEmptyMessageDelayed(MESSAGE_FINISH_TIMER, time);
    }

}
