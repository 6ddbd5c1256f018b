/*
 * Drives the app under Robolectric through archives of version "1": it logs in, opens a worker's
 * one-person file, and signs each archive type either one screen at a time or all together through
 * the hidden photo gesture. It then checks the records the fake server inherited from AppTestCase
 * holds, and the tile icons on the file screen. Each test seeds the server (worker, and sometimes
 * a signed notice or extra templates) before openFile, because the file and its lists are loaded
 * from the server as the screens open. The navigation helpers all start from the file controller
 * that openFile returns. Signing needs a fingerprint: press writes the image file whose path setup
 * publishes in a system property.
 */
package com.elvavel.safePad;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvavel.safePad.ui.LoginActivity;
import com.elvavel.safePad.ui.newui.BasicInformationActivity;
import com.elvavel.safePad.ui.newui.DangerNoticeActivity;
import com.elvavel.safePad.ui.newui.NewMainActivity;
import com.elvavel.safePad.ui.newui.OnePersonOneFileActivity;
import com.elvavel.safePad.ui.newui.PersonalTodoFaile;
import com.elvavel.safePad.ui.newui.SafeSiteCreateRequitmentActivity;
import com.elvavel.safePad.ui.newui.SafeTechnicalDisclosureActivity;
import com.elvavel.safePad.ui.newui.SafeTertiaryEducationActivity;
import com.elvavel.safePad.ui.newui.SafeproductionActivity;
import com.elvavel.safePad.ui.newui.SecurityCommitmentActivity;
import com.elvavel.safePad.ui.newui.SignAllActivity;
import com.elvavel.safePad.ui.newui.SignAllConfimActivity;
import com.elvavel.safePad.ui.newui.SignatureActivity;
import com.elvavel.safePad.ui.newui.SignatureAllActivity;
import com.elvavel.safePad.ui.newui.TemplateSelectionActivity;
import com.elvavel.safePad.ui.newui.TemplateSelectionForSignAllActivity;
import com.elvavel.safePad.ui.newui.TransferPersonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Old archives (archives_version "1"): each archive type signed, and all signed at once. */
@Config(shadows = OldArchiveTest.ParcelledExtras.class)
public class OldArchiveTest extends AppTestCase {

    /**
     * Android copies an Intent's extras (through a Parcel) when an activity is started; Robolectric passes the objects
     * themselves. The sign-all screen empties its list right after starting the signing screen with it, so the
     * started screen gets a copy here as on a device.
     */
    @Implements(Instrumentation.class)
    public static class ParcelledExtras extends ShadowInstrumentation {
        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                                                   Intent intent, int requestCode, Bundle options) {
            // A start without extras is passed through unchanged; only a Bundle gets the parcel
            // round trip.
            if (intent.getExtras() != null) {
                // Writing the Bundle out and reading it back creates new objects for every
                // parcelled value, so later changes to the caller's list do not reach the started
                // screen.
                Parcel p = Parcel.obtain();
                intent.getExtras().writeToParcel(p, 0);
                // The read must start at offset zero; without rewinding, createFromParcel would
                // read from the end of what was just written.
                p.setDataPosition(0);
                Bundle copy = Bundle.CREATOR.createFromParcel(p);
                // The app's class loader lets app-defined Parcelable or Serializable values
                // unmarshal when the copy is first read.
                copy.setClassLoader(who.getClassLoader());
                p.recycle();
                // The copy replaces the extras before super records the intent, so
                // peekNextStartedActivity and built activities see the copied values.
                intent.replaceExtras(copy);
            }
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
    }

    /** The serial fingerprint reader's image file: each write is one press of a finger. */
    private File print;

    @Before
    public void fingerprintReader() throws Exception {
        // A fresh temporary directory per test keeps presses from different tests apart; the file
        // itself does not exist until press writes it.
        print = new File(Files.createTempDirectory("reader").toFile(), "print.png");
        // deleteOnExit removes paths in reverse order of registration, so the file registered next
        // goes before its directory.
        print.getParentFile().deleteOnExit();
        print.deleteOnExit();
        // The app reads this property to find the reader's image file, so it must be set before
        // any signing screen opens.
        System.setProperty("safepad.fingerprint.image", print.getPath());
    }

    @After
    public void clearReader() {
        // Cleared so that no path outlives this test; the next test's setup publishes its own
        // file.
        System.clearProperty("safepad.fingerprint.image");
        // delete simply returns false when no press happened, which the test ignores.
        print.delete();
    }

    @Test
    public void eachArchiveTypeIsFilledSignedAndShowsSigned() throws Exception {
        registerWorker();
        ActivityController<OnePersonOneFileActivity> file = openFile();

        // Code "1" has a single template, so the education card opens directly; its fields fill
        // from the server asynchronously, hence the wait for the worker's name.
        SafeTertiaryEducationActivity education = newArchive(file.get(), "1", SafeTertiaryEducationActivity.class);
        waitFor(() -> "李四".contentEquals(((TextView) education.findViewById(R.id.security_name)).getText()));
        assertEquals("110101199003070017", ((TextView) education.findViewById(R.id.person_idcard_num)).getText().toString());
        // The education card has three levels, each with its own signing area and the image that
        // shows once that level is signed.
        sign(education, R.id.sign2, R.id.image3); // 公司级
        sign(education, R.id.sign4, R.id.image7); // 项目级
        sign(education, R.id.sign6, R.id.image11); // 班组级

        // The disclosure takes the longer route through the basic-information screen, which
        // supplies the place and discloser checked below.
        SafeTechnicalDisclosureActivity disclosure = next(disclosureTemplates(file.get()), SafeTechnicalDisclosureActivity.class);
        waitFor(() -> "安全技术交底记录".contentEquals(((TextView) disclosure.findViewById(R.id.nameforjishu)).getText()));
        assertEquals("K12+300 桥梁工地", ((TextView) disclosure.findViewById(R.id.jiaodi_palce)).getText().toString());
        sign(disclosure, R.id.liner1, R.id.image1);

        // screens and codes are parallel: codes[i] is the tile whose only template opens
        // screens.get(i).
        List<Class<? extends Activity>> screens = Arrays.asList(DangerNoticeActivity.class, SafeproductionActivity.class,
                SecurityCommitmentActivity.class, SafeSiteCreateRequitmentActivity.class);
        String[] codes = {"3", "4", "6", "7"};
        for (int i = 0; i < codes.length; i++) {
            Activity screen = newArchive(file.get(), codes[i], screens.get(i));
            // screen is declared inside the loop, so each lambda captures that iteration's
            // activity.
            waitFor(() -> "李四".contentEquals(((TextView) screen.findViewById(R.id.name)).getText()));
            sign(screen, R.id.liner1, R.id.image1);
        }

        // the server keeps each archive complete with the worker's signature under the type the template needs
        List<JSONObject> records = server.records("oldRecords");
        // Six records, one for each tile signed above: 1, 2, 3, 4, 6 and 7.
        assertEquals(6, records.size());
        JSONObject technical = find(records, "templateId", "v1-tpl-2");
        assertEquals("K12+300 桥梁工地", technical.getString("place"));
        assertEquals("王工", technical.getString("discloser"));
        for (JSONObject rec : records) {
            // Every signature entry must point at a file the app uploaded; a URL without a
            // matching file record fails here.
            for (Object o : rec.getJSONArray("archivesSignatureList")) {
                assertTrue(server.records("files").stream().anyMatch(f -> f.getString("filePath").equals(((JSONObject) o).getString("bSignatureFileUrl"))));
            }
        }
        // back on the worker's file every archive tile is green
        file.pause().stop().restart().start().resume();
        assertAllSigned(file.get());
    }

    @Test
    public void fiveTapsOnThePhotoSignEveryUnsignedArchiveAtOnce() throws Exception {
        JSONObject worker = registerWorker();
        JSONObject notice = signedDangerNotice(worker);
        // A second template for the commitment category, so its template field can be changed from
        // a list of two.
        JSONObject special = new JSONObject();
        special.put("categoryId", "v1-cat-6");
        special.put("name", "特种作业安全承诺书");
        special.put("version", "1");
        special.put("orgId", "org-0001");
        special.put("signTypes", Arrays.asList("8"));
        server.add("templates", special);
        ActivityController<OnePersonOneFileActivity> file = openFile();
        // green_5 marks tile "3" as signed by the seeded notice; person_3 marks tile "1" as still
        // unsigned.
        assertTileIcon(file.get(), "3", R.drawable.green_5);
        assertTileIcon(file.get(), "1", R.drawable.person_3);

        SignAllActivity all = tapPhotoFiveTimes(file.get());
        // the unsigned archives are offered, ticked, with their first template; the signed danger notice is not
        waitFor(() -> all.findViewById(R.id.ll_line1).getVisibility() == View.VISIBLE);
        int[] lines = {R.id.ll_line1, R.id.ll_line2, R.id.ll_line4, R.id.ll_line5, R.id.ll_line6};
        for (int line : lines) assertEquals(View.VISIBLE, all.findViewById(line).getVisibility());
        assertEquals(View.GONE, all.findViewById(R.id.ll_line3).getVisibility());
        assertEquals("安全三级教育卡", ((TextView) all.findViewById(R.id.safe_three_moban)).getText().toString());
        assertEquals("安全承诺书", ((TextView) all.findViewById(R.id.safe_commit_moban)).getText().toString());
        // the commitment's other template is chosen from the template list
        tap(all.findViewById(R.id.safe_commit_moban));
        TemplateSelectionForSignAllActivity choose = next(all, TemplateSelectionForSignAllActivity.class);
        RecyclerView rows = choose.findViewById(R.id.recycleview_select);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        clickRow(rows, 1);
        // Robolectric does not route results between activities built separately, so the
        // selection's result is handed to the sign-all screen here.
        shadowOf(all).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("特种作业安全承诺书", ((TextView) all.findViewById(R.id.safe_commit_moban)).getText().toString());
        type(all, R.id.et_site, "K12+300 桥梁工地");
        type(all, R.id.ed_person, "王工");
        tap(all.findViewById(R.id.next1));

        SignatureAllActivity sig = next(all, SignatureAllActivity.class);
        // The fingerprint is pressed before waiting, so the reader has an image to show.
        press();
        ImageView print = sig.findViewById(R.id.fingerprint_view);
        waitFor(() -> print.getDrawable() != null);
        draw(sig.findViewById(R.id.signature_pad));
        tap(sig.findViewById(R.id.bt_sign_submit));
        SignAllConfimActivity confirm = next(sig, SignAllConfimActivity.class);
        tap(confirm.findViewById(R.id.bt_sign_submit));
        OnePersonOneFileActivity after = next(confirm, OnePersonOneFileActivity.class);
        assertTrue(all.isFinishing());

        // the server holds the five archives signed with the one signature; the danger notice kept its own
        List<JSONObject> records = server.records("oldRecords");
        assertEquals(6, records.size());
        // The education record's first signature URL serves as the reference every other entry
        // must match.
        String signature = find(records, "templateId", "v1-tpl-1").getJSONArray("archivesSignatureList").getJSONObject(0).getString("bSignatureFileUrl");
        // Five templates, the commitment one being the special template chosen above rather than
        // the default.
        for (String template : new String[]{"v1-tpl-1", "v1-tpl-2", "v1-tpl-4", special.getString("id"), "v1-tpl-7"}) {
            for (Object o : find(records, "templateId", template).getJSONArray("archivesSignatureList")) {
                assertEquals(signature, ((JSONObject) o).getString("bSignatureFileUrl"));
            }
        }
        // Three entries, one for each education level, all carrying the same signature.
        assertEquals(3, find(records, "templateId", "v1-tpl-1").getJSONArray("archivesSignatureList").size());
        assertEquals("K12+300 桥梁工地", find(records, "templateId", "v1-tpl-2").getString("place"));
        // The notice keeps the signature it was seeded with; signing all did not touch it.
        assertEquals(notice.getJSONArray("archivesSignatureList").getJSONObject(0).getString("bSignatureFileUrl"),
                find(records, "templateId", "v1-tpl-3").getJSONArray("archivesSignatureList").getJSONObject(0).getString("bSignatureFileUrl"));
        assertAllSigned(after);
    }

    @Test
    public void aChosenTemplateOpensTheScreenOfItsType() throws Exception {
        registerWorker();
        String[] codes = {"1", "2", "3", "4", "6", "7"};
        // Each template's content text carries its code, so the screen can be matched to the
        // template picked.
        for (String code : codes) { // a second template for each type: the list is shown, none opens by itself
            JSONObject t = new JSONObject();
            t.put("categoryId", "v1-cat-" + code);
            t.put("name", "特种作业模板" + code);
            t.put("content1", "特种作业内容" + code);
            t.put("version", "1");
            t.put("orgId", "org-0001");
            t.put("signTypes", Arrays.asList(code));
            server.add("templates", t);
        }
        ActivityController<OnePersonOneFileActivity> file = openFile();
        List<Class<? extends Activity>> screens = Arrays.asList(SafeTertiaryEducationActivity.class, SafeTechnicalDisclosureActivity.class,
                DangerNoticeActivity.class, SafeproductionActivity.class, SecurityCommitmentActivity.class, SafeSiteCreateRequitmentActivity.class);
        // contents is parallel to codes and screens: the id of the view where each screen shows
        // the template's content.
        int[] contents = {R.id.company_enducation_text, R.id.content1, R.id.content, R.id.content, R.id.contet1, R.id.content};
        for (int i = 0; i < codes.length; i++) {
            TransferPersonActivity transfer = openTile(file.get(), codes[i]);
            tap(transfer.findViewById(R.id.ll_add));
            Activity from = transfer;
            if (codes[i].equals("2")) { // the disclosure first asks where and by whom; both are required
                BasicInformationActivity basics = next(transfer, BasicInformationActivity.class);
                type(basics, R.id.et_contact_jiaodi, "K12+300 桥梁工地");
                tap(basics.findViewById(R.id.next3));
                assertEquals("技术交底和交底人不能为空", ShadowToast.getTextOfLatestToast());
                // Only the place was typed, so the required discloser blocks the move to template
                // selection.
                assertNull(shadowOf(basics).peekNextStartedActivity());
                type(basics, R.id.et_contact_person, "王工");
                tap(basics.findViewById(R.id.next3));
                from = basics;
            }
            TemplateSelectionActivity select = next(from, TemplateSelectionActivity.class);
            RecyclerView rows = select.findViewById(R.id.recycleview_select);
            waitFor(() -> rows.getAdapter().getItemCount() == 2);
            // Both templates per type exist; only the added one contains the search word, so the
            // list drops to one row.
            type(select, R.id.et_search, "特种");
            tap(select.findViewById(R.id.search_liner));
            waitFor(() -> rows.getAdapter().getItemCount() == 1);
            // One remaining row does not open anything by itself; a click is still needed.
            assertNull(shadowOf(select).peekNextStartedActivity());
            clickRow(rows, 0);
            Activity screen = next(select, screens.get(i));
            // The selection screen finishes once the chosen screen is started, so Back does not
            // return to it.
            assertTrue(select.isFinishing());
            String content = "特种作业内容" + codes[i];
            int view = contents[i];
            waitFor(() -> content.contentEquals(((TextView) screen.findViewById(view)).getText()));
            if (codes[i].equals("2")) {
                assertEquals("K12+300 桥梁工地", ((TextView) screen.findViewById(R.id.jiaodi_palce)).getText().toString());
                assertEquals("王工", ((TextView) screen.findViewById(R.id.zhiye)).getText().toString());
            }
        }

        // chosen while the network is down, the disclosure has no record: its signature areas open nothing
        TemplateSelectionActivity select = disclosureTemplates(file.get());
        RecyclerView rows = select.findViewById(R.id.recycleview_select);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The server stops after the list has loaded, so the list is shown but the record for the
        // chosen template cannot be created.
        server.stop();
        clickRow(rows, 0);
        SafeTechnicalDisclosureActivity disclosure = next(select, SafeTechnicalDisclosureActivity.class);
        // settle lets the failed call finish before the signature areas are tapped.
        settle();
        tap(disclosure.findViewById(R.id.liner1));
        tap(disclosure.findViewById(R.id.sign1));
        // Neither area opens a signing screen once the record is missing.
        assertNull(shadowOf(disclosure).peekNextStartedActivity());
    }

    @Test
    public void anArchiveIsReopenedFromItsListAndDeleted() throws Exception {
        JSONObject worker = registerWorker();
        signedDangerNotice(worker);
        ActivityController<OnePersonOneFileActivity> file = openFile();
        assertTileIcon(file.get(), "3", R.drawable.green_5);
        TransferPersonActivity transfer = openTile(file.get(), "3");
        RecyclerView rows = transfer.findViewById(R.id.recycleview_select);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Clicking the row opens the stored paper; the row is then read again to check its name
        // and status text.
        clickRow(rows, 0);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("岗位危险告知书", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("完成", ((TextView) row.findViewById(R.id.status)).getText().toString());
        DangerNoticeActivity notice = next(transfer, DangerNoticeActivity.class); // the signed paper, as kept
        assertEquals(View.VISIBLE, notice.findViewById(R.id.image1).getVisibility());

        // row fetches the holder view again, since the earlier click may have rebound the row.
        tap(row(rows, 0).findViewById(R.id.checkbox_delte));
        tap(transfer.findViewById(R.id.delete_lin));
        // Deletion asks first; only the dialog's confirm button sends it.
        waitFor(OldArchiveTest::confirmShowing);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(server.records("oldRecords").isEmpty());
        file.pause().stop().restart().start().resume();
        // With the record deleted, the tile falls back to its unsigned icon.
        assertTileIcon(file.get(), "3", R.drawable.person_5);
    }

    @Test
    public void nothingIsSignedWithoutASignatureOrAChoice() throws Exception {
        registerWorker();
        ActivityController<OnePersonOneFileActivity> file = openFile();
        DangerNoticeActivity notice = newArchive(file.get(), "3", DangerNoticeActivity.class);
        waitFor(() -> "李四".contentEquals(((TextView) notice.findViewById(R.id.name)).getText()));
        tap(notice.findViewById(R.id.liner1));
        SignatureActivity sig = next(notice, SignatureActivity.class);
        // Submitting a blank pad is refused: the toast shows, nothing is uploaded and the signing
        // screen stays open.
        tap(sig.findViewById(R.id.bt_sign_submit));
        assertEquals("请签字，才能提交", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.records("files").isEmpty());
        assertFalse(sig.isFinishing());

        SignAllActivity all = tapPhotoFiveTimes(file.get());
        waitFor(() -> all.findViewById(R.id.ll_line1).getVisibility() == View.VISIBLE);
        int[] ticks = {R.id.ck_safethreeed, R.id.ck_danger_notice, R.id.ck_safe_product, R.id.ck_safecommit, R.id.ck_safe_create};
        // The ticks start in the app's default state, so each ticked box is unticked rather than
        // tapped blindly.
        for (int tick : ticks) if (((CheckBox) all.findViewById(tick)).isChecked()) tap(all, tick);
        if (((CheckBox) all.findViewById(R.id.checkbox_safesati)).isChecked()) tap(all, R.id.checkbox_safesati);
        tap(all.findViewById(R.id.next1));
        assertEquals("至少选择一个模板才能进行签字", ShadowToast.getTextOfLatestToast());
        // With only the disclosure ticked, its place and discloser become required, checked in
        // that order.
        tap(all, R.id.checkbox_safesati);
        tap(all.findViewById(R.id.next1));
        assertEquals("交底地点不能为空", ShadowToast.getTextOfLatestToast());
        type(all, R.id.et_site, "K12+300 桥梁工地");
        tap(all.findViewById(R.id.next1));
        assertEquals("交底人不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(all).peekNextStartedActivity());
        type(all, R.id.ed_person, "王工");
        tap(all.findViewById(R.id.next1));
        SignatureAllActivity signAll = next(all, SignatureAllActivity.class);
        tap(signAll.findViewById(R.id.bt_sign_submit));
        assertEquals("请签字，才能提交", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(signAll).peekNextStartedActivity());
        assertTrue(server.records("files").isEmpty());
    }

    /** The hidden way to sign all: five quick taps on the worker's photo. */
    private static SignAllActivity tapPhotoFiveTimes(OnePersonOneFileActivity file) {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10)); // the pad has been on a while: taps are timed by uptime
        ImageView photo = file.findViewById(R.id.head_iamge);
        // The five taps follow one another with no clock advance between them.
        for (int i = 0; i < 5; i++) tap(photo);
        return next(file, SignAllActivity.class);
    }

    /** The danger notice the worker signed earlier, as the server keeps it. */
    private JSONObject signedDangerNotice(JSONObject worker) throws Exception {
        // Stores the image as an uploaded file; its record supplies the id and path the signature
        // entry refers to.
        JSONObject image = server.file("sign.png", pngBytes());
        JSONObject entry = new JSONObject();
        // Type "5" is the signature entry type this seeded record uses.
        entry.put("type", "5");
        entry.put("bSignatureFileUrl", image.getString("filePath"));
        entry.put("bsignatureIds", Arrays.asList(image.getString("id")));
        entry.put("signatureDate", System.currentTimeMillis());
        entry.put("createTime", System.currentTimeMillis());
        JSONObject rec = new JSONObject();
        rec.put("templateId", "v1-tpl-3");
        rec.put("categoryId", "v1-cat-3");
        rec.put("orgPersonId", worker.getString("id"));
        rec.put("orgId", "org-0001");
        rec.put("name", "岗位危险告知书");
        rec.put("createTime", System.currentTimeMillis());
        rec.put("archivesSignatureList", new JSONArray(Arrays.asList(entry)));
        // Returns the stored record, whose signature URL the sign-all test compares with the
        // server's copy afterwards.
        return server.add("oldRecords", rec);
    }

    /** Taps a signing area of an archive screen, signs there with pad and finger, and checks the signature shows. */
    private void sign(Activity screen, int area, int image) throws Exception {
        tap(screen.findViewById(area));
        SignatureActivity sig = next(screen, SignatureActivity.class);
        // The finger is pressed before waiting, so the signing screen can load the reader's image.
        press();
        ImageView print = sig.findViewById(R.id.fingerprint_view);
        waitFor(() -> print.getDrawable() != null);
        draw(sig.findViewById(R.id.signature_pad));
        // the submit button ignores a tap within a second of the last guarded one
        guardedClick(sig, R.id.bt_sign_submit);
        // After submit the screen either finishes or asks for confirmation; waiting on both avoids
        // hanging on the dialog case.
        waitFor(() -> sig.isFinishing() || confirmShowing());
        if (!sig.isFinishing()) { // same day as another education level: the app asks, the educator confirms
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm));
            waitFor(sig::isFinishing);
        }
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The archive screen receives the signing screen's result by hand, which makes the signed
        // image visible.
        shadowOf(screen).receiveResult(sig.getIntent(), shadowOf(sig).getResultCode(), shadowOf(sig).getResultIntent());
        assertEquals(View.VISIBLE, screen.findViewById(image).getVisibility());
    }

    private static boolean confirmShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Requires the confirm button, so other dialogs, such as a loading dialog, do not count as
        // the question.
        return d != null && d.isShowing() && d.findViewById(R.id.bt_confirm) != null;
    }

    /** A finger pressed on the serial reader: the reader's image file is written anew. */
    private void press() throws Exception {
        // Every press writes the same bytes; rewriting the file is what counts as a new press.
        Files.write(print.toPath(), pngBytes());
    }

    /** Logs in with archives_version "1", opens the worker from the archive to-do list: his file. */
    private ActivityController<OnePersonOneFileActivity> openFile() {
        // The version parameter is set before login, so the app reads archives_version "1" as it
        // starts.
        server.param("archives_version", "1");
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The login screen shows the platform name once its settings load; logging in earlier
        // would race that load.
        waitFor(() -> "平安工地实名制管理平台".contentEquals(((TextView) login.findViewById(R.id.tv_setting_name)).getText()));
        NewMainActivity home = login(login, "admin", "123456");
        tap(home.findViewById(R.id.foreach_file_btn));
        PersonalTodoFaile todo = next(home, PersonalTodoFaile.class);
        ListView list = todo.findViewById(R.id.person_todofor_refresh);
        // The adapter count includes header and footer views, so the wait is for at least one real
        // row.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        tap(row(list, 0).findViewById(R.id.item));
        waitFor(() -> shadowOf(todo).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, which is then used to build the file screen
        // by hand with the same extras.
        Intent intent = shadowOf(todo).getNextStartedActivity();
        assertEquals(OnePersonOneFileActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the tiles are laid out
        // when the controller returns.
        return Robolectric.buildActivity(OnePersonOneFileActivity.class, intent).setup();
    }

    /** The archive list of a tile (codes: a, b drawn by the app, then the server's 1..7). */
    private TransferPersonActivity openTile(OnePersonOneFileActivity file, String code) {
        RecyclerView tiles = file.findViewById(R.id.file_grideView);
        // Nine tiles: "a" and "b" from the app, then the server's codes 1 to 7, in the order
        // position uses.
        waitFor(() -> tiles.getAdapter().getItemCount() == 9);
        clickRow(tiles, position(code));
        return next(file, TransferPersonActivity.class);
    }

    /** Adds a disclosure: where and by whom, then its templates. */
    private TemplateSelectionActivity disclosureTemplates(OnePersonOneFileActivity file) {
        TransferPersonActivity transfer = openTile(file, "2");
        tap(transfer.findViewById(R.id.ll_add));
        BasicInformationActivity basics = next(transfer, BasicInformationActivity.class);
        type(basics, R.id.et_contact_jiaodi, "K12+300 桥梁工地");
        type(basics, R.id.et_contact_person, "王工");
        tap(basics.findViewById(R.id.next3));
        return next(basics, TemplateSelectionActivity.class);
    }

    /** Adds an archive of a tile's type: the only template opens its screen at once. */
    private <T extends Activity> T newArchive(OnePersonOneFileActivity file, String code, Class<T> screen) {
        TransferPersonActivity transfer = openTile(file, code);
        tap(transfer.findViewById(R.id.ll_add));
        TemplateSelectionActivity select = next(transfer, TemplateSelectionActivity.class);
        // With only one template, the selection screen starts the archive screen without a click.
        return next(select, screen);
    }

    private void assertTileIcon(OnePersonOneFileActivity file, String code, int icon) {
        RecyclerView tiles = file.findViewById(R.id.file_grideView);
        waitFor(() -> {
            // The tile may not be bound yet, so the check returns false and waitFor tries again.
            if (tiles.getAdapter().getItemCount() <= position(code)) return false;
            ImageView v = row(tiles, position(code)).findViewById(R.id.onefile_image);
            // The icon is identified by the resource id it was created from, not by comparing
            // bitmaps.
            return v != null && v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == icon;
        });
    }

    /** The archive tiles 1-4, 6 and 7 show their green (signed) icons. */
    private void assertAllSigned(OnePersonOneFileActivity file) {
        String[] codes = {"1", "2", "3", "4", "6", "7"};
        // green is parallel to codes; tile 5 is not signed in these tests and is left out.
        int[] green = {R.drawable.green_3, R.drawable.green_4, R.drawable.green_5, R.drawable.green_6, R.drawable.green_7, R.drawable.green_9};
        for (int i = 0; i < codes.length; i++) assertTileIcon(file, codes[i], green[i]);
    }

    private static int position(String code) {
        // Returns -1 for a code outside the list, e.g. position("8") gives -1.
        return Arrays.asList("a", "b", "1", "2", "3", "4", "5", "6", "7").indexOf(code);
    }

    private static JSONObject find(List<JSONObject> records, String key, String value) {
        // Returns the first match or null; a record without the key does not match, because
        // value.equals(null) is false.
        return records.stream().filter(r -> value.equals(r.getString(key))).findFirst().orElse(null);
    }

    /** A worker as registration leaves it on the server: the ID card, then the org person. */
    private JSONObject registerWorker() throws Exception {
        // The pattern uses the default time zone, so both dates become midnight local time in
        // epoch milliseconds.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        JSONObject card = new JSONObject();
        card.put("idNo", "110101199003070017");
        card.put("name", "李四");
        card.put("nation", "汉");
        card.put("address", "北京市东城区东华门街道");
        card.put("issueUnit", "北京市公安局东城分局");
        card.put("validPeriod", "2015.01.01-2035.01.01");
        card.put("sex", "1");
        card.put("birthday", day.parse("1990-03-07").getTime());
        // The ID card goes in first, and the person refers to it by the same ID number.
        server.add("idCards", card);
        JSONObject p = new JSONObject();
        p.put("orgId", "org-0001");
        p.put("idNo", "110101199003070017");
        p.put("inOutStatus", "1");
        p.put("code", "BD01001");
        p.put("type", "1");
        p.put("postCode", "P05");
        p.put("departmentCode", "D03");
        p.put("team", "team-01");
        p.put("degree", "2");
        p.put("healthStatus", "1");
        p.put("cellphone", "13800000002");
        p.put("inTime", day.parse("2024-03-01").getTime());
        p.put("isRealName", "1");
        p.put("certifiedStatus", "0");
        // Returns the stored person, whose id links the seeded notice to this worker.
        return server.add("persons", p);
    }

    /** A small picture (a fingerprint or a kept signature). */
    private static byte[] pngBytes() throws Exception {
        // A 40 by 60 black picture with one white pixel, so it is not blank and encodes quickly.
        BufferedImage img = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        img.setRGB(10, 10, 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
