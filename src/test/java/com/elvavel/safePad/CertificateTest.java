/*
 * Drives the certificate screens through Robolectric against the test server: it seeds workers and
 * certificates as server records, opens the overview from the home screen, and follows rows to a
 * worker's file, their certificates, a detail screen and registration. Each screen is reached by
 * waiting for the intent the previous one started and building that activity from it. open keeps
 * the activity's controller so a test can replay pause, stop and restart and make a screen reload.
 * Photos are supplied by answering the album's camera intent with a generated JPEG. Dialog and
 * toast checks read Robolectric's latest dialog and toast, so the helpers poll with waitFor until
 * those settle.
 */
package com.elvavel.safePad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.ui.newui.CertificateManagementActivity;
import com.elvavel.safePad.ui.newui.CertificateRegistration;
import com.elvavel.safePad.ui.newui.NewMainActivity;
import com.elvavel.safePad.ui.newui.OnePersonOneFileActivity;
import com.elvavel.safePad.ui.newui.PerosnCertificate;
import com.elvavel.safePad.ui.newui.PersonCertificateActivity;
import com.elvavel.safePad.ui.newui.PersonnelInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The certificate overview, a worker's certificates and registering a certificate. */
public class CertificateTest extends AppTestCase {

    /**
     * One day is 86,400,000 ms; the tests set expiry times this many days around the current
     * clock.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void overviewListsWorkersLackingCertificatesAndExpiringOnesAndOpensTheFile() {
        JSONObject lacking = worker("张三", "1");
        // A departed worker (status "0"), who is expected to appear in neither list.
        worker("离场人", "0");
        JSONObject expiring = worker("李四", "1");
        JSONObject expired = worker("王五", "1");
        JSONObject valid = worker("赵六", "1");
        // Expires in 10 days and is expected under "即将过期"; 王五's certificate expired a day ago, and
        // 赵六's, a year away, is expected in no list.
        certificate(expiring, "4", "T-001", System.currentTimeMillis() + 10 * DAY);
        certificate(expired, "2", "B-002", System.currentTimeMillis() - DAY);
        certificate(valid, "3", "C-003", System.currentTimeMillis() + 365 * DAY);

        CertificateManagementActivity overview = openOverview();
        ListView lack = overview.findViewById(R.id.campaign_inprocess_list);
        assertEquals(list("张三"), column(lack, R.id.name));
        assertEquals(list("缺少证书"), column(lack, R.id.tixing));

        tap(overview, R.id.rb_submit);
        ListView held = overview.findViewById(R.id.campaign_submited_list);
        // The held tab loads after the tap, so the test polls until both rows are laid out.
        waitFor(() -> column(held, R.id.name).size() == 2);
        assertEquals(list("李四", "王五"), column(held, R.id.name));
        assertEquals(list("即将过期", "已过期"), column(held, R.id.tixing));
        assertEquals(list("T-001", "B-002"), column(held, R.id.department));

        // Row 1 is 王五, and the file screen must receive his record id as "idNum".
        clickRow(held, 1);
        PersonnelInformationActivity file = next(overview, PersonnelInformationActivity.class);
        assertEquals(expired.getString("id"), file.getIntent().getStringExtra("idNum"));

        tap(overview, R.id.rb_in_process);
        // Switching back must make the lacking list visible again; column returns nothing while it
        // is hidden.
        waitFor(() -> lack.getVisibility() == View.VISIBLE && column(lack, R.id.name).equals(list("张三")));
        clickRow(lack, 0);
        assertEquals(lacking.getString("id"), next(overview, PersonnelInformationActivity.class).getIntent().getStringExtra("idNum"));
    }

    @Test
    public void overviewRowOpensTheOldFileWhenArchivesVersionIsOne() {
        // With this parameter the same row click must start OnePersonOneFileActivity instead of
        // PersonnelInformationActivity.
        server.param("archives_version", "1");
        JSONObject lacking = worker("张三", "1");
        CertificateManagementActivity overview = openOverview();
        clickRow((ListView) overview.findViewById(R.id.campaign_inprocess_list), 0);
        waitFor(() -> shadowOf(overview).peekNextStartedActivity() != null);
        Intent intent = shadowOf(overview).getNextStartedActivity();
        assertEquals(OnePersonOneFileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(lacking.getString("id"), intent.getStringExtra("idNum"));
    }

    @Test
    public void workersFileListsTheirCertificatesAndShowsADetail() throws IOException {
        JSONObject w = worker("李四", "1");
        certificate(w, "4", "T-001", System.currentTimeMillis() + 10 * DAY);
        // Issued far in the future (400 days), so only the 10-day certificate and 王五's make the
        // held tab, which the test expects to hold 2 rows.
        JSONObject other = certificate(w, "1", "Q-009", System.currentTimeMillis() + 400 * DAY);
        other.put("description", "焊工上岗证");
        other.put("issueUnit", "市安监局");
        other.put("issueDate", day("2023-03-01"));
        other.put("validPeriod", day("2027-02-28"));
        // Both image ids come from files stored on the server, which photosShown later expects the
        // detail screen to load.
        other.put("frontImageId", server.file("front.jpg", jpeg(Color.RED)).getString("id"));
        other.put("backImageId", server.file("back.jpg", jpeg(Color.BLUE)).getString("id"));
        certificate(worker("王五", "1"), "2", "B-002", System.currentTimeMillis() + 10 * DAY);
        // the overview asks twice for the lacking list; an empty late answer would hide the other tab's list
        worker("张三", "1");

        CertificateManagementActivity overview = openOverview();
        tap(overview, R.id.rb_submit);
        ListView held = overview.findViewById(R.id.campaign_submited_list);
        waitFor(() -> column(held, R.id.name).size() == 2);
        // The row is found by name, because the order of 李四 and 王五 is not asserted here.
        clickRow(held, column(held, R.id.name).indexOf("李四"));
        PerosnCertificate certificates = openCertificates(next(overview, PersonnelInformationActivity.class)).get();

        ListView rows = certificates.findViewById(R.id.campaign_inprocess_list);
        waitFor(() -> column(rows, R.id.name).size() == 2);
        // Type "4" is expected to show as 特种作业证 and type "1" as 其他.
        assertEquals(list("特种作业证", "其他"), column(rows, R.id.name));
        assertEquals(list("T-001", "Q-009"), column(rows, R.id.gangwei));
        clickRow(rows, 1);
        PersonCertificateActivity detail = next(certificates, PersonCertificateActivity.class);
        waitFor(() -> "Q-009".equals(text(detail, R.id.hostnum)));
        assertEquals("其他", text(detail, R.id.tv_type));
        assertEquals("焊工上岗证", text(detail, R.id.typeforcertificate1));
        assertEquals("市安监局", text(detail, R.id.et_unit));
        assertEquals("2023-03-01", text(detail, R.id.fazheng_time));
        assertEquals("2027-02-28", text(detail, R.id.timeforcertificate));
        photosShown(detail);
    }

    @Test
    public void certificateAddedWithPhotosShowsInTheWorkersCertificatesAndLeavesTheLackingList() throws IOException {
        JSONObject w = worker("张三", "1");
        worker("李四", "1");
        ActivityController<CertificateManagementActivity> overviewScreen = overviewController();
        CertificateManagementActivity overview = overviewScreen.get();
        ListView lack = overview.findViewById(R.id.campaign_inprocess_list);
        // Both workers lack certificates, so both rows must be present before 张三's index is looked
        // up.
        waitFor(() -> column(lack, R.id.name).size() == 2);
        clickRow(lack, column(lack, R.id.name).indexOf("张三"));
        PersonnelInformationActivity file = next(overview, PersonnelInformationActivity.class);
        ActivityController<PerosnCertificate> listScreen = openCertificates(file);
        CertificateRegistration reg = openRegistration(listScreen.get());

        // the kinds offered for recognition come from the att service's templates, plus "其他"
        Spinner kinds = reg.findViewById(R.id.spinner);
        // The four entries are the template kinds plus the trailing 其他 named in the comment above.
        waitFor(() -> kinds.getAdapter().getCount() == 4);
        assertEquals("特种作业操作证", kinds.getAdapter().getItem(0));
        assertEquals("其他", kinds.getAdapter().getItem(3));
        takePhoto(reg, R.id.rela_1, Color.RED);
        // its upload, then the server's recognition of the front with the chosen kind's template
        waitFor(() -> server.records("files").size() == 1 && !busy());
        takePhoto(reg, R.id.re_2, Color.BLUE);
        // The second upload must finish and the info section must be shown before the fields are
        // filled in.
        waitFor(() -> server.records("files").size() == 2 && reg.findViewById(R.id.linear_info).isShown() && !busy());
        chooseType(reg, "特种作业证");
        assertEquals("特种作业证", text(reg, R.id.typeforcertificate1));
        // the recognition stand-in finds nothing: the user types the fields
        assertEquals("", text(reg, R.id.hostnum));
        type(reg, R.id.hostnum, "T-2024-0001");
        type(reg, R.id.et_unit, "省应急管理厅");
        pickDate(reg, R.id.fazheng_time, 2024, 0, 15);
        pickDate(reg, R.id.timeforcertificate, 2030, 0, 14);
        // A successful save finishes the registration screen, which ends the save loop.
        clickSave(reg, () -> reg.isFinishing());
        assertEquals("证书上传成功", ShadowToast.getTextOfLatestToast());

        List<JSONObject> saved = server.records("certificates");
        assertEquals(1, saved.size());
        JSONObject c = saved.get(0);
        assertEquals(w.getString("id"), c.getString("orgPersonId"));
        // The 特种作业证 choice is expected to be stored as type "4", the same code the seeded
        // certificates use.
        assertEquals("4", c.getString("type"));
        assertEquals("T-2024-0001", c.getString("code"));
        assertEquals("省应急管理厅", c.getString("issueUnit"));
        // the front photo went up as idCard, the back one as idcertificate, each the picture taken
        assertEquals("idCard", storedFile(c.getString("frontImageId")).getString("folderName"));
        assertEquals("red", colourOf(storedFile(c.getString("frontImageId"))));
        assertEquals("idcertificate", storedFile(c.getString("backImageId")).getString("folderName"));
        assertEquals("blue", colourOf(storedFile(c.getString("backImageId"))));

        // back on the worker's certificates, which reload
        listScreen.pause().stop().restart().resume();
        ListView rows = listScreen.get().findViewById(R.id.campaign_inprocess_list);
        waitFor(() -> column(rows, R.id.name).size() == 1);
        assertEquals(list("T-2024-0001"), column(rows, R.id.gangwei));
        clickRow(rows, 0);
        PersonCertificateActivity detail = next(listScreen.get(), PersonCertificateActivity.class);
        waitFor(() -> "T-2024-0001".equals(text(detail, R.id.hostnum)));
        assertEquals("特种作业证", text(detail, R.id.tv_type));
        assertEquals("省应急管理厅", text(detail, R.id.et_unit));
        assertEquals("2024-01-15", text(detail, R.id.fazheng_time));
        assertEquals("2030-01-14", text(detail, R.id.timeforcertificate));
        photosShown(detail);

        // the overview no longer counts the worker as lacking a certificate
        overviewScreen.pause().stop().restart().resume();
        ListView lackAgain = overviewScreen.get().findViewById(R.id.campaign_inprocess_list);
        waitFor(() -> column(lackAgain, R.id.name).equals(list("李四")));
    }

    @Test
    public void saveIsRefusedWithoutBothPhotos() throws IOException {
        CertificateRegistration reg = registrationFor(worker("张三", "1"));
        // With no photos, the front photo is demanded first, and after the front it is the back.
        refused(reg, "请上传证件正面照片!");
        takePhoto(reg, R.id.rela_1, Color.RED);
        waitFor(() -> server.records("files").size() == 1 && !busy());
        refused(reg, "请上传证件反面照片!");
        assertTrue(server.records("certificates").isEmpty());
    }

    @Test
    public void saveIsRefusedWhileAFieldIsEmptyOrTheEndIsBeforeTheIssueDate() throws IOException {
        CertificateRegistration reg = registrationFor(worker("张三", "1"));
        takePhoto(reg, R.id.rela_1, Color.RED);
        waitFor(() -> server.records("files").size() == 1 && !busy());
        takePhoto(reg, R.id.re_2, Color.BLUE);
        waitFor(() -> server.records("files").size() == 2 && reg.findViewById(R.id.linear_info).isShown() && !busy());
        // The refusals come in a fixed order: type, number, issue date, issuer, validity,
        // description, then the date order.
        refused(reg, "请输入证书类型！");
        chooseType(reg, "其他");
        refused(reg, "请输入证书编号！");
        type(reg, R.id.hostnum, "Q-1");
        refused(reg, "请输入发证时间！");
        pickDate(reg, R.id.fazheng_time, 2024, 5, 1);
        refused(reg, "请输入发证单位！");
        type(reg, R.id.et_unit, "市安监局");
        refused(reg, "请输入证书有效期限！");
        // Month is zero-based: the validity ends on 2024-05-31, one day before the 2024-06-01
        // issue date, which triggers the last refusal.
        pickDate(reg, R.id.timeforcertificate, 2024, 4, 31);
        refused(reg, "请输入描述！");
        type(reg, R.id.typeforcertificate1, "焊工上岗证");
        refused(reg, "证书有效期限小于发证日期请选择正确的有效期限！");
        assertTrue(server.records("certificates").isEmpty());
    }

    // ---------------------------------------------------------------- steps

    /** An on-site (inOutStatus "1") or departed worker of the seed's org, as registration stores one. */
    private JSONObject worker(String name, String inOutStatus) {
        JSONObject p = new JSONObject();
        p.put("orgId", "org-0001");
        // The suffix is the current count of person records plus one, read before the add, so the
        // first worker gets …0001 and code BD01001.
        p.put("idNo", "11010119900101" + String.format("%04d", server.records("persons").size() + 1));
        p.put("fullName", name);
        p.put("cellphone", "13800000000");
        p.put("type", "2");
        p.put("postCode", "P03");
        p.put("departmentCode", "D03");
        p.put("team", "team-01");
        p.put("inTime", day("2024-01-02"));
        p.put("inOutStatus", inOutStatus);
        p.put("code", "BD01" + String.format("%03d", server.records("persons").size() + 1));
        JSONObject card = new JSONObject();
        card.put("idNo", p.getString("idNo"));
        card.put("name", name);
        card.put("sex", "1");
        card.put("nation", "汉");
        card.put("birthday", day("1990-01-01"));
        card.put("address", "北京市东城区");
        // A matching ID card record is stored along with each person, keyed by the same idNo.
        server.add("idCards", card);
        // Callers read the returned record's "id" to match intents and certificates.
        return server.add("persons", p);
    }

    private JSONObject certificate(JSONObject worker, String type, String code, long validPeriod) {
        JSONObject c = new JSONObject();
        c.put("orgPersonId", worker.getString("id"));
        c.put("type", type);
        c.put("code", code);
        c.put("issueUnit", "省住建厅");
        // Issued three 365-day years before it expires.
        c.put("issueDate", validPeriod - 3 * 365 * DAY);
        c.put("validPeriod", validPeriod);
        return server.add("certificates", c);
    }

    private CertificateManagementActivity openOverview() {
        return loaded(overviewController().get());
    }

    /** The overview once its list has answered (its loading view goes away). */
    private static CertificateManagementActivity loaded(CertificateManagementActivity overview) {
        // The list is taken as answered once loading_layout is GONE; tests that need more rows
        // still wait for their counts.
        waitFor(() -> overview.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return overview;
    }

    private ActivityController<CertificateManagementActivity> overviewController() {
        // Every overview starts from a fresh login and the home screen's certificate button.
        NewMainActivity home = login();
        tap(home.findViewById(R.id.certificate_btn));
        return open(home, CertificateManagementActivity.class);
    }

    /** From a worker's file, its certificates. */
    private ActivityController<PerosnCertificate> openCertificates(PersonnelInformationActivity file) {
        tap(file.findViewById(R.id.tv_certificate));
        return open(file, PerosnCertificate.class);
    }

    private CertificateRegistration openRegistration(PerosnCertificate certificates) {
        tap(certificates.findViewById(R.id.ll_add));
        return next(certificates, CertificateRegistration.class);
    }

    /** From the app's start to the registration screen for a worker lacking certificates. */
    private CertificateRegistration registrationFor(JSONObject worker) {
        CertificateManagementActivity overview = openOverview();
        // Row 0 is assumed to be the worker, which the idNum check below confirms.
        clickRow((ListView) overview.findViewById(R.id.campaign_inprocess_list), 0);
        PersonnelInformationActivity file = next(overview, PersonnelInformationActivity.class);
        assertEquals(worker.getString("id"), file.getIntent().getStringExtra("idNum"));
        CertificateRegistration reg = openRegistration(openCertificates(file).get());
        // The spinner is filled only after the template request answers, so the test waits for its
        // 4 entries.
        waitFor(() -> ((Spinner) reg.findViewById(R.id.spinner)).getAdapter().getCount() == 4);
        return reg;
    }

    /** Like next(), keeping the screen's controller so that it can be restarted when the user comes back. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // The click starts the activity asynchronously, so this polls for the intent before taking
        // it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume with the app's own intent, so
        // its extras match.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The certificate-type dialog: picks a kind. */
    private static void chooseType(CertificateRegistration reg, String kind) {
        tap(reg.findViewById(R.id.tv_type));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_baseinfo) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView kinds = dialog.findViewById(R.id.rv_baseinfo);
        // The row index comes from the certificate_safe_type string array. A kind missing from it
        // gives -1, and row() is then asked for row -1.
        int i = java.util.Arrays.asList(reg.getResources().getStringArray(R.array.certificate_safe_type)).indexOf(kind);
        tap(row(kinds, i).findViewById(R.id.tv_menu));
        // The chosen kind must show in tv_type right after the tap.
        assertEquals(kind, text(reg, R.id.tv_type));
    }

    /** Photo side → album → its camera tile; the test plays the camera: writes the picture where asked and returns OK. */
    private void takePhoto(CertificateRegistration reg, int side, int colour) throws IOException {
        tap(reg.findViewById(side));
        // The request is only peeked, so its intent can be answered later with the album's result.
        Intent albumIntent = shadowOf(reg).peekNextStartedActivityForResult().intent;
        ShowAllPhotoActivity album = next(reg, ShowAllPhotoActivity.class);
        GridView grid = album.findViewById(R.id.showallphoto_myGrid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        tap(row(grid, 0).findViewById(R.id.take_photo));
        Intent camera = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written to the path the camera intent asked for, as a camera app would.
        File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream f = new FileOutputStream(out)) {
            f.write(jpeg(colour));
        }
        // RESULT_OK with no data intent, which the album is expected to answer by finishing.
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(album.isFinishing());
        // The album's result code and intent are handed back to the registration screen as the
        // answer to its request.
        shadowOf(reg).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** Both photos of the detail are loaded from the server's files. */
    private static void photosShown(PersonCertificateActivity detail) {
        waitFor(() -> ((ImageView) detail.findViewById(R.id.iv_item_materia_postivi)).getDrawable() != null
                && ((ImageView) detail.findViewById(R.id.iv_item_material_false)).getDrawable() != null);
    }

    private JSONObject storedFile(String id) {
        // Takes the first file record with that id; get() throws if there is none.
        return server.records("files").stream().filter(f -> f.getString("id").equals(id)).findFirst().get();
    }

    /** The main colour ("red", "green" or "blue") in the middle of a stored picture, as the server serves it. */
    private String colourOf(JSONObject file) throws IOException {
        // The stored picture is fetched over HTTP from the local server, by the record's filePath.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.port() + "/" + file.getString("filePath")).openStream()) {
            Bitmap b = android.graphics.BitmapFactory.decodeStream(in);
            int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
            // JPEG shifts colours slightly, so the largest channel wins instead of an exact match.
            // A pure red 320×200 picture gives r far above g and b, so "red".
            return r > g && r > bl ? "red" : g > bl ? "green" : "blue";
        }
    }

    /** No progress dialog (compressing, uploading, recognising) is showing. */
    private static boolean busy() {
        // True while the latest dialog of any kind is still showing, not only a progress dialog;
        // the callers wait for it to be false.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static void pickDate(Activity screen, int id, int year, int month, int day) {
        tap(screen.findViewById(id));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.codbking.widget.DatePickDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ((DatePicker) find(root, DatePicker.class, null)).updateDate(year, month, day);
        tap(find(root, Button.class, "确定"));
        // month is zero-based, so (2024, 0, 15) must show as "2024-01-15".
        assertEquals(String.format("%04d-%02d-%02d", year, month + 1, day), text(screen, id));
    }

    /** Presses save (again after the app's one-second double-click guard) until the refusal shows. */
    private static void refused(CertificateRegistration reg, String message) {
        // Done once the latest toast is exactly the expected message.
        clickSave(reg, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses save until the outcome, again only while no request is under way. */
    private static void clickSave(CertificateRegistration reg, java.util.function.BooleanSupplier until) {
        waitFor(() -> {
            // Taps only while the outcome is missing and no dialog is showing, so a press is never
            // made during a request or against the double-click guard.
            if (!until.getAsBoolean() && !busy()) {
                tap(reg.findViewById(R.id.next1));
            }
            return until.getAsBoolean();
        });
    }

    private static View find(View v, Class<?> type, String text) {
        // With text given, v must be a TextView for the cast; the search is depth-first and
        // returns the first match in child order.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of one view in each row of a list, as laid out. */
    private static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // A hidden list yields an empty column, so waits on its size also cover the tab switch.
        if (list.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Header and footer views are excluded from the adapter count, so i counts data rows only.
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            View cell = row(list, i).findViewById(id);
            // Rows without the view are skipped, so the result can be shorter than the row count.
            if (cell != null) {
                out.add(((TextView) cell).getText().toString());
            }
        }
        return out;
    }

    /** Clicks the row's clickable part (liner1) of row {@code position} of a list. */
    private static void clickRow(ListView list, int position) {
        tap(row(list, position).findViewById(R.id.liner1));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> list(String... values) {
        return java.util.Arrays.asList(values);
    }

    private static long day(String yyyyMMdd) {
        try {
            // Midnight of that date in the default time zone; a malformed date surfaces as a
            // RuntimeException.
            return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd).getTime();
        } catch (java.text.ParseException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] jpeg(int colour) {
        // A solid 320×200 picture, compressed at quality 90, so colourOf can still tell its colour
        // after upload.
        Bitmap b = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
