/*
 * Robolectric tests drive the worker file's labour-contract and wage-card screens against the test
 * server. Each happy-path test stores a worker and walks from the worker's file to a tile. It
 * fills and submits the add form, then checks the stored JSON record, the list row, the detail
 * screen and its photo and PDF viewers, and finally deletion through the row checkbox and a
 * confirm dialog. The form tests instead submit after each filled field and assert the toast
 * naming the next unmet rule, then check that nothing was stored. The shared steps at the end pick
 * dates in the picker dialog, feed a generated JPEG back as an album or camera result, and search
 * view trees.
 */
package com.elvavel.safePad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.elvavel.album.ImageItem;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.ui.newui.AddContractActivity;
import com.elvavel.safePad.ui.newui.AddPayCardActivity;
import com.elvavel.safePad.ui.newui.ContractDetailActivity;
import com.elvavel.safePad.ui.newui.LaborContractListActivity;
import com.elvavel.safePad.ui.newui.PayCardDetailActivity;
import com.elvavel.safePad.ui.newui.PayCardListActivity;
import com.elvavel.safePad.ui.newui.PersonnelInformationActivity;
import com.elvavel.safePad.ui.newui.ShowPDFActivity;
import com.elvavel.safePad.ui.newui.ShowPhotoActivity;
import com.elvavel.safePad.util.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Labour contracts and wage cards, from a worker's file (v2). */
public class ContractTest extends AppTestCase {

    /** Contract dates are this year's: the date picker offers five years around today. */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Monthly-wage contract from start to finish. The record is read from the server at index 0
     * because the test stores exactly one contract.
     */
    @Test
    public void contractWithPhotoAndPdfIsAddedListedOpenedAndDeleted() throws Exception {
        // The id the server assigned to the person is what the submitted contract must carry as
        // orgPersonId.
        String personId = worker();
        LaborContractListActivity list = openTile(0, LaborContractListActivity.class);
        AddContractActivity add = addContract(list);
        // Months are passed 1-based and pickDate converts them for DatePicker. The contract is
        // signed on March 1, starts on March 5 and ends on March 4 of the following year.
        pickDate(add, R.id.tv_sign_date, YEAR, 3, 1);
        pickDate(add, R.id.tv_start_date, YEAR, 3, 5);
        pickDate(add, R.id.tv_select_end_date, YEAR + 1, 3, 4);
        type(add, R.id.et_salary, "6500");
        type(add, R.id.editDay, "15");
        // The form refuses a submit without a photo (see the form test), so one is added before
        // submitting.
        addPhoto(add, R.id.recyclerview_contract_file);
        tap(add.findViewById(R.id.submitAddRequest));
        // The submit completes asynchronously, so the record is read only after the add screen has
        // finished.
        waitFor(add::isFinishing);

        JSONObject contract = server.records("contracts").get(0);
        assertEquals(personId, contract.getString("orgPersonId"));
        // No pay-type button was tapped here, and the stored type is "1", which the detail screen
        // later shows as 月薪制. The piece-work test stores "3" instead.
        assertEquals("1", contract.getString("type"));
        // A fixed end date gives endWay "0". Tapping projectEnd gives "1", as the piece-work test
        // checks.
        assertEquals("0", contract.getString("endWay"));
        assertEquals(6500.0, contract.getDoubleValue("contractWage"), 0);
        assertEquals(15, contract.getIntValue("payDay"));
        // The one file id is the single photo chosen through the album.
        assertEquals(1, contract.getJSONArray("fileIdList").size());
        // the PDF comes from the platform: the app adds only photos
        contract.getJSONArray("fileIdList").add(server.file("c.pdf", "%PDF-1.4 contract".getBytes()).getString("id"));

        // reload pauses and resumes the list so it fetches again. rows keeps the same
        // RecyclerView, so the later waits and the delete step see its updated adapter.
        RecyclerView rows = reload(list).findViewById(R.id.contracts);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The period joins the start and end dates with " 至 ". With the picks above, that is
        // YEAR-03-05, then " 至 ", then (YEAR+1)-03-04.
        assertEquals(YEAR + "-03-05 至 " + (YEAR + 1) + "-03-04", ((TextView) row(rows, 0).findViewById(R.id.period)).getText().toString());
        clickRow(rows, 0);
        ContractDetailActivity detail = next(list, ContractDetailActivity.class);
        // The detail fills in after loading, so the type label is awaited before the other fields
        // are read.
        waitFor(() -> "月薪制".equals(text(detail, R.id.tvType)));
        assertEquals(YEAR + "-03-01", text(detail, R.id.signDate));
        assertEquals((YEAR + 1) + "-03-04", text(detail, R.id.endDate));
        assertEquals("6500", text(detail, R.id.salaryAmount));
        // A pay day of 15 is shown with its prefix and suffix, as "每月 15 日".
        assertEquals("每月 15 日", text(detail, R.id.payTime));
        RecyclerView files = detail.findViewById(R.id.contractFiles);
        // Files appear in fileIdList order. Row 0 is the uploaded photo and row 1 is the PDF
        // appended to the record above.
        clickRow(files, 0);
        assertPhotoShown(next(detail, ShowPhotoActivity.class), contract.getJSONArray("fileIdList").getString(0));
        clickRow(files, 1);
        // The viewer must load exactly the bytes stored for c.pdf.
        assertPdfShown(next(detail, ShowPDFActivity.class), "%PDF-1.4 contract");

        // Deleting takes three steps: tick the row's checkbox, press the list's delete button,
        // then confirm in the dialog.
        tap(row(rows, 0).findViewById(R.id.checkBox));
        tap(list.findViewById(R.id.deleteContract));
        confirm();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // An empty list is not enough; the contract must also be gone from the server's store.
        assertTrue(server.records("contracts").isEmpty());
    }

    /**
     * Each refused submit shows the toast for the first unmet rule. This fixes the order: sign
     * date, start date, end date, start not after end, wage, pay day, its 1–31 range, photo.
     */
    @Test
    public void contractFormRefusesMissingOrWrongFields() throws Exception {
        worker();
        AddContractActivity add = addContract(openTile(0, LaborContractListActivity.class));
        refused(add, "请选择合同签订日期");
        pickDate(add, R.id.tv_sign_date, YEAR, 3, 1);
        refused(add, "请选择合同起始日期");
        pickDate(add, R.id.tv_start_date, YEAR, 3, 5);
        refused(add, "请选择合同终止日期");
        pickDate(add, R.id.tv_select_end_date, YEAR, 3, 4);
        // An end date of March 4 falls before the March 5 start, which triggers the ordering
        // message. The next pick moves the end date a year later.
        refused(add, "合同起始日期不能早于终止日期");
        pickDate(add, R.id.tv_select_end_date, YEAR + 1, 3, 4);
        // With the daily pay type chosen, the wage is still required.
        tap(add, R.id.daily);
        refused(add, "请输入合同工资");
        type(add, R.id.et_salary, "260");
        refused(add, "请输入支付周期");
        // 32 is outside the accepted 1–31 range; the following 10 passes.
        type(add, R.id.editDay, "32");
        refused(add, "工资支付日期仅支持每月1-31号");
        type(add, R.id.editDay, "10");
        refused(add, "请添加合同照片");
        settle();
        // None of the refused submits may have stored a contract.
        assertTrue(server.records("contracts").isEmpty());
    }

    /**
     * Choosing project end and piece work drops both the end date and the wage, and the submit
     * still goes through with only the dates, pay day and photo.
     */
    @Test
    public void pieceWorkContractToProjectEndNeedsNeitherEndDateNorWage() throws Exception {
        worker();
        LaborContractListActivity list = openTile(0, LaborContractListActivity.class);
        AddContractActivity add = addContract(list);
        pickDate(add, R.id.tv_sign_date, YEAR, 3, 1);
        pickDate(add, R.id.tv_start_date, YEAR, 3, 5);
        tap(add, R.id.projectEnd);
        tap(add, R.id.pieceWork);
        // Piece work hides the whole wage block, so no wage can be typed.
        assertEquals(View.GONE, add.findViewById(R.id.linear_salary).getVisibility());
        // 1 is the lowest pay day the form accepts.
        type(add, R.id.editDay, "1");
        addPhoto(add, R.id.recyclerview_contract_file);
        tap(add.findViewById(R.id.submitAddRequest));
        waitFor(add::isFinishing);
        JSONObject contract = server.records("contracts").get(0);
        assertEquals("3", contract.getString("type"));
        assertEquals("1", contract.getString("endWay"));
        // The two keys are left out of the request entirely rather than sent empty.
        assertFalse(contract.containsKey("contractEndDate"));
        assertFalse(contract.containsKey("contractWage"));

        RecyclerView rows = reload(list).findViewById(R.id.contracts);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        clickRow(rows, 0);
        ContractDetailActivity detail = next(list, ContractDetailActivity.class);
        waitFor(() -> "计件制".equals(text(detail, R.id.tvType)));
        assertEquals("至项目结束", text(detail, R.id.endType));
        // The detail screen hides the end-date row and the wage row for this kind of contract.
        assertEquals(View.GONE, detail.findViewById(R.id.liner_end_date).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.relSalary).getVisibility());
    }

    /**
     * Wage card from start to finish. It goes through the OCR shot, one extra photo, a typed
     * number and bank name, then the list, the detail, the card image, the files and deletion.
     */
    @Test
    public void wageCardWithPhotoAndPdfIsAddedListedOpenedAndDeleted() throws Exception {
        String personId = worker();
        // Tile 1 of the worker's file opens the wage-card list.
        PayCardListActivity list = openTile(1, PayCardListActivity.class);
        AddPayCardActivity add = addPayCard(list);
        shootCard(add);
        // The delete button on the card image becomes visible once the shot picture is set, which
        // shows the camera result arrived.
        waitFor(() -> add.findViewById(R.id.image_delete_btn).getVisibility() == View.VISIBLE);
        addPhoto(add, R.id.recyclerview_pay_card_upload);
        // the recognition stand-in reads nothing from the picture: the worker types the card
        type(add, R.id.payCardNo, "6222020200112233445");
        type(add, R.id.tvBankName, "中国工商银行");
        tap(add.findViewById(R.id.submitAddBankCardRequest));
        waitFor(add::isFinishing);
        JSONObject card = server.records("wageCards").get(0);
        assertEquals(personId, card.getString("orgPersonId"));
        assertEquals("6222020200112233445", card.getString("cardNo"));
        // fileIdList holds only the extra photo. The shot card picture is stored separately under
        // cardFileId, which the detail's card image opens.
        assertEquals(1, card.getJSONArray("fileIdList").size());
        // The PDF appended here becomes row 1 of the detail's file list.
        card.getJSONArray("fileIdList").add(server.file("card.pdf", "%PDF-1.4 card".getBytes()).getString("id"));

        RecyclerView rows = reload(list).findViewById(R.id.bankCards);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("中国工商银行", ((TextView) row(rows, 0).findViewById(R.id.tvBankName)).getText().toString());
        clickRow(rows, 0);
        PayCardDetailActivity detail = next(list, PayCardDetailActivity.class);
        // The detail loads asynchronously, so the card number is awaited first.
        waitFor(() -> "6222020200112233445".equals(text(detail, R.id.payCardNo)));
        assertEquals("中国工商银行", text(detail, R.id.tvBankName));
        tap(detail.findViewById(R.id.cardImage));
        assertPhotoShown(next(detail, ShowPhotoActivity.class), card.getString("cardFileId"));
        RecyclerView files = detail.findViewById(R.id.recyclerview_pay_card_detail);
        clickRow(files, 0);
        assertPhotoShown(next(detail, ShowPhotoActivity.class), card.getJSONArray("fileIdList").getString(0));
        clickRow(files, 1);
        assertPdfShown(next(detail, ShowPDFActivity.class), "%PDF-1.4 card");

        // Deletion works as in the contract test: checkbox, delete button, confirm.
        tap(row(rows, 0).findViewById(R.id.checkBox));
        tap(list.findViewById(R.id.deletePayCard));
        confirm();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(server.records("wageCards").isEmpty());
    }

    /**
     * Without a shot or a photo, submitting asks first for the card number, then for the bank
     * name. The toasts are read straight after each tap, with no wait.
     */
    @Test
    public void wageCardFormRefusesMissingCardNumberOrBank() {
        worker();
        AddPayCardActivity add = addPayCard(openTile(1, PayCardListActivity.class));
        tap(add.findViewById(R.id.submitAddBankCardRequest));
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.payCardNo, "6222020200112233445");
        tap(add.findViewById(R.id.submitAddBankCardRequest));
        assertEquals("请输入银行名称", ShadowToast.getTextOfLatestToast());
        settle();
        // Neither refused submit may store a card.
        assertTrue(server.records("wageCards").isEmpty());
    }

    // ---------------------------------------------------------------- shared steps

    /** A worker as registration stores him: the ID card and the org person (a special worker on site). */
    private String worker() {
        // Stores the ID card first, then the org person with the same idNo. The method returns the
        // id the server gave the person, which contracts and cards must reference.
        JSONObject card = new JSONObject();
        card.put("idNo", "110101199001011234");
        card.put("name", "张三");
        card.put("sex", "1");
        card.put("nation", "汉");
        card.put("birthday", 631123200000L);
        card.put("address", "北京市东城区");
        card.put("issueUnit", "北京市公安局东城分局");
        card.put("validPeriod", "2015.01.01-2035.01.01");
        server.add("idCards", card);
        JSONObject p = new JSONObject();
        p.put("orgId", "org-0001");
        p.put("idNo", "110101199001011234");
        p.put("cellphone", "13800000000");
        p.put("type", "2");
        p.put("postCode", "P03");
        p.put("departmentCode", "D03");
        p.put("team", "team-01");
        p.put("degree", "3");
        p.put("inTime", 1704067200000L);
        p.put("inOutStatus", "1");
        p.put("code", "BD01001");
        p.put("isRealName", "1");
        return server.add("persons", p).getString("id");
    }

    /** Home → roster → special workers → the worker's file → the tile at {@code position}. */
    private <T extends Activity> T openTile(int position, Class<T> screen) {
        PersonnelInformationActivity file = specialWorkerFile();
        RecyclerView tiles = file.findViewById(R.id.recyclerview_part);
        // The tiles load asynchronously. Waiting for more rows than position means the click lands
        // on an existing row; position 1, for example, needs at least two.
        waitFor(() -> tiles.getAdapter().getItemCount() > position);
        clickRow(tiles, position);
        return next(file, screen);
    }

    private static AddContractActivity addContract(LaborContractListActivity list) {
        // The list's add button starts the form, and next returns that started screen.
        tap(list.findViewById(R.id.addContract));
        return next(list, AddContractActivity.class);
    }

    private static AddPayCardActivity addPayCard(PayCardListActivity list) {
        tap(list.findViewById(R.id.addPayCard));
        return next(list, AddPayCardActivity.class);
    }

    /** The first tile of the files opens the album (one photo); the photo chosen there is uploaded. */
    private static void addPhoto(Activity add, int filesId) throws Exception {
        RecyclerView files = add.findViewById(filesId);
        // Row 0 of the files grid starts the album. The album must be asked for a single photo
        // (count 1).
        clickRow(files, 0);
        Intent album = shadowOf(add).getNextStartedActivity();
        assertEquals(ShowAllPhotoActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("count", 0));
        ImageItem photo = new ImageItem();
        photo.setImagePath(jpeg("contract.jpg"));
        // The album hands its selection back through the static tempSelectBitmap, so this is set
        // before the result is delivered. It is a fresh mutable list, not the immutable singleton.
        ShowAllPhotoActivity.tempSelectBitmap = new ArrayList<>(Collections.singletonList(photo));
        // RESULT_OK with no data intent makes the form take the photo from tempSelectBitmap.
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, null);
        // Adding the photo takes the grid from one row to two; the wait ends when the count
        // reaches two.
        waitFor(() -> files.getAdapter().getItemCount() == 2);
    }

    /** The OCR camera (stand-in) takes the card; its picture goes to the bank-card recognition. */
    private static void shootCard(AddPayCardActivity add) throws Exception {
        tap(add.findViewById(R.id.ocrImage));
        Intent shoot = shadowOf(add).getNextStartedActivity();
        // The generated card picture's path goes in CameraActivity.IMAGE_PROPERTY for the camera
        // screen started next. The finally clears it even if starting fails, so later tests never
        // see it.
        System.setProperty(CameraActivity.IMAGE_PROPERTY, jpeg("card.jpg"));
        try {
            CameraActivity camera = start(CameraActivity.class, shoot);
            // The camera screen's own result code and intent are delivered back to the add screen,
            // as if the camera had returned to it.
            shadowOf(add).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        } finally {
            System.clearProperty(CameraActivity.IMAGE_PROPERTY);
        }
    }

    private static void refused(AddContractActivity add, String message) {
        tap(add.findViewById(R.id.submitAddRequest));
        // Only the newest toast is compared, so each call checks the message from its own submit.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** The photo viewer pages through the stored photo, served by the server. */
    private void assertPhotoShown(ShowPhotoActivity photo, String fileId) {
        // Looks up the stored file by id; get() fails the test if no such file exists.
        String path = server.records("files").stream().filter(f -> f.getString("id").equals(fileId)).findFirst().get().getString("filePath");
        // The viewer must receive a one-element list holding Config.BASE plus the stored filePath.
        assertEquals(Collections.singletonList(Config.BASE + path), photo.getIntent().getStringArrayListExtra("image"));
        assertEquals(1, ((ViewPager) photo.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    /** The PDF is downloaded and handed to the asset viewer page, which the app ships with PDF.js. */
    private static void assertPdfShown(ShowPDFActivity pdf, String content) throws Exception {
        WebView web = pdf.findViewById(R.id.webView_pdf);
        // The viewer loads the page only after downloading the file, so the test waits until a URL
        // has been loaded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/pdf.html?"));
        // Opening each page asset throws if it is not packaged; each stream is closed straight
        // away.
        for (String page : new String[]{"pdf.html", "pdf.min.js", "pdf.worker.min.js"}) pdf.getAssets().open(page).close();
        // Everything after the first '?' is read as a local file path, and that file must hold the
        // stored PDF text.
        assertEquals(content, new String(Files.readAllBytes(Paths.get(url.substring(url.indexOf('?') + 1)))));
    }

    /** The list screen again as the user comes back to it (onResume reloads it). */
    private static <T extends Activity> T reload(T screen) {
        // Pause then resume, in that order, as when the user comes back from the form; the same
        // screen is returned.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
        return screen;
    }

    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        tap(activity.findViewById(id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // DatePicker months are 0-based, so month 3 becomes 2. If the dialog holds no DatePicker,
        // first returns null and the call fails.
        first(root, DatePicker.class).updateDate(year, month - 1, day);
        // The date is committed only when the dialog's 确定 button is tapped.
        tapText(root, "确定");
    }

    private static void confirm() {
        // The delete dialog may appear later than the tap. The wait requires that the latest
        // dialog is showing and has bt_confirm, so the tap never hits an older dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String jpeg(String name) throws Exception {
        // The name is only the suffix of a new temp file, so every call writes a separate file,
        // deleted when the JVM exits.
        File f = File.createTempFile("safepad", name);
        f.deleteOnExit();
        // A blank 640×400 RGB image, written as JPEG.
        ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getAbsolutePath();
    }

    private static <V extends View> V first(View root, Class<V> type) {
        // Searches depth-first with each view before its children, so the first match in that
        // order is returned; null if there is none.
        List<View> found = all(root, type);
        return found.isEmpty() ? null : type.cast(found.get(0));
    }

    private static List<View> all(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        // Adds the root itself if it matches, then recurses into each child in index order.
        if (type.isInstance(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }
}
