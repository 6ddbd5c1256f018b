/*
 * Robolectric tests that drive the login screen, the version-update service, the home screen and
 * logout against a local HTTP server on 127.0.0.1. Each test seeds server records with server.add,
 * then starts an activity or service and types and taps through its views. Server replies arrive
 * asynchronously, so the tests poll with waitFor or settle before asserting. Results are read from
 * toasts, dialogs, started intents, records the app posted back (server.records) and the app-wide
 * state kept in MyApplication.
 */
package com.elvavel.safePad;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvavel.safePad.dao.SettingDao;
import com.elvavel.safePad.services.VersionUpdateService;
import com.elvavel.safePad.ui.LoginActivity;
import com.elvavel.safePad.ui.newui.CertificateManagementActivity;
import com.elvavel.safePad.ui.newui.IdCardInformationActivity;
import com.elvavel.safePad.ui.newui.NewMainActivity;
import com.elvavel.safePad.ui.newui.NewPersonalTodoFaile;
import com.elvavel.safePad.ui.newui.RosterActivity;
import com.elvavel.safePad.ui.SafeCampaignNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, the app update, home and logging out. */
public class LoginTest extends AppTestCase {

    @Test
    public void logsInToTheChosenProject() {
        NewMainActivity home = login();
        // Org id and system code are read from the application singleton, so the chosen project
        // outlives the activity.
        assertEquals("当前登录标段：示范高速公路建设项目", ((TextView) home.findViewById(R.id.projectName)).getText().toString());
        assertEquals("org-0001", MyApplication.getInstance().getOrgId());
        assertEquals("hsygs", MyApplication.getInstance().getSystemCode());
    }

    @Test
    public void serverAddressSavedInTheDialogIsWhereTheAppLogsIn() {
        LoginActivity login = setServerAddress();
        // Polls until the settings title shows the platform name, then expects the stored server
        // URL to be the local server plus the /sgms path, and a full login through it to succeed.
        waitFor(() -> "平安工地实名制管理平台".contentEquals(((TextView) login.findViewById(R.id.tv_setting_name)).getText()));
        assertEquals("http://127.0.0.1:" + server.port() + "/sgms", new SettingDao(login).getCurrentInfo().getServerUrl());
        login(login, "admin", "123456");
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.username_text, "admin");
        type(login, R.id.password_text, "wrong");
        tap(login.findViewById(R.id.login_btn));
        // Sending credentials first opens a project-picker dialog; only after a row is picked and
        // confirmed does the server answer.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog projects = ShadowDialog.getLatestDialog();
        clickRow(projects.findViewById(R.id.recyclerview_project), 0);
        tap(projects.findViewById(R.id.tv_ok));
        // The expected text is the server's own error message, so it shows up only after the
        // asynchronous reply.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No started activity means the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyUserOrPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.username_text, "");
        type(login, R.id.password_text, "123456");
        tap(login.findViewById(R.id.login_btn));
        // A blank username and a blank password each give their own local hint toast.
        assertEquals(login.getString(R.string.username_empty_hint), ShadowToast.getTextOfLatestToast());
        type(login, R.id.username_text, "admin");
        type(login, R.id.password_text, "");
        tap(login.findViewById(R.id.login_btn));
        assertEquals(login.getString(R.string.password_empty_hint), ShadowToast.getTextOfLatestToast());
        // No project dialog appeared, so neither attempt reached the server.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // server.file stores the bytes and returns metadata whose filePath becomes part of the
        // download URL in the version record.
        JSONObject apk = server.file("safePad.apk", "apk bytes".getBytes());
        JSONObject version = new JSONObject();
        version.put("number", "1.0.1");
        version.put("forceInstall", 0);
        version.put("url", "http://127.0.0.1:" + server.port() + "/" + apk.getString("filePath"));
        server.add("versions", version);
        VersionUpdateService service = startUpdateService();
        // Version 1.0.1 is expected to be newer than the installed one, so a prompt dialog appears
        // and confirming it starts the download.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a local file whose contents equal the served bytes, so the
        // download was written to disk.
        assertEquals("apk bytes", new String(java.nio.file.Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath())));
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // Without a newer version seeded, letting pending work finish must leave no update dialog.
        startUpdateService();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The login screen starts the update service, which asks the server for the latest version. */
    private VersionUpdateService startUpdateService() {
        // Under Robolectric, starting LoginActivity only records the service intent. It is checked
        // to target VersionUpdateService and then run by hand with flags 0 and start id 1.
        start(LoginActivity.class, new Intent());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VersionUpdateService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(VersionUpdateService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void homeShowsToDosRegistersTheDeviceAndOpensEachScreen() {
        // A worker in the logged-in org with inOutStatus "1" is seeded so the archive button
        // switches to its red icon.
        JSONObject worker = new JSONObject();
        worker.put("orgId", "org-0001");
        worker.put("fullName", "李四");
        worker.put("inOutStatus", "1");
        server.add("persons", worker);
        NewMainActivity home = login();
        ImageView archive = home.findViewById(R.id.foreach_file_btn);
        waitFor(() -> archive.getDrawable() != null && shadowOf(archive.getDrawable()).getCreatedFromResId() == R.drawable.oneperson_red);
        // The home screen registers the device by posting a pads record, whose type is expected to
        // be "5".
        waitFor(() -> !server.records("pads").isEmpty());
        assertEquals("5", server.records("pads").get(0).getString("type"));

        // The two arrays are parallel: the button at index i must open the screen at index i.
        int[] buttons = {R.id.personnel_register_btn, R.id.roster_btn, R.id.foreach_file_btn, R.id.certificate_btn, R.id.safe_campaign_btn};
        Class<?>[] screens = {IdCardInformationActivity.class, RosterActivity.class, NewPersonalTodoFaile.class,
                CertificateManagementActivity.class, SafeCampaignNewActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(home.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeShowsNoCampaignsForHngs() {
        // With system code hngs the campaign button is hidden while the certificate button stays
        // visible.
        server.systemCode("hngs");
        NewMainActivity home = login();
        assertFalse(home.findViewById(R.id.safe_campaign_btn).isShown());
        assertTrue(home.findViewById(R.id.certificate_btn).isShown());
    }

    @Test
    public void logoutEndsTheSessionAndTheOldSessionIsSentBackToLogin() {
        NewMainActivity home = login();
        String oldSession = MyApplication.getInstance().getSessionId();
        tap(home.findViewById(R.id.login_out));
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());

        // Putting the pre-logout session id back makes home open with a stale session. The app
        // then returns to login with loginTimeOut set, and the stored session id no longer
        // contains "sid=".
        MyApplication.getInstance().setSessionId(oldSession);
        NewMainActivity again = start(NewMainActivity.class, new Intent());
        LoginActivity login = next(again, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("loginTimeOut", false));
        assertFalse(MyApplication.getInstance().getSessionId().contains("sid="));
    }
}
