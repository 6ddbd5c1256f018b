package com.elvavel.safePad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavel.safePad.bean.Setting;
import com.elvavel.safePad.dao.SettingDao;
import com.elvavel.safePad.ui.LoginActivity;
import com.elvavel.safePad.ui.SplashActivity;
import com.elvavel.safePad.ui.newui.NewMainActivity;
import com.elvavel.safePad.ui.newui.NomalRosterActivity;
import com.elvavel.safePad.ui.newui.PersonnelInformationActivity;
import com.elvavel.safePad.ui.newui.RosterActivity;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.IsFastClick;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the replacement server, started for each test on 127.0.0.1;
 * the app's server setting points at it, as the login screen's address dialog would save it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Server server;

    @Before
    public void pointAppAtServer() {
        // The URLs below are built from server.port(), not from the argument.
        server = Server.start(0);
        // A fixed ANDROID_ID, so the app sees the same device id in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "safepad-test-pad");
        // Written before Config.initUrl() runs, so the app's URLs come from this setting.
        new SettingDao(RuntimeEnvironment.getApplication()).insertSetting(
                new Setting(1, "", "http://127.0.0.1:" + server.port() + "/sgms", "", "", "", ""));
        Config.initUrl();
        forgetTheLastTap();
    }

    /** IsFastClick keeps the last tap in a static field, which outlives a test; each test starts with none. */
    private static void forgetTheLastTap() {
        try {
            Field last = IsFastClick.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // A static field, so the object argument is null. A value of 0 lets the first guarded
            // tap through at once.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (requests answer on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // A 20 s wall-clock budget. Requests answer on other threads, so looper time alone would
        // not bring their answers.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs 20 ms of main-looper time, then sleeps 20 ms of real time, so the two clocks
            // move roughly together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds on the last pass still
            // passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app's requests answer and its delayed work run, where a test checks that nothing happens. */
    protected static void settle() {
        try {
            // Real time first, for answers from other threads; then one looper second, for what
            // those answers posted and for delayed work.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks a button the app guards with IsFastClick (on the wall clock), once its 1 s window since the last guarded tap is over. */
    protected static void guardedClick(Activity screen, int view) {
        waitFor(() -> {
            try {
                Field last = IsFastClick.class.getDeclaredField("lastClickTime");
                last.setAccessible(true);
                // Reads the guard's private last-tap time. Tapping only after 1000 ms keeps
                // IsFastClick from swallowing the click.
                return System.currentTimeMillis() - last.getLong(null) >= 1000;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        tap(screen, view);
    }

    /**
     * Taps a view as a person can in the 1280x800 window (robolectric.properties): it must be shown, have a size and
     * lie inside its window, a scroll view around it being scrolled to it first.
     */
    protected static void tap(View view) {
        reach(view);
        view.performClick();
    }

    /** Taps a view of a screen once the screen shows it (a step's fragment comes in on the main looper). */
    protected static void tap(Activity screen, int view) {
        // findViewById returns null until the view is attached, hence the wait.
        waitFor(() -> screen.findViewById(view) != null);
        tap(screen.findViewById(view));
    }

    /** Taps the shown view that reads {@code text} (a button, tab or label a person looks for) in a window. */
    protected static void tapText(View window, String text) {
        View view = find(window, text);
        assertTrue("nothing shows " + text, view != null);
        tap(view);
    }

    /** The shown view that reads {@code text} in a window (dialogs without ids for their parts), or null. */
    protected static View find(View root, String text) {
        // An invisible or gone subtree is not searched, so a hidden view with the same text is
        // never returned.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Depth-first search: the first match wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void reach(View view) {
        // The first frame lays the view out so its size is known. The scroll request then moves
        // any scrolling parent to it, and the second frame applies that layout.
        frame();
        // immediate=true scrolls without animation, so the position is final after one frame.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        frame();
        // Resource names make failure messages readable. Views without an id fall back to
        // toString().
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        // The window itself must fit 1280x800, so a layout that grows past the screen fails here
        // too.
        assertTrue(name + " lies outside its window", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight()
                && window.getWidth() <= 1280 && window.getHeight() <= 800);
    }

    /** Draws a stroke across a signature pad that a person can reach, as a finger would. */
    protected static void draw(View pad) {
        reach(pad);
        // All events share one downTime. Event times step 20 ms apart, so the pad sees a stroke,
        // not a tap.
        long t = SystemClock.uptimeMillis();
        int w = pad.getWidth(), h = pad.getHeight();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 4f, h / 2f, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves from x=w/4 to 3w/4 in steps of w/20, with y zigzagging between h/2 and
            // h/2+h/8. For w=800, x runs from 200 to 600 in 40 px steps.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w / 4f + i * w / 20f, h / 2f + (i % 2) * h / 8f, 0));
        }
        // UP comes at t+240, 40 ms after the last move at t+200, and ends at the last move's x.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 3 * w / 4f, h / 2f, 0));
    }

    /** Runs a frame: posted work, then layout of what changed. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Saves a picture of the screen as the 1280x800 window shows it. */
    protected static void screenshot(Activity activity, File file) throws Exception {
        // Runs pending layout so the decor view has its window size. A width or height of 0 would
        // make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens on a clean checkout. The result is ignored because the directory
        // may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity opens next, started as Android would start it. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Peeking does not consume the intent, so getNextStartedActivity can still take it after
        // the wait.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A wrong next screen fails here, before it is started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Types into a field that a person can reach. */
    protected static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        reach(field);
        // The field must be reachable, even though its text is set directly rather than typed key
        // by key.
        field.setText(text);
    }

    /** Taps row {@code position} of a list (in a dialog or screen), scrolled to it. */
    protected static void clickRow(RecyclerView list, int position) {
        tap(row(list, position));
    }

    /** The view of row {@code position} of a list as its window shows it, the list scrolled to it. */
    protected static View row(RecyclerView list, int position) {
        frame();
        // Scrolled to first, because findViewHolderForAdapterPosition returns null for a row that
        // is not laid out.
        list.scrollToPosition(position);
        frame();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps data row {@code position} of a list or grid that handles its rows' clicks itself. */
    protected static void tapRow(AbsListView list, int position) {
        View row = row(list, position);
        reach(row);
        // ListView positions count header views; other AbsListViews get no offset. With one
        // header, data row 0 is position 1.
        int at = (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0) + position;
        list.performItemClick(row, at, list.getAdapter().getItemId(at));
    }

    /** The view of data row {@code position} (after the headers) of a list or grid as its window shows it, scrolled to it. */
    protected static View row(AbsListView list, int position) {
        int at = (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0) + position;
        frame();
        list.setSelection(at);
        frame();
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted.
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** Logs in from the login screen, choosing the first project offered. */
    protected NewMainActivity login(LoginActivity login, String user, String password) {
        type(login, R.id.username_text, user);
        type(login, R.id.password_text, password);
        tap(login, R.id.login_btn);
        // The project chooser comes as a dialog after the login request answers.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog projects = ShadowDialog.getLatestDialog();
        // Always picks row 0, the first project offered.
        clickRow((RecyclerView) projects.findViewById(R.id.recyclerview_project), 0);
        tap(projects.findViewById(R.id.tv_ok));
        return next(login, NewMainActivity.class);
    }

    /**
     * From the launcher with no server address saved: the login screen, where five taps on the project name open the
     * address dialog, given the replacement server's address and saved as a person would.
     */
    protected LoginActivity setServerAddress() {
        // Clears the row written in setup, so the app starts as if no address had ever been saved.
        new SettingDao(RuntimeEnvironment.getApplication()).execSQL("delete from setting");
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // Runs two seconds of delayed main-looper work, so the splash moves on to the login
        // screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LoginActivity login = next(splash, LoginActivity.class);
        // The taps come only after the toast the app shows when no server path is reachable.
        waitFor(() -> "请检查网络或服务器请求路径".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 5; i++) {
            tap(login, R.id.tv_setting_name);
        }
        // Waits for the dialog that has the address field, not just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edittext) != null);
        Dialog address = ShadowDialog.getLatestDialog();
        ((EditText) address.findViewById(R.id.edittext)).setText("http://127.0.0.1:" + server.port() + "/sgms");
        tap(address.findViewById(R.id.bt_confirm));
        return login;
    }

    /** From the app's start: the launcher's splash, then the login screen, as the seed's user. */
    protected NewMainActivity login() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return login(next(splash, LoginActivity.class), "admin", "123456");
    }

    /** Home → roster → special workers → the first worker's file (v2). */
    protected PersonnelInformationActivity specialWorkerFile() {
        NewMainActivity home = login();
        tap(home.findViewById(R.id.roster_btn));
        RosterActivity roster = next(home, RosterActivity.class);
        tap(roster.findViewById(R.id.linear4));
        NomalRosterActivity names = next(roster, NomalRosterActivity.class);
        ListView rows = names.findViewById(R.id.campaign_inprocess_list);
        // Header and footer rows are not data. The count must exceed both before data row 0
        // exists.
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        tap(row(rows, 0).findViewById(R.id.liner1));
        return next(names, PersonnelInformationActivity.class);
    }
}
