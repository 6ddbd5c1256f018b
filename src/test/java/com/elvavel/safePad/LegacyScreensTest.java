/*
 * Starts legacy screens directly with intents under Robolectric and drives them by taps and
 * typing. A test server's record collections (persons, idCards, signs, files, templates and
 * others) are seeded with kv before a screen opens, and read back afterwards to check what the
 * screen sent. Device input comes from system properties naming an ID-card file, a serial device,
 * a fingerprint image and a face image. Tests set them before or while a screen waits, and
 * clearDevices removes all four after each test. Screens the tested screen starts for a result get
 * their results handed back with receiveResult. fieldOf reads a screen's private fields, so tests
 * can wait until its lists have loaded.
 */
package com.elvavel.safePad;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvavel.album.ImageItem;
import com.elvavel.album.PreviewImageActivity;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.bean.FileBean;
import com.elvavel.safePad.bean.PersonInfoBean;
import com.elvavel.safePad.services.AlarmReceive;
import com.elvavel.safePad.services.AlarmService;
import com.elvavel.safePad.ui.PersonnelRegisterNewActivity;
import com.elvavel.safePad.ui.PhotoActivity;
import com.elvavel.safePad.ui.RegisterActivity;
import com.elvavel.safePad.ui.RegisteredSearchActivity;
import com.elvavel.safePad.ui.SignFingerprintActivity;
import com.elvavel.safePad.ui.SignInActivity;
import com.elvavel.safePad.ui.newui.CropActivity;
import com.elvavel.safePad.ui.newui.FaceCheckInActivity;
import com.elvavel.safePad.ui.newui.IdCardInformationActivity;
import com.elvavel.safePad.ui.newui.NewFigerPrintActivity;
import com.elvavel.safePad.ui.newui.NewFigerPrintActivityEdit;
import com.elvavel.safePad.ui.newui.NewMainActivity;
import com.elvavel.safePad.ui.newui.NewOnePersonOneFileActivity;
import com.elvavel.safePad.ui.newui.NewSafeCampaignNewActivity;
import com.elvavel.safePad.ui.newui.NewSignFingerprintActivity;
import com.elvavel.safePad.ui.newui.NewSignatureActivity;
import com.elvavel.safePad.ui.newui.NewTemplateActivity;
import com.elvavel.safePad.ui.newui.NewTemplateSelectionActivity;
import com.elvavel.safePad.ui.newui.NewTransferPersonActivity;
import com.elvavel.safePad.ui.newui.PersonnelInformationActivity;
import com.elvavel.safePad.ui.newui.RealNameRegistration;
import com.elvavel.safePad.ui.newui.RealNameRegistrationEdit;
import com.elvavel.safePad.ui.newui.SetFaceAndUserPhotoActivity;
import com.elvavel.safePad.ui.newui.SetSignImageActivity;
import com.elvavel.safePad.ui.newui.SignActivity;
import com.elvavel.safePad.util.EncryptionUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app opens, started as Android would start them. */
public class LegacyScreensTest extends AppTestCase {

    /**
     * Several checks use this ID number to find server records: the registration wizard, worker(),
     * personBean() and self-registration.
     */
    private static final String ID_NO = "110101199003071233";

    @After
    public void clearDevices() {
        // Clears all four device properties, so a later test's screen finds no card, finger or
        // face left over from this one.
        for (String p : new String[]{"safepad.serial.device", "safepad.idcard.file", "safepad.fingerprint.image", "safepad.face.image"}) {
            System.clearProperty(p);
        }
    }

    // ---------------------------------------------------------------- registration wizard

    @Test
    public void registrationWizardReadsTheCardTakesAFingerprintAndSubmitsThePerson() throws Exception {
        // This is the same 1280-byte card layout that CardReaderTest builds, and the wizard reads
        // it through the idcard.file property.
        File card = CardReaderTest.write(CardReaderTest.cardData("张三丰", ID_NO));
        System.setProperty("safepad.idcard.file", card.getPath());
        System.setProperty("safepad.fingerprint.image", image(40).getPath());
        login();
        PersonnelRegisterNewActivity wizard = start(PersonnelRegisterNewActivity.class, new Intent());
        // The wizard sets result once it has read the card, and the birthday shown is the card's
        // eight-digit date with dashes inserted.
        waitFor(() -> wizard.result != null);
        assertEquals("张三丰", ((TextView) wizard.findViewById(R.id.tv_idcard_name)).getText().toString());
        assertEquals("1990-03-07", ((TextView) wizard.findViewById(R.id.tv_idcard_birthday)).getText().toString());

        tap(wizard, R.id.next1);
        waitFor(() -> {
            // The fingerprint step has taken the finger once the first row of its list shows an
            // image.
            ImageView first = row((RecyclerView) wizard.findViewById(R.id.rv_finger), 0).findViewById(R.id.iv_item_finger);
            return first.getDrawable() != null;
        });
        tap(wizard, R.id.next2);
        waitFor(() -> wizard.findViewById(R.id.et_contact) != null);
        type(wizard, R.id.et_contact, "13800001111");
        // The choice dialogs need personTypeList to be loaded, or there is no first row to pick.
        waitFor(() -> !((List<?>) fieldOf(fieldOf(wizard, "fragmentBaseinfo"), "personTypeList")).isEmpty());
        // Type, department and post each take the first choice offered. The server then receives
        // type "1" and department "D01", as asserted below.
        for (int field : new int[]{R.id.tv_type, R.id.tv_department, R.id.tv_post}) {
            settle(); // a step's views ignore a second tap within half a second
            tap(wizard, field);
            // Each field's choices open as a dialog fragment tagged base_info_dialog. The loop
            // waits until it has gone again, so the next field's tap opens a fresh one under the
            // same tag.
            waitFor(() -> wizard.getFragmentManager().findFragmentByTag("base_info_dialog") != null);
            DialogFragment choices = (DialogFragment) wizard.getFragmentManager().findFragmentByTag("base_info_dialog");
            tap(row((RecyclerView) choices.getDialog().findViewById(R.id.rv_baseinfo), 0).findViewById(R.id.tv_menu));
            waitFor(() -> wizard.getFragmentManager().findFragmentByTag("base_info_dialog") == null);
        }
        settle();
        tap(wizard, R.id.next3);
        tap(wizard, R.id.next4);
        tap(wizard, R.id.bt_submit);
        waitFor(() -> "人员信息采集成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit shows the toast and finishes the wizard.
        assertTrue(wizard.isFinishing());

        JSONObject idCard = server.records("idCards").stream().filter(c -> ID_NO.equals(c.getString("idNo"))).findFirst().get();
        assertEquals("张三丰", idCard.getString("name"));
        JSONObject person = server.records("persons").get(0);
        assertEquals(ID_NO, person.getString("idNo"));
        assertEquals("13800001111", person.getString("cellphone"));
        assertEquals("1", person.getString("type"));
        assertEquals("D01", person.getString("departmentCode"));
        assertNotNull(person.get("inTime"));
        // Exactly one fingerprint record is saved for this ID number.
        assertEquals(1, server.records("fingerprints").stream().filter(f -> ID_NO.equals(f.getString("idNo"))).count());
    }

    // ---------------------------------------------------------------- fingerprint and photo step, edit screens

    /** The person as the registration screen before the fingerprint step fills it. */
    private static PersonInfoBean personBean() {
        // These codes are what the fingerprint step and edit flow carry to the server; for
        // example, the step test expects department "D02" from here.
        PersonInfoBean bean = new PersonInfoBean();
        bean.setIdNo(ID_NO);
        bean.setType("1");
        bean.setPostCode("P02");
        bean.setDepartmentCode("D02");
        bean.setInTime("2024-03-01");
        bean.setCellphone("13800001111");
        bean.setCertifiedStatus("1");
        bean.setCategoryStatus("2");
        bean.setHonour("1");
        return bean;
    }

    /** Chooses a picture in the album that the screen opens with the view's click. */
    private static void choosePhoto(Activity screen, int view, File picture) {
        tap(screen.findViewById(view));
        choosePhoto(screen, picture);
    }

    /** Chooses a picture in the album that the screen has opened. */
    private static void choosePhoto(Activity screen, File picture) {
        // The album is started for a result, and its intent is taken from the for-result queue.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The same start is also dropped from the plain started-activity queue, so a later lookup
        // of the next started screen does not return the album.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowAllPhotoActivity.class.getName(), album.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.setImagePath(picture.getPath());
        // The selection is a single item in the album's static list, wrapped in a fresh ArrayList
        // so the screen can change it.
        ShowAllPhotoActivity.tempSelectBitmap = new ArrayList<>(Collections.singletonList(item));
        // The returned intent is empty, so the screen must take the chosen picture from
        // tempSelectBitmap.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void fingerprintAndPhotoStepRegistersThePersonAndOpensTheirFile() throws Exception {
        // The two earlier registration screens are opened first, so the test can check that
        // success finishes them too.
        Activity[] before = registrationScreens();
        NewFigerPrintActivity step = start(NewFigerPrintActivity.class,
                new Intent().putExtra("idNum", ID_NO).putExtra("personbean", personBean()));
        choosePhoto(step, R.id.iv_take_photo, image(90));
        waitFor(() -> ((ImageView) step.findViewById(R.id.iv_take_photo)).getDrawable() != null);

        // After the photo is chosen, next3 saves the person and opens their file with the new
        // person's server id.
        guardedClick(step, R.id.next3);
        NewOnePersonOneFileActivity file = next(step, NewOnePersonOneFileActivity.class);
        assertEquals("身份登记成功", ShadowToast.getTextOfLatestToast());
        // The step closes itself and both screens that registrationScreens opened.
        assertTrue(step.isFinishing() && before[0].isFinishing() && before[1].isFinishing());
        JSONObject person = server.records("persons").get(0);
        assertEquals(person.getString("id"), file.getIntent().getStringExtra("idNum"));
        assertEquals(ID_NO, person.getString("idNo"));
        assertEquals("13800001111", person.getString("cellphone"));
        assertEquals("D02", person.getString("departmentCode"));
        // The chosen photo is stored as a file in folder "idCard" and linked as the person's
        // photoId.
        assertEquals("idCard", server.records("files").stream()
                .filter(f -> f.getString("id").equals(person.getString("photoId"))).findFirst().get().getString("folderName"));
    }

    /**
     * The screens the old registration steps close when they succeed: the ID-card screen (home → register button)
     * and the registration form, open with the person read from the card.
     */
    private Activity[] registrationScreens() {
        // The server must already know the card before the register button opens the ID-card
        // screen.
        idCard("张三丰", ID_NO);
        NewMainActivity home = login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        tap(home.findViewById(R.id.personnel_register_btn));
        // Index 0 is the ID-card screen and index 1 is the registration form; callers check
        // isFinishing on both.
        return new Activity[]{next(home, IdCardInformationActivity.class), start(RealNameRegistration.class,
                new Intent().putExtra("idnum", ID_NO).putExtra("personbean", personBean()))};
    }

    /** An ID card as the server keeps it once read and registered. */
    private void idCard(String name, String idNo) {
        server.add("idCards", kv("idNo", idNo, "name", name, "sex", "1", "nation", "汉", "address", "北京市东城区测试路1号",
                "birthday", 636739200000L));
    }

    /** A registered worker on the server, as the fingerprint and photo step leaves them. */
    private JSONObject worker() {
        // Registers the default test person; each call also seeds their ID card.
        return worker("张三丰", ID_NO);
    }

    private JSONObject worker(String name, String idNo) {
        idCard(name, idNo);
        // orgId "org-0001" is the organisation that the categories, templates and activities in
        // these tests also use. The edit test expects the codes D02, P02 and type 1 to show as the
        // server's department, post and type names.
        return server.add("persons", kv("orgId", "org-0001", "idNo", idNo, "type", "1", "postCode", "P02",
                "departmentCode", "D02", "inTime", 1709251200000L, "cellphone", "13800001111", "certifiedStatus", "1",
                "categoryStatus", "2", "performancePerson", "1", "inOutStatus", "1"));
    }

    @Test
    public void editScreensShowThePersonAndSaveTheChanges() throws Exception {
        JSONObject person = worker();
        // server.add returns the stored record itself. A put here changes what the edit screen
        // loads, and the later asserts on person see what the screen saved.
        person.put("signaturePicUrl", "upload/sign.png");
        login();
        RealNameRegistrationEdit edit = start(RealNameRegistrationEdit.class, new Intent().putExtra("id", person.getString("id")));
        // The contact field holds the seeded number only once the screen has loaded the person.
        waitFor(() -> "13800001111".equals(text(edit, R.id.et_contact)));
        assertEquals("安全环保部", text(edit, R.id.tv_department));
        assertEquals("专职安全员", text(edit, R.id.tv_post1));
        assertEquals("作业人员", text(edit, R.id.tv_type));
        type(edit, R.id.et_contact, "13900002222");
        type(edit, R.id.edit_healthy, "良好");

        tap(edit.findViewById(R.id.next3));
        NewFigerPrintActivityEdit prints = next(edit, NewFigerPrintActivityEdit.class);
        // Waits until the fingerprint edit screen has fetched the person into this field before
        // tapping next.
        waitFor(() -> fieldOf(prints, "getPersonBasicByIdBean") != null);
        guardedClick(prints, R.id.next3);
        NewOnePersonOneFileActivity file = next(prints, NewOnePersonOneFileActivity.class);
        assertEquals(person.getString("id"), file.getIntent().getStringExtra("idNum"));
        assertTrue(edit.isFinishing());
        // The new contact number reaches the stored record.
        assertEquals("13900002222", person.getString("cellphone"));
        // Fields the edit flow did not touch, such as performancePerson and the signature URL,
        // survive the save.
        assertEquals("1", person.getString("performancePerson"));
        assertEquals("upload/sign.png", person.getString("signaturePicUrl"));
    }

    // ---------------------------------------------------------------- person file

    @Test
    public void personFileOpensACategoryAndANewRecordIsSignedFromItsTemplate() {
        JSONObject person = worker();
        // a category of the project's own (no code: the file opens its records), with one template the worker signs
        server.add("categories", kv("id", "cat-czgc", "name", "安全操作规程", "version", "2", "sort", 7, "orgId", "org-0001"));
        server.add("templates", kv("id", "tpl-czgc-01", "categoryId", "cat-czgc", "name", "安全操作规程确认书", "version", "2",
                "orgId", "org-0001", "groupIds", Collections.singletonList("grp-worker")));
        login();
        NewOnePersonOneFileActivity file = start(NewOnePersonOneFileActivity.class,
                new Intent().putExtra("idNum", person.getString("id")).putExtra("flg", "1"));
        // Waits until both the person's name and the category tiles have loaded.
        waitFor(() -> "张三丰".equals(text(file, R.id.person_name)) && !((List<?>) fieldOf(file, "qureyByOrgBeanBeans")).isEmpty());
        List<?> tiles = fieldOf(file, "qureyByOrgBeanBeans");
        // The tile is found by name because its position depends on the other categories the
        // server returns and their sort. If no tile has this name, the loop runs past the list's
        // end.
        int danger = 0;
        while (!"安全操作规程".equals(fieldOf(tiles.get(danger), "name"))) {
            danger++;
        }
        tap(row((RecyclerView) file.findViewById(R.id.file_grideView), danger));
        NewTransferPersonActivity records = next(file, NewTransferPersonActivity.class);
        tap(records.findViewById(R.id.ll_add));
        NewTemplateSelectionActivity select = next(records, NewTemplateSelectionActivity.class);
        NewTemplateActivity template = next(select, NewTemplateActivity.class);
        // Tag "1" opens the template for a new record.
        assertEquals("1", template.getIntent().getStringExtra("tag"));
        waitFor(() -> "安全操作规程确认书".equals(text(template, R.id.tv_title)));

        RecyclerView columns = template.findViewById(R.id.template_rv);
        // Row 1's add button opens the signature pad for that column.
        tap(row(columns, 1).findViewById(R.id.add_ll));
        NewSignatureActivity sign = next(template, NewSignatureActivity.class);
        draw(sign.findViewById(R.id.signature_pad));
        guardedClick(sign, R.id.bt_sign_submit);
        waitFor(sign::isFinishing);
        // The pad's result code and intent are handed back to the template screen, as the pad
        // returns them.
        shadowOf(template).receiveResult(shadowOf(template).getNextStartedActivityForResult().intent,
                shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        tap(template.findViewById(R.id.commit_bt));
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject record = server.records("records").get(0);
        assertEquals(person.getString("id"), record.getString("orgPersonId"));
        assertEquals("tpl-czgc-01", record.getString("templateId"));
        String signature = record.getJSONObject("values").getString("person_signature");
        // The record stores the signature as the path of a file the server holds.
        assertTrue(server.records("files").stream().anyMatch(f -> signature.equals(f.getString("filePath"))));

        // the category's list, opened again, holds the record; its row opens it (tag 2)
        NewTransferPersonActivity again = start(NewTransferPersonActivity.class, records.getIntent());
        RecyclerView rows = again.findViewById(R.id.recycleview_select);
        // Waits until the reopened list has fetched the new record as its only row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        clickRow(rows, 0);
        NewTemplateActivity opened = next(again, NewTemplateActivity.class);
        assertEquals("2", opened.getIntent().getStringExtra("tag"));
        assertEquals(record.getString("id"), opened.getIntent().getStringExtra("id"));
        waitFor(() -> "安全操作规程确认书".equals(text(opened, R.id.tv_title)));
    }

    // ---------------------------------------------------------------- sign-in lists, activity photos

    /** A safety meeting with the workers invited (not signed in yet). */
    private JSONObject meeting(JSONObject... invited) {
        // Each invited worker gets a signs record with isSignIn "2". The tests expect "1" once the
        // worker has signed in, and "2" again after a deletion or cancel.
        JSONObject meeting = server.add("activities", kv("name", "班前安全讲话", "type", "1", "status", "1", "orgId", "org-0001",
                "createdTime", System.currentTimeMillis()));
        for (JSONObject p : invited) {
            server.add("signs", kv("activityId", meeting.getString("id"), "orgPersonId", p.getString("id"), "isSignIn", "2"));
        }
        return meeting;
    }

    /** The worker's fingerprint as registered on the server, and the reader on its serial port; the finger is pressed with {@link #press}. */
    private File fingerprintOf(JSONObject worker) throws IOException {
        File print = image(40);
        // The fingerprint image is stored as a server file, and the fingerprint record points to
        // it by imageId.
        JSONObject file = server.file("finger.png", Files.readAllBytes(print.toPath()));
        server.add("fingerprints", kv("idNo", worker.getString("idNo"), "type", "1", "imageId", file.getString("id")));
        // The serial device property names the print file, just as the sign-in tests set it before
        // pressing.
        System.setProperty("safepad.serial.device", print.getPath());
        return print;
    }

    /** Presses the finger on the reader, once its screen has loaded: the reader's stand-in polls for it. */
    private static void press(File print) {
        // Pressing only sets the image property; the screen's reader picks it up while it polls.
        System.setProperty("safepad.fingerprint.image", print.getPath());
    }

    /** From login, the meeting's sign-in screen once the worker has pressed his registered finger. */
    private SignInActivity signedIn(JSONObject worker) throws IOException {
        JSONObject meeting = meeting(worker);
        File print = fingerprintOf(worker);
        login();
        SignInActivity signIn = start(SignInActivity.class, new Intent().putExtra("id", meeting.getString("id")));
        waitFor(() -> signIn.findViewById(R.id.no_data_tip).isShown()); // no one signed in yet
        press(print);
        // The sign-in count turning "1" means the print matched the registered one and the server
        // recorded it.
        waitFor(() -> "1".equals(text(signIn, R.id.sign_in_num)));
        return signIn;
    }

    private JSONObject signOf(JSONObject worker) {
        // Returns the first signs record for the worker; get() throws if the worker has none.
        return server.records("signs").stream().filter(sg -> worker.getString("id").equals(sg.getString("orgPersonId"))).findFirst().get();
    }

    @Test
    public void fingerprintSignInListsTheWorkerAndDeletingSignsThemOut() throws Exception {
        JSONObject worker = worker();
        SignInActivity signIn = signedIn(worker);
        assertEquals("1", signOf(worker).getString("isSignIn"));
        // Row 0 shows the worker's name and the department name the server gives for D02.
        View row = row((ListView) signIn.findViewById(R.id.member_list), 0);
        assertEquals("张三丰", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("安全环保部", ((TextView) row.findViewById(R.id.department)).getText().toString());

        tap(row((ListView) signIn.findViewById(R.id.member_list), 0).findViewById(R.id.delete_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        waitFor(() -> "0".equals(text(signIn, R.id.sign_in_num)));
        // Deleting the row and confirming sets the sign record back to "2" and the count to "0".
        assertEquals("2", signOf(worker).getString("isSignIn"));

        // This button opens the tip_dialog fragment, which closes through its iv_cancel view.
        tap(signIn.findViewById(R.id.bt_not_identification));
        waitFor(() -> signIn.getFragmentManager().findFragmentByTag("tip_dialog") != null);
        DialogFragment tip = (DialogFragment) signIn.getFragmentManager().findFragmentByTag("tip_dialog");
        assertTrue(tip.getDialog().isShowing());
        tap(tip.getDialog().findViewById(R.id.iv_cancel));
        waitFor(() -> signIn.getFragmentManager().findFragmentByTag("tip_dialog") == null);
    }

    @Test
    public void aSignInWhoseDeletionFailsStaysListed() throws Exception {
        SignInActivity signIn = signedIn(worker());

        server.stop(); // the network is gone
        // The delete request now fails because the server has stopped.
        tap(row((ListView) signIn.findViewById(R.id.member_list), 0).findViewById(R.id.delete_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        settle();
        // After the failed delete, both the count and the row are unchanged.
        assertEquals("1", text(signIn, R.id.sign_in_num));
        assertEquals("张三丰", ((TextView) row((ListView) signIn.findViewById(R.id.member_list), 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void searchedWorkersSignInByHandOrByEnrollingAFingerprint() throws Exception {
        JSONObject zhang = worker();
        JSONObject li = worker("李四", "110101198511204560");
        // No one is invited to this meeting, so both workers are found only by searching.
        JSONObject meeting = meeting();
        login();
        RegisteredSearchActivity search = search(meeting, "张三丰");
        // bt_sign opens the fingerprint screen for signing by hand; tapping its own bt_sign signs
        // in with no finger.
        tap(row((ListView) search.findViewById(R.id.member_list), 0).findViewById(R.id.bt_sign));
        SignFingerprintActivity byHand = next(search, SignFingerprintActivity.class);
        assertEquals("张三丰", text(byHand, R.id.name));
        tap(byHand.findViewById(R.id.bt_sign));
        waitFor(byHand::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", signOf(zhang).getString("isSignIn"));

        // The second worker has no fingerprint on the server, so this image (grey 70) is both the
        // serial device and the pressed finger, and it is enrolled as new.
        File print = image(70);
        System.setProperty("safepad.serial.device", print.getPath());
        System.setProperty("safepad.fingerprint.image", print.getPath());
        RegisteredSearchActivity again = search(meeting, "李四");
        tap(row((ListView) again.findViewById(R.id.member_list), 0).findViewById(R.id.bt_fingerprint));
        SignFingerprintActivity enrol = next(again, SignFingerprintActivity.class);
        waitFor(enrol::isFinishing);
        assertEquals("1", signOf(li).getString("isSignIn"));
        // worker() adds no fingerprints, so the first fingerprint record is the one this enrolment
        // created.
        JSONObject finger = server.records("fingerprints").get(0);
        assertEquals(li.getString("idNo"), finger.getString("idNo"));
        // The stored image's bytes must match the pressed file exactly.
        assertTrue(Arrays.equals(Files.readAllBytes(print.toPath()), fileBytes(finger.getString("imageId"))));
    }

    private RegisteredSearchActivity search(JSONObject meeting, String name) {
        RegisteredSearchActivity search = start(RegisteredSearchActivity.class, new Intent().putExtra("id", meeting.getString("id")));
        // Typing alone does not search; the search runs when the IME search action is sent on the
        // field.
        type(search, R.id.et_search, name);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // memberQueryList fills once the search reply arrives.
        waitFor(() -> !((List<?>) fieldOf(search, "memberQueryList")).isEmpty());
        return search;
    }

    /** The bytes of a file the server stores. */
    private byte[] fileBytes(String id) throws IOException {
        JSONObject f = server.records("files").stream().filter(x -> id.equals(x.getString("id"))).findFirst().get();
        // The file is fetched over HTTP from the local server's port, at its stored filePath.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.port() + "/" + f.getString("filePath")).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void campaignSignListSignsByFingerprintOrFaceAndCancels() throws Exception {
        JSONObject worker = worker();
        // A flat colour is used, so a crop the face check takes from this picture stays alike to
        // the stored photo.
        File face = flatImage(0x60a0c0);
        // The stored photo is the same image that the face property points at later.
        worker.put("photoId", server.file("photo.png", Files.readAllBytes(face.toPath())).getString("id"));
        JSONObject meeting = meeting(worker);
        File print = fingerprintOf(worker);
        login();
        NewSafeCampaignNewActivity campaign = start(NewSafeCampaignNewActivity.class, new Intent().putExtra("id", meeting.getString("id")));
        // Waits for the unsigned tab to read a count of 1, and for its list to show and hold at
        // least one row.
        waitFor(() -> "未签人员(1)".equals(text(campaign, R.id.rb_in_process)) && campaign.findViewById(R.id.campaign_inprocess_list).isShown()
                && rows(campaign.findViewById(R.id.campaign_inprocess_list)) > 0);
        tap(row((ListView) campaign.findViewById(R.id.campaign_inprocess_list), 0).findViewById(R.id.operate_btn));
        NewSignFingerprintActivity finger = next(campaign, NewSignFingerprintActivity.class);
        // The fingerprint screen gets the id of the sign record, not of the person.
        assertEquals(signOf(worker).getString("id"), finger.getIntent().getStringExtra("id"));
        waitFor(() -> "张三丰".equals(text(finger, R.id.name)));
        press(print);
        waitFor(finger::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", signOf(worker).getString("isSignIn"));
        // The fingerprint screen's OK is handed back to the campaign screen, which reloads its
        // lists.
        shadowOf(campaign).receiveResult(finger.getIntent(), Activity.RESULT_OK, null);
        // The list has reloaded once the signed tab shows 1 and the loading layout is gone.
        waitFor(() -> "已签人员(1)".equals(text(campaign, R.id.rb_submit))
                && campaign.findViewById(R.id.loading_layout).getVisibility() == View.GONE); // the list has reloaded
        tap(campaign, R.id.rb_submit);
        waitFor(() -> campaign.findViewById(R.id.campaign_submited_list).isShown()
                && rows(campaign.findViewById(R.id.campaign_submited_list)) > 0);
        // On the signed list, operate_btn cancels the sign-in, and the sign record returns to "2".
        tap(row((ListView) campaign.findViewById(R.id.campaign_submited_list), 0).findViewById(R.id.operate_btn));
        waitFor(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", signOf(worker).getString("isSignIn"));

        // The face property must be set, and the camera permission granted, before face check-in
        // opens.
        System.setProperty("safepad.face.image", face.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(campaign.findViewById(R.id.bt_face_check_in));
        FaceCheckInActivity faceCheckIn = next(campaign, FaceCheckInActivity.class);
        waitFor(faceCheckIn::isFinishing);
        assertEquals("张三丰 签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", signOf(worker).getString("isSignIn"));
    }

    @Test
    public void activityPhotosAreShownUploadedPreviewedAndDeleted() throws Exception {
        JSONObject meeting = meeting();
        JSONObject old = server.file("site.png", Files.readAllBytes(image(10).toPath()));
        // The meeting starts with a single stored photo in fileIds. A mutable list is used because
        // the screen adds to it and removes from it.
        meeting.put("fileIds", new com.alibaba.fastjson.JSONArray(new ArrayList<>(Collections.singletonList(old.getString("id")))));
        FileBean shown = new FileBean();
        shown.setId(old.getString("id"));
        shown.setFilePath(old.getString("filePath"));
        login();
        PhotoActivity photos = start(PhotoActivity.class, new Intent().putExtra("id", meeting.getString("id"))
                .putExtra("files", new ArrayList<>(Collections.singletonList(shown))));
        GridView grid = photos.findViewById(R.id.edit_show_grid_view);
        // One photo shows as two cells: tapping cell 0 opens the album, and cell 1 is the photo.
        assertEquals(2, grid.getAdapter().getCount());

        tapRow(grid, 0);
        choosePhoto(photos, image(120));
        // The upload adds a cell (2 → 3) and a file id (1 → 2).
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(2, meeting.getJSONArray("fileIds").size());

        tapRow(grid, 2);
        PreviewImageActivity preview = next(photos, PreviewImageActivity.class);
        // Photo cells are offset by one from the photo list, so tapping cell 2 opens the preview
        // at location 1 of its 2 pages.
        assertEquals(1, preview.getIntent().getIntExtra("location", -1));
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.gallery01)).getAdapter().getCount());
        preview.finish();

        View first = PhotoActivity.imageList.get(1);
        long t = SystemClock.uptimeMillis();
        // The delete button is driven by a raw touch-up event at (1,1), not by a click.
        first.findViewById(R.id.image_delete_btn).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(1, meeting.getJSONArray("fileIds").size());
        // Deleting the view at index 1 removed the old photo, both from the meeting's fileIds and
        // from the server's files.
        assertTrue(server.records("files").stream().noneMatch(f -> old.getString("id").equals(f.getString("id"))));
    }

    // ---------------------------------------------------------------- face photo and signature steps

    @Test
    public void facePhotoAndSignatureStepsRegisterThePerson() throws Exception {
        Activity[] before = registrationScreens();
        // Only personBean travels in the intent; this flow saves the person's face photo, user
        // photo and signature.
        SetFaceAndUserPhotoActivity photos = start(SetFaceAndUserPhotoActivity.class, new Intent().putExtra("personbean", personBean()));
        // A flat picture is used for the face; after choosing, the face image shows and its picker
        // area hides.
        choosePhoto(photos, R.id.linear_face, flatImage(0x8090a0));
        waitFor(() -> photos.findViewById(R.id.image_face).getVisibility() == View.VISIBLE
                && photos.findViewById(R.id.linear_face).getVisibility() == View.INVISIBLE);
        choosePhoto(photos, R.id.linear_user_photo, image(150));
        waitFor(() -> photos.findViewById(R.id.linear_user_photo).getVisibility() == View.INVISIBLE);

        tap(photos.findViewById(R.id.button_next));
        SetSignImageActivity signature = next(photos, SetSignImageActivity.class);
        tap(signature.findViewById(R.id.linear_sign));
        SignActivity pad = next(signature, SignActivity.class);
        draw(pad.findViewById(R.id.signature_pad));
        guardedClick(pad, R.id.button_submit);
        waitFor(pad::isFinishing);
        // The pad's result is handed back to the signature screen, which then shows imageSign.
        shadowOf(signature).receiveResult(shadowOf(signature).getNextStartedActivityForResult().intent,
                shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        assertEquals(View.VISIBLE, signature.findViewById(R.id.imageSign).getVisibility());

        guardedClick(signature, R.id.button_next);
        PersonnelInformationActivity file = next(signature, PersonnelInformationActivity.class);
        assertEquals("身份更新成功", ShadowToast.getTextOfLatestToast());
        // Success finishes all four earlier screens: both registration screens, the photo step and
        // the signature step.
        assertTrue(before[0].isFinishing() && before[1].isFinishing() && photos.isFinishing() && signature.isFinishing());
        JSONObject person = server.records("persons").get(0);
        assertEquals(person.getString("id"), file.getIntent().getStringExtra("idNum"));
        assertEquals(ID_NO, person.getString("idNo"));
        // photoId and pictureId must each name a file that the server stored.
        for (String key : new String[]{"photoId", "pictureId"}) {
            assertTrue(key, server.records("files").stream().anyMatch(f -> f.getString("id").equals(person.getString(key))));
        }
        // The signature is linked by its file path, not by an id.
        assertTrue(server.records("files").stream().anyMatch(f -> f.getString("filePath").equals(person.getString("signaturePicUrl"))));
    }

    // ---------------------------------------------------------------- self-registration, crop, alarm, address chooser

    @Test
    public void selfRegistrationCreatesTheAccountOnceAndTheSecondIsRefused() {
        login();
        // Login first, so the registration request reaches the test server.
        RegisterActivity register = fillRegistration("zhangsf01");
        tap(register.findViewById(R.id.register_tv));
        waitFor(register::isFinishing);
        // On success the screen returns REGISTER_FINISH_CODE and the login name to whoever started
        // it.
        assertEquals(RegisterActivity.REGISTER_FINISH_CODE, shadowOf(register).getResultCode());
        assertEquals("zhangsf01", shadowOf(register).getResultIntent().getStringExtra("loginName"));
        JSONObject user = server.records("users").stream().filter(u -> "zhangsf01".equals(u.getString("loginName"))).findFirst().get();
        assertEquals(ID_NO, user.getString("idNo"));
        // The password is stored as its MD5 from EncryptionUtil, not as the typed text.
        assertEquals(EncryptionUtil.md5Encrypt("abc12345"), user.getString("password"));

        // A second registration under the same login name is refused with a toast and stays open.
        RegisterActivity again = fillRegistration("zhangsf01");
        tap(again.findViewById(R.id.register_tv));
        waitFor(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // Exactly one user with this login name exists after both attempts.
        assertEquals(1, server.records("users").stream().filter(u -> "zhangsf01".equals(u.getString("loginName"))).count());
    }

    private static RegisterActivity fillRegistration(String name) {
        // Both password fields get the same text, so only the duplicate name can cause a refusal.
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.userindentity_text, ID_NO);
        type(register, R.id.username_text, name);
        type(register, R.id.password_text, "abc12345");
        type(register, R.id.password_again_text, "abc12345");
        return register;
    }

    @Test
    public void cropScreenHandsTheCroppedPictureToTheAlbum() throws Exception {
        File picture = image(200);
        // The album is started first with count 1, so the crop's send can finish it with
        // RESULT_OK.
        ShowAllPhotoActivity album = start(ShowAllPhotoActivity.class, new Intent().putExtra("count", 1));
        CropActivity crop = start(CropActivity.class, new Intent().putExtra("takePhoto", picture.getPath()));
        tap(crop.findViewById(R.id.send_button));
        assertTrue(crop.isFinishing() && album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        String cropped = ShowAllPhotoActivity.tempSelectBitmap.get(0).getImagePath();
        BufferedImage out = ImageIO.read(new File(cropped));
        // The source picture from image() is 64×80, and the cropped file keeps that full size.
        assertEquals(64, out.getWidth());
        assertEquals(80, out.getHeight());
    }

    @Test
    public void alarmServiceSetsAOneMinuteWakeUpWhoseBroadcastStartsItAgain() {
        // Calls onCreate and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Expects a wake-up one minute after elapsed realtime, within a tolerance of 1000 ms.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs(), 1000);
        // The alarm's PendingIntent holds a broadcast aimed at AlarmReceive.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceive.class.getName(), broadcast.getComponent().getClassName());

        // Delivering that broadcast by hand must start AlarmService again.
        new AlarmReceive().onReceive(RuntimeEnvironment.getApplication(), broadcast);
        assertEquals(AlarmService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /** An image file (PNG) of the given grey level, e.g. a fingerprint or a face. */
    static File image(int grey) throws IOException {
        BufferedImage img = new BufferedImage(64, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 80; y++) {
                // The grey level shifts a product pattern, so different levels give different
                // images. For grey 40, pixel (3,5) is 55, and pixel (63,79) is (40 + 4977) & 0xff
                // = 153. The same value goes into red, green and blue.
                int g = (grey + x * y) & 0xff;
                img.setRGB(x, y, g << 16 | g << 8 | g);
            }
        }
        // The file is deleted when the JVM exits.
        File f = File.createTempFile("image", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }

    /**
     * Arguments alternate key, value. An odd count throws at pairs[i + 1], a key that is not a
     * String throws ClassCastException, and a repeated key keeps its last value.
     */
    static JSONObject kv(Object... pairs) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** A field of a screen or bean (declared in its class or a superclass). */
    private static <T> T fieldOf(Object o, String name) {
        // Walks from the object's class up to Object. The first class that declares the name wins,
        // so a subclass field hides a superclass field of the same name.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                // Opens private fields so the tests can read a screen's loaded lists and beans.
                f.setAccessible(true);
                @SuppressWarnings("unchecked") T v = (T) f.get(o);
                return v;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // Access failures are rethrown unchecked so that callers such as waitFor lambdas
                // need no throws clause.
                throw new RuntimeException(e);
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new IllegalArgumentException(name);
    }

    /** A one-colour picture (a face photo the face stand-in crops stays alike). */
    static File flatImage(int rgb) throws IOException {
        // 120×160 pixels of the single colour given, stored as PNG.
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 160; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        File f = File.createTempFile("face", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }

    /** The data rows of a list. */
    static int rows(ListView list) {
        // Header and footer views are subtracted so that only data rows are counted.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
