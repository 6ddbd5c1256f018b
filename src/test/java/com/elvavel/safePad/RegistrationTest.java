/*
 * Drives worker registration against the test server under Robolectric, from the home screen's
 * register button to the worker's new file. readCard points the reader at a card file through a
 * system property, then simulates Bluetooth discovery and bonding with broadcasts until the ID
 * card screen holds the card. The later steps pass intents and results between the album, camera,
 * signature and registration screens by hand and wait out the screens' one-second tap guard. Setup
 * grants the permissions and a media duration, and teardown disconnects the shared reader client
 * and clears the property so nothing carries into the next test. Besides the full registration,
 * the tests stop the flow at one check each: a worker already on site, bad records, age limits,
 * form validation, an unregistered reader and the licence checks.
 */
package com.elvavel.safePad;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyrelio.sdk.union.BtReadClient;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.ui.newui.BioinformationCollectActivity;
import com.elvavel.safePad.ui.newui.BluetoothReadCardActivity;
import com.elvavel.safePad.ui.newui.IdCardInformationActivity;
import com.elvavel.safePad.ui.newui.NewMainActivity;
import com.elvavel.safePad.ui.newui.PersonnelInformationActivity;
import com.elvavel.safePad.ui.newui.RealNameRegistration;
import com.elvavel.safePad.ui.newui.ScanBLEDeviceActivity;
import com.elvavel.safePad.ui.newui.SignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Worker registration from the home screen's register button: the ID card read with the Bluetooth reader
 * (scan, device check, pairing, read), the ID record, the employment form, face photo and signature.
 */
public class RegistrationTest extends AppTestCase {

    /** The reader registered in the seed (bluetoothDevices). */
    private static final String READER = "00:11:22:33:44:55";
    /**
     * Its birth digits 19900307 match the birth given to card() wherever this number is used.
     */
    private static final String ID_NO = "110101199003071234";

    @Before
    public void devicesReady() {
        // permissions the worker granted when the app was installed; the card-read sound plays as a 0.3 s clip
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // The provider answers every data source with the same info: a 300 ms duration and a
        // preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void readerOff() {
        // BtReadClient is a shared instance, so a connection left open would carry into the next
        // test.
        BtReadClient.getInstance().disconnectBt();
        // readCard sets this property, and clearing it keeps a later test from reading a stale
        // card file.
        System.clearProperty("safepad.idcard.file");
    }

    @Test
    public void registersANewWorkerFromABluetoothCardThroughTheThreeScreens() throws Exception {
        // The card file carries name, sex code "1", birth 19900307 and the number; readCard
        // returns once the ID screen has opened with it.
        IdCardInformationActivity idCard = readCard(login(), card("张三", "1", "19900307", ID_NO));
        waitFor(() -> ID_NO.equals(text(idCard, R.id.id_num_value)));
        assertEquals("2020.01.01-2040.01.01", text(idCard, R.id.expiry_date_value));

        RealNameRegistration form = confirmCard(idCard);
        JSONObject card = server.records("idCards").get(0);
        assertEquals(ID_NO, card.getString("idNo"));
        assertEquals("张三", card.getString("name"));
        assertEquals("北京市公安局东城分局", card.getString("issueUnit"));
        // The card photo is stored as a file record in the idCard folder.
        assertEquals("idCard", file(card.getString("photoId")).getString("folderName"));
        // The identity-card record is written after the form opens, so it is awaited.
        waitFor(() -> !server.records("identityCards").isEmpty());
        assertEquals(ID_NO, server.records("identityCards").get(0).getString("idNo"));

        BioinformationCollectActivity bio = fillEmploymentForm(form);
        takeFacePhoto(bio);
        signOn(bio);
        tap(bio.findViewById(R.id.button_submit));
        // Submitting uploads and saves first, and only then starts the file screen, so the wait
        // ends on that start.
        waitFor(() -> shadowOf(bio).peekNextStartedActivity() != null);
        assertEquals("身份更新成功", ShadowToast.getTextOfLatestToast());
        // All three registration screens close once the worker is saved.
        assertTrue(bio.isFinishing() && form.isFinishing() && idCard.isFinishing());

        List<JSONObject> persons = server.records("persons");
        assertEquals(1, persons.size());
        JSONObject worker = persons.get(0);
        // The same intent that ended the wait above is taken here and checked.
        Intent toFile = shadowOf(bio).getNextStartedActivity();
        assertEquals(PersonnelInformationActivity.class.getName(), toFile.getComponent().getClassName());
        assertEquals(worker.getString("id"), toFile.getStringExtra("idNum"));
        // The file screen is opened with flg "1" on this path.
        assertEquals("1", toFile.getStringExtra("flg"));
        assertEquals(ID_NO, worker.getString("idNo"));
        assertEquals("org-0001", worker.getString("orgId"));
        assertEquals("D03", worker.getString("departmentCode"));
        assertEquals("P05", worker.getString("postCode"));
        assertEquals("1", worker.getString("type"));
        assertEquals("team-01", worker.getString("team"));
        assertEquals("13800138000", worker.getString("cellphone"));
        assertEquals("1", worker.getString("isRealName"));
        // The card images are linked as the front and back image files, with idCardImgType "1".
        assertEquals("1", worker.getString("idCardImgType"));
        assertNotNull(file(worker.getString("frontImageId")));
        assertNotNull(file(worker.getString("backImageId")));
        assertTrue(file(worker.getString("photoId")).getIntValue("fileSize") > 0);
        // The person stores the signature's file path, not its id, so the file record is found by
        // matching filePath.
        JSONObject signature = server.records("files").stream()
                .filter(f -> f.getString("filePath").equals(worker.getString("signaturePicUrl"))).findFirst().get();
        assertEquals("sfz_sign", signature.getString("folderName"));
    }

    @Test
    public void aSecondCardOfAWorkerOnSiteOffersThatWorkersFile() throws Exception {
        // A person with this ID number already on site (inOutStatus "1") makes the card read offer
        // that person's file instead of a new registration.
        JSONObject onSite = new JSONObject();
        onSite.put("orgId", "org-0001");
        onSite.put("idNo", ID_NO);
        onSite.put("inOutStatus", "1");
        server.add("persons", onSite);

        IdCardInformationActivity idCard = readCard(login(), card("张三", "1", "19900307", ID_NO));
        Dialog offer = latestDialogWith(R.id.button_go);
        tap(offer.findViewById(R.id.button_go));
        Intent toFile = shadowOf(idCard).getNextStartedActivity();
        assertEquals(PersonnelInformationActivity.class.getName(), toFile.getComponent().getClassName());
        assertEquals(onSite.getString("id"), toFile.getStringExtra("idNum"));
        assertTrue(idCard.isFinishing());
        // Going to the existing file saves no new ID-card record.
        assertTrue(server.records("idCards").isEmpty());
    }

    @Test
    public void badRecordsOfTheWorkerAreShownBeforeRegistering() throws Exception {
        JSONObject record = new JSONObject();
        record.put("idNo", ID_NO);
        record.put("projectName", "某高速公路二标段");
        record.put("content", "高处作业未系安全带");
        record.put("createTime", 1577836800000L);
        // A bad record keyed by the same ID number as the card being read.
        server.add("poorRecords", record);

        IdCardInformationActivity idCard = readCard(login(), card("张三", "1", "19900307", ID_NO));
        Dialog warning = latestDialogWith(R.id.recordList);
        RecyclerView rows = warning.findViewById(R.id.recordList);
        // One row per bad record, showing project name and content.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = row(rows, 0);
        assertEquals("某高速公路二标段", ((TextView) row.findViewById(R.id.tv_project)).getText().toString());
        assertEquals("高处作业未系安全带", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        tap(warning.findViewById(R.id.confirm));
        assertFalse(warning.isShowing());
        // Closing the warning does not end the flow; the card can still be confirmed.
        confirmCard(idCard);
    }

    @Test
    public void aManTurning60TodayIsRefused() throws Exception {
        // BASIC_ISO_DATE gives the 8-digit yyyyMMdd form that both the card file and the ID number
        // need; the date is exactly 60 years back, so the worker turns 60 today.
        String birth = LocalDate.now().minusYears(60).format(DateTimeFormatter.BASIC_ISO_DATE);
        // The number is 110101 + birth + 1239, whose 17th digit, 3, is odd, matching the male sex
        // code "1".
        assertRefused(readCard(login(), card("李老汉", "1", birth, "110101" + birth + "1239")), R.string.tip_over_sixty_man);
    }

    @Test
    public void aWomanTurning55TodayIsRefused() throws Exception {
        String birth = LocalDate.now().minusYears(55).format(DateTimeFormatter.BASIC_ISO_DATE);
        // Here the 17th digit, 2, is even, matching the female sex code "2", and the age limit is
        // 55.
        assertRefused(readCard(login(), card("王大妈", "2", birth, "110101" + birth + "1220")), R.string.tip_over_sixty_women);
    }

    @Test
    public void theEmploymentFormRefusesAMissingFieldOrABadPhoneNumber() throws Exception {
        RealNameRegistration form = confirmCard(readCard(login(), card("张三", "1", "19900307", ID_NO)));
        // Choosing before the pick lists arrive would find no rows in their dialogs.
        waitForPickLists(form);
        tap(form.findViewById(R.id.next3));
        // An empty form is refused on its first field, the department.
        assertEquals("请输入部门！", ShadowToast.getTextOfLatestToast());
        fill(form);
        // A 10-digit number is refused on format; an empty one gets the missing-contact message
        // instead.
        type(form, R.id.et_contact, "1380013800");
        tap(form.findViewById(R.id.next3));
        assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_contact, "");
        tap(form.findViewById(R.id.next3));
        assertEquals("请输入联系方式！", ShadowToast.getTextOfLatestToast());
        // No refusal lets the form start the next screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aReaderUnknownToTheServerIsNotUsed() {
        ScanBLEDeviceActivity scan = openScan(login());
        // This MAC is not in the seed's bluetoothDevices, so the device check fails.
        foundAndChosen(scan, "66:77:88:99:AA:BB");
        waitFor(() -> "设备未登记".equals(ShadowToast.getTextOfLatestToast()));
        // Discovery keeps running after the refusal, so another reader can still be found.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void manualEntryAndNfcStopAtTheirLicenceChecks() {
        NewMainActivity home = login();
        // Without a Bluetooth read, opening the ID screen shows the licence-token failure dialog
        // and the NFC authorisation toast.
        tap(home.findViewById(R.id.personnel_register_btn));
        IdCardInformationActivity idCard = next(home, IdCardInformationActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "licence方式获取token失败"));
        assertTrue(ShadowToast.showedToast("授权状态：未授权：本机没有 NFC 读卡授权"));
        tap(idCard.findViewById(R.id.tv_manual_collect));
        // Manual collection needs the token, so it is refused with a toast and nothing is started.
        assertEquals("token还未成功获取", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(idCard).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- steps

    /**
     * Register button → ID card screen → Bluetooth reader: the scan finds the KT reader, the device check (E3) passes,
     * Android pairs it, the reader screen reads the card placed on it and opens the ID card screen with the card.
     */
    private IdCardInformationActivity readCard(NewMainActivity home, File card) {
        // The property is set before any screen of the flow opens.
        System.setProperty("safepad.idcard.file", card.getPath());
        ScanBLEDeviceActivity scan = openScan(home);
        BluetoothDevice reader = foundAndChosen(scan, READER);
        // Passing the device check shows up as discovery stopping; only then is pairing simulated.
        waitFor(() -> !BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Bonding is simulated by setting the bond state and then broadcasting
        // ACTION_BOND_STATE_CHANGED for the same device, after which the reader screen opens.
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        scan.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        BluetoothReadCardActivity read = next(scan, BluetoothReadCardActivity.class);
        // The reader screen opens the ID screen with the card read from the file.
        return next(read, IdCardInformationActivity.class);
    }

    private ScanBLEDeviceActivity openScan(NewMainActivity home) {
        tap(home.findViewById(R.id.personnel_register_btn));
        IdCardInformationActivity idCard = next(home, IdCardInformationActivity.class);
        tap(idCard.findViewById(R.id.tv_bluetooth));
        ScanBLEDeviceActivity scan = next(idCard, ScanBLEDeviceActivity.class);
        // Opening the scan screen starts discovery straight away.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        return scan;
    }

    /** The radio finds a KT reader (not paired yet) and the user taps it in the list. */
    private static BluetoothDevice foundAndChosen(ScanBLEDeviceActivity scan, String mac) {
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // Reported under the name KT8000 with no bond yet, so choosing it goes through the device
        // check and pairing.
        shadowOf(reader).setName("KT8000");
        shadowOf(reader).setBondState(BluetoothDevice.BOND_NONE);
        scan.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        RecyclerView devices = scan.findViewById(R.id.devicesRecyclerView);
        // The ACTION_FOUND broadcast adds exactly one row to the device list.
        waitFor(() -> devices.getAdapter().getItemCount() == 1);
        clickRow(devices, 0);
        return reader;
    }

    /** "Next" on the ID card screen: the card's photos are uploaded and the ID record saved; the employment form opens. */
    private RealNameRegistration confirmCard(IdCardInformationActivity idCard) {
        // The card fills the name field last, so an empty name means the card is not yet shown.
        waitFor(() -> !text(idCard, R.id.name_value).isEmpty());
        tap(idCard.findViewById(R.id.next1));
        return next(idCard, RealNameRegistration.class);
    }

    private void assertRefused(IdCardInformationActivity idCard, int tip) {
        waitFor(() -> !text(idCard, R.id.name_value).isEmpty());
        tap(idCard.findViewById(R.id.next1));
        // The refusal dialog is the latest one that has a content view.
        Dialog refusal = latestDialogWith(R.id.content);
        assertEquals(idCard.getString(tip), ((TextView) refusal.findViewById(R.id.content)).getText().toString());
        tap(refusal.findViewById(R.id.button_cancel));
        settle();
        assertFalse(refusal.isShowing());
        assertNull(shadowOf(idCard).getNextStartedActivity());
        // A refused card uploads no file and saves no ID record.
        assertTrue(server.records("files").isEmpty());
        assertTrue(server.records("idCards").isEmpty());
    }

    private static void waitForPickLists(RealNameRegistration form) {
        // The five pick lists are public fields of the form, filled from the server; all must be
        // non-empty.
        waitFor(() -> !form.departmentList.isEmpty() && !form.positionList.isEmpty() && !form.personTypeList.isEmpty()
                && !form.teamList.isEmpty() && !form.educationList.isEmpty());
    }

    /** The employment form, each pick-list as the server sends it, the entry date from the date dialog; "next". */
    private BioinformationCollectActivity fillEmploymentForm(RealNameRegistration form) {
        waitForPickLists(form);
        fill(form);
        tap(form.findViewById(R.id.next3));
        return next(form, BioinformationCollectActivity.class);
    }

    private static void fill(RealNameRegistration form) {
        // Rows are picked by position in the server's lists; the comments give the value each
        // position holds in the seed.
        choose(form, R.id.department, 2);               // 路基施工一队 D03
        choose(form, R.id.gangwei, 4);                  // 钢筋工 P05
        choose(form, R.id.liner_person_type, 0);        // 作业人员
        choose(form, R.id.chizhengyaoqiu, 1);           // 否
        choose(form, R.id.liner_enducation, 2);         // 高中/中专
        choose(form, R.id.ll_team1, 0);                 // 钢筋班组
        choose(form, R.id.linear_performance_personnel, 1);
        tap(form.findViewById(R.id.liner_itintime));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the date dialog as it opens keeps its preset date.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        type(form, R.id.edit_healthy, "良好");
        type(form, R.id.et_contact, "13800138000");
    }

    /** The face photo: album → its camera tile → the camera writes the picture where it was asked → face check. */
    private void takeFacePhoto(BioinformationCollectActivity bio) throws IOException {
        tap(bio.findViewById(R.id.linear_face));
        // Robolectric only records started activities, so each one is started by hand from the
        // recorded intent and its result is handed back the same way.
        Intent toAlbum = startedBy(bio);
        ShowAllPhotoActivity album = start(ShowAllPhotoActivity.class, toAlbum);
        GridView grid = album.findViewById(R.id.showallphoto_myGrid);
        waitFor(() -> grid.getAdapter() != null);
        tap(row(grid, 0).findViewById(R.id.take_photo));
        Intent camera = startedBy(album);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera app runs, so the test writes a 480×640 JPEG to the path the intent asked for
        // before reporting success.
        Uri picture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(picture.getPath()).toPath(), image("jpg", 480, 640));
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(album.isFinishing());
        // The album's result code and intent are passed on unchanged to the registration screen.
        shadowOf(bio).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        waitFor(() -> bio.findViewById(R.id.image_face).getVisibility() == View.VISIBLE);
        // Pauses so that the next tap on the registration screen is not ignored by its one-second
        // guard.
        aMomentLater();
    }

    /** The signature: drawn on the pad with the finger, uploaded, handed back to the registration screen. */
    private void signOn(BioinformationCollectActivity bio) {
        tap(bio.findViewById(R.id.linear_sign));
        Intent toSign = startedBy(bio);
        SignActivity sign = start(SignActivity.class, toSign);
        View pad = sign.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        // Five points make one stroke: DOWN at the first, MOVE at the middle three, UP at the
        // last, 30 ms apart from t.
        float[][] stroke = {{40, 60}, {90, 100}, {150, 70}, {210, 110}, {260, 80}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, action, stroke[i][0], stroke[i][1], 0));
        }
        tap(sign.findViewById(R.id.button_submit));
        waitFor(sign::isFinishing);
        // The pad finishes with RESULT_OK once its upload is done, and its result intent is
        // relayed to the registration screen.
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        shadowOf(bio).receiveResult(toSign, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        assertEquals(View.VISIBLE, bio.findViewById(R.id.imageSign).getVisibility());
        aMomentLater();
    }

    // ---------------------------------------------------------------- helpers

    private static Dialog latestDialogWith(int part) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(part) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static Intent startedBy(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** A person takes a moment between taps (the screens ignore a tap within a second of the last one). */
    private static void aMomentLater() {
        // 1100 ms gives 100 ms beyond the one-second window.
        long until = System.currentTimeMillis() + 1100;
        waitFor(() -> System.currentTimeMillis() >= until);
    }

    /** Picks a row of a pick-list dialog of the employment form. */
    private static void choose(Activity screen, int field, int row) {
        // The previous dialog is remembered so the wait ends on a new dialog, not the last pick
        // list if it is still showing.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(screen.findViewById(field));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_baseinfo);
        tap(row(list, row).findViewById(R.id.tv_menu));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JSONObject file(String id) {
        // Returns null when no file has this id, which assertNotNull relies on.
        return server.records("files").stream().filter(f -> f.getString("id").equals(id)).findFirst().orElse(null);
    }

    /**
     * A card file as the card's chip holds it (see IdCardStandIn): 256 bytes of UCS-2LE text (name, sex code,
     * nation code, birth, address, number, issuing office, valid from/to) and the 1024-byte photo.
     */
    private static File card(String name, String sexCode, String birth, String idNo) throws IOException {
        // The field widths add up to 15+1+2+8+35+18+15+8+8+18 = 128 characters; at 2 bytes each in
        // UTF-16LE that fills exactly the 256-byte text block.
        String text = pad(name, 15) + pad(sexCode, 1) + pad("01", 2) + pad(birth, 8) + pad("北京市东城区示范路1号", 35)
                + pad(idNo, 18) + pad("北京市公安局东城分局", 15) + pad("20200101", 8) + pad("20400101", 8) + pad("", 18);
        // 1280 bytes is the 256-byte text block followed by the 1024-byte photo block.
        byte[] data = new byte[1280];
        byte[] t = text.getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(t, 0, data, 0, t.length);
        byte[] photo = image("png", 102, 126);
        // The photo starts at offset 256; a PNG over 1024 bytes would make arraycopy throw.
        System.arraycopy(photo, 0, data, 256, photo.length);
        File f = File.createTempFile("idcard", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Pads on the right with spaces and never truncates, so a value longer than its width would
     * shift every later field.
     */
    private static String pad(String s, int chars) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < chars) {
            b.append(' ');
        }
        return b.toString();
    }

    /** A picture of a head-like shape. */
    private static byte[] image(String format, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.DARK_GRAY);
        // The oval is centred left to right and sits in the upper part of the picture: for 480×640
        // it starts at (120, 106) and measures 240×320.
        g.fillOval(w / 4, h / 6, w / 2, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
