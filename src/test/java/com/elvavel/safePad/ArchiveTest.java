/*
 * Drives the app's archive screens in Robolectric as a person would, against the server that
 * AppTestCase starts for each test. A test seeds workers, records or templates with server.add,
 * logs in, and walks from home through the to-do list, person file, record lists and sign screens.
 * It then checks what the screens show and what the server stored. The objects returned by
 * server.add are read again after the app acts, so assertions on their values check what the app
 * wrote through the server. The helpers at the end reach screens, make data and read views.
 */
package com.elvavel.safePad;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.codbking.widget.DatePickDialog;
import com.elvavel.safePad.ui.newui.BatchFilingActivity;
import com.elvavel.safePad.ui.newui.BatchSignActivity;
import com.elvavel.safePad.ui.newui.DetectActivity;
import com.elvavel.safePad.ui.newui.LargeImageViewActivity;
import com.elvavel.safePad.ui.newui.MyDialog;
import com.elvavel.safePad.ui.newui.NewMainActivity;
import com.elvavel.safePad.ui.newui.NewPersonalTodoFaile;
import com.elvavel.safePad.ui.newui.NewSignActivity;
import com.elvavel.safePad.ui.newui.PersonalTodoFaile;
import com.elvavel.safePad.ui.newui.PersonnelInformationActivity;
import com.elvavel.safePad.ui.newui.RecordDetailActivity;
import com.elvavel.safePad.ui.newui.RecordListActivity;
import com.elvavel.safePad.ui.newui.TemplateSelectActivity;
import com.elvavel.safePad.ui.newui.UnifiedSignatureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Archive to-dos, unified signing, batch signing, one-click filing and category records (archives v2). */
public class ArchiveTest extends AppTestCase {

    /**
     * The face and print tests set JVM-wide system properties, which outlive a test. Clearing them
     * here keeps a later test from getting a photo or print it did not set up.
     */
    @After
    public void clearDevices() {
        System.clearProperty("safepad.face.image");
        System.clearProperty("safepad.zaz.image");
    }

    @Test
    public void toDoListsTheWorkersWithOpenArchives() {
        // There are three workers. Only 张三 keeps an open record; 李四's record is filled by
        // signWorker and 王五 has none, so the to-do list shows exactly one row.
        JSONObject open = worker("张三", "110101199001011234");
        record(open, "tpl-wxgz-01");
        signWorker(record(worker("李四", "110101199202021236"), "tpl-aqcn-01"));
        worker("王五", "110101199303031238");
        NewPersonalTodoFaile todo = toDo(login());
        ListView list = todo.findViewById(R.id.person_todofor_refresh);
        waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("张三", text(row, R.id.name));
        assertEquals("钢筋工", text(row, R.id.gangwei));
        assertEquals("路基施工一队", text(row, R.id.department));
        assertEquals("作业人员", text(row, R.id.person_classify));
        // The status reads signed over total records of the worker: none of one signed here.
        assertEquals("0/1", text(row, R.id.certificatestaus));

        // Searching narrows the to-do list by name. 李四 has nothing open, so no rows remain.
        type(todo, R.id.imnomal_roster_edit, "李");
        tap(todo.findViewById(R.id.serch));
        waitFor(() -> rows(list) == 0);
        type(todo, R.id.imnomal_roster_edit, "张");
        tap(todo.findViewById(R.id.serch));
        waitFor(() -> rows(list) == 1);

        tap(row(list, 0).findViewById(R.id.item));
        // The person file receives the worker's org person id under the extra idNum.
        assertEquals(open.getString("id"), next(todo, PersonnelInformationActivity.class).getIntent().getStringExtra("idNum"));
        tap(todo, R.id.unified_sign);
        next(todo, UnifiedSignatureActivity.class);
    }

    @Test
    public void archiveButtonOpensTheOldToDoListForArchivesVersion1() {
        // With archives_version at 1, the home archive button starts PersonalTodoFaile. The intent
        // is only read here, never started.
        server.param("archives_version", "1");
        NewMainActivity home = login();
        tap(home.findViewById(R.id.foreach_file_btn));
        assertEquals(PersonalTodoFaile.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordAddedFromATemplateIsSignedViewedAndDeleted() {
        JSONObject worker = worker("张三", "110101199001011234");
        // The seeded record lies outside tile 4, so that tile's list starts empty. settle lets a
        // late answer arrive before the empty count is trusted.
        record(worker, "tpl-aqcn-01");
        NewMainActivity home = login();
        PersonnelInformationActivity file = personFile(home);
        RecordListActivity records = records(file, 4);
        RecyclerView files = records.findViewById(R.id.files);
        settle();
        assertEquals(0, files.getAdapter().getItemCount());

        tap(records.findViewById(R.id.btn_add_record));
        TemplateSelectActivity select = next(records, TemplateSelectActivity.class);
        RecyclerView templates = select.findViewById(R.id.templates);
        // The picker offers one template for this tile. Choosing it posts a new record, index 1
        // after the seeded one.
        waitFor(() -> templates.getAdapter().getItemCount() == 1);
        clickRow(templates, 0);
        tap(select.findViewById(R.id.btn_finish));
        RecordDetailActivity detail = next(select, RecordDetailActivity.class);
        // The picker closes itself once the record is made.
        assertTrue(select.isFinishing());
        JSONObject rec = server.records("records").get(1);
        assertEquals("tpl-wxgz-01", rec.getString("templateId"));
        assertEquals(worker.getString("id"), rec.getString("orgPersonId"));
        assertEquals("岗位危险告知书", text(detail, R.id.name));
        ListView toDo = toDo(home).findViewById(R.id.person_todofor_refresh);
        // The worker's to-do now counts two records, none signed.
        waitFor(() -> rows(toDo) == 1 && "0/2".equals(text(row(toDo, 0), R.id.certificatestaus)));

        RecyclerView groups = detail.findViewById(R.id.detail);
        waitFor(() -> groups.getAdapter().getItemCount() == 1);
        // The intent is kept so the sign screen's result can be handed back to the detail screen
        // below.
        Intent toSign = signGroup(groups, 0);
        NewSignActivity sign = next(detail, NewSignActivity.class);
        fillDates(sign);
        drawAndSubmit(sign);
        waitFor(sign::isFinishing);
        assertEquals("签字成功", ShadowToast.getTextOfLatestToast());
        JSONObject values = rec.getJSONObject("values");
        assertEquals(today(), values.getString("sign_date"));
        assertEquals("sfz_sign", file(values.getString("person_signature")).getString("folderName"));

        // the record now shows its signature, and its picture opens large
        shadowOf(detail).receiveResult(toSign, shadowOf(sign).getResultCode(), null);
        // Robolectric does not pass results between separately built activities, so the result
        // above is delivered by hand. The group row then shows three columns, the last an image.
        waitFor(() -> {
            ViewGroup columns = row(groups, 0).findViewById(R.id.lin_columns);
            return columns.getChildCount() == 3 && columns.getChildAt(2) instanceof ImageView;
        });
        tap(detail.findViewById(R.id.content));
        LargeImageViewActivity large = next(detail, LargeImageViewActivity.class);
        // The large view loads the server's PNG rendering of the record, addressed by the record's
        // id.
        assertEquals("http://127.0.0.1:" + server.port() + "/render/archive/" + rec.getString("id") + ".png", large.getIntent().getStringExtra("url"));
        waitFor(() -> ((ImageView) large.findViewById(R.id.large_image)).getDrawable() != null);

        // back in the list: signed; the worker's to-do falls by one
        RecordListActivity again = records(file, 4);
        RecyclerView list = again.findViewById(R.id.files);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("岗位危险告知书", text(row, R.id.name));
        assertEquals("完成", text(row, R.id.status));
        ListView toDoAfter = toDo(home).findViewById(R.id.person_todofor_refresh);
        // One of the worker's two records is now signed.
        waitFor(() -> rows(toDoAfter) == 1 && "1/2".equals(text(row(toDoAfter, 0), R.id.certificatestaus)));

        // delete it
        tap(row.findViewById(R.id.checkbox_delte));
        tap(again.findViewById(R.id.btn_delete_record));
        // Deleting asks for confirmation first, in a dialog with bt_confirm.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Only the seeded record remains on the server.
        assertEquals(1, server.records("records").size());
    }

    @Test
    public void educatorSignsOnceForManyWorkers() {
        // Both templates fall in the 安全技术交底 category, so its row counts two unsigned people.
        JSONObject a = record(worker("张三", "110101199001011234"), "tpl-jsjd-01");
        JSONObject b = record(worker("李四", "110101199202021236"), "tpl-jsjd-02");
        NewPersonalTodoFaile todo = toDo(login());
        tap(todo, R.id.unified_sign);
        UnifiedSignatureActivity unified = next(todo, UnifiedSignatureActivity.class);
        RecyclerView categories = unified.findViewById(R.id.templates);
        RecyclerView people = unified.findViewById(R.id.people);
        waitFor(() -> people.getAdapter().getItemCount() == 2);
        assertEquals("安全技术交底", text(row(categories, 0), R.id.tv_name));
        assertEquals("未签2人", text(row(categories, 0), R.id.tv_num));

        // Select all ticks both people before a group is chosen.
        tap(unified.findViewById(R.id.lin_select_all));
        Intent toSign = chooseGroupAndSign(unified);
        NewSignActivity sign = next(unified, NewSignActivity.class);
        // Unified signing opens the sign screen with mode 1; batch signing below uses mode 2.
        assertEquals(1, sign.getIntent().getIntExtra("mode", 0));
        fillDates(sign);
        drawAndSubmit(sign);
        waitFor(sign::isFinishing);
        assertEquals("签字成功", ShadowToast.getTextOfLatestToast());
        // The one signature fills the discloser's date and signature on each record and leaves the
        // worker's own signature empty.
        for (JSONObject rec : new JSONObject[]{a, b}) {
            JSONObject values = rec.getJSONObject("values");
            assertEquals(today(), values.getString("disclose_date"));
            assertEquals("sfz_sign", file(values.getString("discloser_signature")).getString("folderName"));
            assertNull(values.get("person_signature"));
        }
        shadowOf(unified).receiveResult(toSign, shadowOf(sign).getResultCode(), null);
        // With both people signed, the returned result leaves the list empty and shows tvEmpty.
        waitFor(() -> unified.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, people.getAdapter().getItemCount());
    }

    @Test
    public void workerSignsAllOfHisArchivesAtOnce() {
        JSONObject worker = worker("张三", "110101199001011234");
        JSONObject disclosure = record(worker, "tpl-jsjd-01");
        JSONObject notice = record(worker, "tpl-wxgz-01");
        PersonnelInformationActivity file = personFile(login());
        tap(file.findViewById(R.id.button_batchSign));
        BatchSignActivity batch = next(file, BatchSignActivity.class);
        RecyclerView categories = batch.findViewById(R.id.templates);
        // Each record has its own category, and both categories start ticked.
        waitFor(() -> categories.getAdapter().getItemCount() == 2);
        assertEquals("安全技术交底", text(row(categories, 0), R.id.tv_name));
        assertTrue(((CheckBox) row(categories, 0).findViewById(R.id.cb_check)).isChecked());
        assertTrue(((CheckBox) row(categories, 1).findViewById(R.id.cb_check)).isChecked());

        tap(batch.findViewById(R.id.btn_batch_sign));
        NewSignActivity sign = next(batch, NewSignActivity.class);
        assertEquals(2, sign.getIntent().getIntExtra("mode", 0));
        drawAndSubmit(sign);
        waitFor(sign::isFinishing);
        // The batch screen closes along with the sign screen.
        assertTrue(batch.isFinishing());
        for (JSONObject rec : new JSONObject[]{disclosure, notice}) {
            JSONObject values = rec.getJSONObject("values");
            assertEquals(today(), values.getString("sign_date"));
            assertEquals("sfz_sign", file(values.getString("person_signature")).getString("folderName"));
        }
        // Batch signing writes only the worker's fields; the discloser's signature stays empty.
        assertNull(disclosure.getJSONObject("values").get("discloser_signature"));
    }

    @Test
    public void oneClickFilingCreatesRecordsFromPostTemplates() {
        JSONObject worker = worker("张三", "110101199001011234");
        record(worker, "tpl-aqcn-01");
        PersonnelInformationActivity file = personFile(login());
        tap(file.findViewById(R.id.button_batch));
        BatchFilingActivity filing = next(file, BatchFilingActivity.class);
        RecyclerView rows = filing.findViewById(R.id.record);
        // The screen offers four rows of templates to file. Row 1 starts with 分项工程安全技术交底.
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("分项工程安全技术交底", text(row(rows, 1), R.id.tv_template));
        clickRow(rows, 1);

        // another template for the disclosure
        Intent choose = shadowOf(filing).peekNextStartedActivity();
        TemplateSelectActivity select = next(filing, TemplateSelectActivity.class);
        // The picker opens in mode 2 and lists two templates; the second one is chosen.
        assertEquals("2", select.getIntent().getStringExtra("mode"));
        RecyclerView templates = select.findViewById(R.id.templates);
        waitFor(() -> templates.getAdapter().getItemCount() == 2);
        clickRow(templates, 1);
        tap(select.findViewById(R.id.btn_finish));
        assertTrue(select.isFinishing());
        // The picker's result intent carries the chosen template back to row 1.
        shadowOf(filing).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("特种作业安全技术交底", text(row(rows, 1), R.id.tv_template));

        // not the commitment: there is one already
        tap(row(rows, 3).findViewById(R.id.cb_check));
        tap(filing.findViewById(R.id.btn_submit));
        waitFor(filing::isFinishing);
        assertEquals("归档成功", ShadowToast.getTextOfLatestToast());
        // Row 3 is unticked, so rows 0 to 2 are filed in order: tpl-sjjy-01, the chosen
        // tpl-jsjd-02 and tpl-wxgz-01. They follow the seeded record at index 0.
        assertEquals(4, server.records("records").size());
        assertEquals("tpl-sjjy-01", server.records("records").get(1).getString("templateId"));
        assertEquals("tpl-jsjd-02", server.records("records").get(2).getString("templateId"));
        assertEquals("tpl-wxgz-01", server.records("records").get(3).getString("templateId"));
        for (JSONObject rec : server.records("records")) {
            assertEquals(worker.getString("id"), rec.getString("orgPersonId"));
        }
        // createTime is in epoch milliseconds. Formatted in the default time zone, it must fall on
        // today.
        assertEquals(today(), new SimpleDateFormat("yyyy-MM-dd").format(new Date(server.records("records").get(3).getLongValue("createTime"))));
    }

    @Test
    public void faceIsCheckedBeforeSigningOnlyWhenTheServerAsks() throws Exception {
        JSONObject worker = worker("张三", "110101199001011234");
        JSONObject rec = record(worker, "tpl-wxgz-01");
        RecordListActivity records = records(personFile(login()), 4);
        RecyclerView files = records.findViewById(R.id.files);
        waitFor(() -> files.getAdapter().getItemCount() == 1);

        // off: straight to the signature
        clickRow(files, 0);
        RecordDetailActivity detail = next(records, RecordDetailActivity.class);
        RecyclerView groups = detail.findViewById(R.id.detail);
        waitFor(() -> groups.getAdapter().getItemCount() == 1);
        signGroup(groups, 0);
        // Without archives_face_signature, the sign screen follows the group's button directly.
        next(detail, NewSignActivity.class);

        // on: the face first (camera permission asked for, then granted), checked by the server, then the signature
        server.param("archives_face_signature", "1");
        // The temp photo's path reaches the face screen through this property. The server param
        // makes the next sign tap go through the face check.
        System.setProperty("safepad.face.image", face().getPath());
        signGroup(groups, 0);
        DetectActivity detect = next(detail, DetectActivity.class);
        // Camera permission is not granted yet, so the face screen requests it. Robolectric
        // records the request as an activity started with the permissions action.
        waitFor(() -> shadowOf(detect).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CAMERA, shadowOf(detect).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detect).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The test grants the permission, then answers the request as Android would: request code
        // 100 and PERMISSION_GRANTED, which is 0.
        detect.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        NewSignActivity sign = next(detect, NewSignActivity.class);
        // The face photo is the first upload, in folder face, made before any signature.
        assertEquals("face", server.records("files").get(0).getString("folderName"));
        fillDates(sign);
        drawAndSubmit(sign);
        waitFor(sign::isFinishing);
        assertEquals(today(), rec.getJSONObject("values").getString("sign_date"));
        assertEquals("sfz_sign", file(rec.getJSONObject("values").getString("person_signature")).getString("folderName"));
    }

    @Test
    public void faceIsCheckedBeforeUnifiedAndBatchSigningWhenTheServerAsks() throws Exception {
        JSONObject rec = record(worker("张三", "110101199001011234"), "tpl-jsjd-01");
        server.param("archives_face_signature", "1");
        System.setProperty("safepad.face.image", face().getPath());
        // Granted up front, so the face screen asks nothing and passes straight to the sign
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NewMainActivity home = login();

        // the educator's face, then his signature for the ticked workers
        NewPersonalTodoFaile todo = toDo(home);
        tap(todo, R.id.unified_sign);
        UnifiedSignatureActivity unified = next(todo, UnifiedSignatureActivity.class);
        waitFor(() -> ((RecyclerView) unified.findViewById(R.id.people)).getAdapter().getItemCount() == 1);
        tap(unified.findViewById(R.id.lin_select_all));
        chooseGroupAndSign(unified);
        DetectActivity detect = next(unified, DetectActivity.class);
        NewSignActivity sign = next(detect, NewSignActivity.class);
        assertEquals(1, sign.getIntent().getIntExtra("mode", 0));
        fillDates(sign);
        drawAndSubmit(sign);
        waitFor(sign::isFinishing);
        assertEquals("sfz_sign", file(rec.getJSONObject("values").getString("discloser_signature")).getString("folderName"));

        // the worker's face, then his signature on all his archives
        PersonnelInformationActivity file = personFile(home);
        tap(file.findViewById(R.id.button_batchSign));
        BatchSignActivity batch = next(file, BatchSignActivity.class);
        waitFor(() -> ((RecyclerView) batch.findViewById(R.id.templates)).getAdapter().getItemCount() == 1);
        tap(batch.findViewById(R.id.btn_batch_sign));
        detect = next(batch, DetectActivity.class);
        sign = next(detect, NewSignActivity.class);
        assertEquals(2, sign.getIntent().getIntExtra("mode", 0));
        drawAndSubmit(sign);
        waitFor(batch::isFinishing);
        assertEquals("sfz_sign", file(rec.getJSONObject("values").getString("person_signature")).getString("folderName"));
        // Two face uploads: one for the educator's signing and one for the worker's.
        assertEquals(2, server.records("files").stream().filter(f -> "face".equals(f.getString("folderName"))).count());
    }

    @Test
    public void onAQ10TheUsbReadersPrintIsSignedInWithTheSignature() throws Exception {
        // The template gets no extra columns, so it has no date cell and fillDates is not needed.
        JSONObject rec = record(worker("张三", "110101199001011234"), printTemplate(""));
        ShadowBuild.setModel("Q10");
        // On model Q10 the sign screen shows a print, read from the raw file named by this
        // property.
        System.setProperty("safepad.zaz.image", print().getPath());

        NewSignActivity sign = signScreen();
        ImageView finger = sign.findViewById(R.id.finger);
        // The finger view must show the read print before the submit.
        waitFor(() -> finger.getVisibility() == View.VISIBLE && finger.getDrawable() != null);
        drawAndSubmit(sign);
        waitFor(sign::isFinishing);
        JSONObject values = rec.getJSONObject("values");
        assertEquals("sfz_sign", file(values.getString("person_signature")).getString("folderName"));
        // The signature and the print upload to separate folders.
        assertEquals("sfz_sign_finger", file(values.getString("person_fingerprint")).getString("folderName"));
    }

    @Test
    public void elsewhereThePrintIsNotAskedForAndTheSignatureIsSubmitted() {
        JSONObject rec = record(worker("张三", "110101199001011234"),
                printTemplate("{\"type\":\"2\",\"name\":\"签字日期\",\"columnName\":\"sign_date\"},"));

        NewSignActivity sign = signScreen();
        fillDates(sign);
        // On the default model the print view stays hidden and no print value is written.
        assertEquals(View.GONE, sign.findViewById(R.id.finger).getVisibility());
        drawAndSubmit(sign);
        waitFor(sign::isFinishing);
        JSONObject values = rec.getJSONObject("values");
        assertEquals("sfz_sign", file(values.getString("person_signature")).getString("folderName"));
        assertNull(values.get("person_fingerprint"));
    }

    /** A template whose one group takes the given columns, then the worker's signature and print. */
    private String printTemplate(String columns) {
        JSONObject group = new JSONObject();
        group.put("id", "grp-worker-print");
        group.put("name", "本人签字按手印");
        group.put("isEducated", "1");
        // The caller's columns come first, then the type 3 signature and type 4 fingerprint
        // columns. A non-empty columns string must therefore end with a comma.
        group.put("columns", JSONObject.parseArray("[" + columns + "{\"type\":\"3\",\"name\":\"本人签名\",\"columnName\":\"person_signature\"},"
                + "{\"type\":\"4\",\"name\":\"本人指纹\",\"columnName\":\"person_fingerprint\"}]"));
        // The group is stored before the template that lists its id.
        server.add("groups", group);
        JSONObject template = JSONObject.parseObject("{\"id\":\"tpl-aqcn-print\",\"categoryId\":\"cat-aqcn\",\"name\":\"安全承诺书（按手印）\","
                + "\"version\":\"2\",\"orgId\":\"org-0001\",\"groupIds\":[\"grp-worker-print\"]}");
        server.add("templates", template);
        // This runs as record's argument, so the template is on the server before record copies
        // its categoryId.
        return "tpl-aqcn-print";
    }

    /** The sign screen of the first to-do's one record of the 安全承诺书 tile, opened from its only group. */
    private NewSignActivity signScreen() {
        RecordListActivity records = records(personFile(login()), 5);
        RecyclerView files = records.findViewById(R.id.files);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        clickRow(files, 0);
        RecordDetailActivity detail = next(records, RecordDetailActivity.class);
        RecyclerView groups = detail.findViewById(R.id.detail);
        waitFor(() -> groups.getAdapter().getItemCount() == 1);
        signGroup(groups, 0);
        return next(detail, NewSignActivity.class);
    }

    @Test
    public void emptySelectionsAreRefused() {
        JSONObject worker = worker("张三", "110101199001011234");
        record(worker, "tpl-sjjy-01");
        NewMainActivity home = login();

        // unified signing: nobody, then no group chosen
        NewPersonalTodoFaile todo = toDo(home);
        tap(todo, R.id.unified_sign);
        UnifiedSignatureActivity unified = next(todo, UnifiedSignatureActivity.class);
        RecyclerView people = unified.findViewById(R.id.people);
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        // With nobody ticked, a toast appears and no group dialog opens.
        tap(unified.findViewById(R.id.btn_unified_sign));
        assertEquals("请选择人员!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);
        clickRow(people, 0);
        tap(unified.findViewById(R.id.btn_unified_sign));
        // With one person ticked the group dialog opens. Signing without a group is refused, and
        // nothing starts.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sign));
        assertEquals("请选择分组", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unified).peekNextStartedActivity());

        // batch signing: no category
        PersonnelInformationActivity file = personFile(home);
        tap(file.findViewById(R.id.button_batchSign));
        BatchSignActivity batch = next(file, BatchSignActivity.class);
        RecyclerView categories = batch.findViewById(R.id.templates);
        waitFor(() -> categories.getAdapter().getItemCount() == 1);
        // The only category starts ticked, so this click unticks it.
        clickRow(categories, 0);
        tap(batch.findViewById(R.id.btn_batch_sign));
        assertEquals("请选择模板!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(batch).peekNextStartedActivity());

        // one-click filing: no category; template picker: no template
        tap(file.findViewById(R.id.button_batch));
        BatchFilingActivity filing = next(file, BatchFilingActivity.class);
        RecyclerView rows = filing.findViewById(R.id.record);
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        // All four rows start ticked; unticking each one leaves nothing to file.
        for (int i = 0; i < 4; i++) {
            tap(row(rows, i).findViewById(R.id.cb_check));
        }
        tap(filing.findViewById(R.id.btn_submit));
        assertEquals("请选择档案", ShadowToast.getTextOfLatestToast());
        // Tapping a row, unlike its checkbox, opens the template picker.
        clickRow(rows, 0);
        TemplateSelectActivity select = next(filing, TemplateSelectActivity.class);
        waitFor(() -> ((RecyclerView) select.findViewById(R.id.templates)).getAdapter().getItemCount() == 1);
        tap(select.findViewById(R.id.btn_finish));
        assertEquals("请选择模板", ShadowToast.getTextOfLatestToast());
        // Finishing without a choice leaves the picker open.
        assertFalse(select.isFinishing());

        // records: nothing ticked to delete
        RecordListActivity records = records(file, 2);
        waitFor(() -> ((RecyclerView) records.findViewById(R.id.files)).getAdapter().getItemCount() == 1);
        // With nothing ticked, the delete button shows the same toast text as the picker.
        tap(records.findViewById(R.id.btn_delete_record));
        assertEquals("请选择模板", ShadowToast.getTextOfLatestToast());
        // settle gives any stray delete time to reach the server before the record is counted.
        settle();
        assertEquals(1, server.records("records").size());
        assertTrue(server.records("records").get(0).getJSONObject("values").isEmpty());
    }

    @Test
    public void signatureNeedsTheDatesAndAStroke() {
        JSONObject rec = record(worker("张三", "110101199001011234"), "tpl-wxgz-01");
        RecordListActivity records = records(personFile(login()), 4);
        RecyclerView files = records.findViewById(R.id.files);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        clickRow(files, 0);
        RecordDetailActivity detail = next(records, RecordDetailActivity.class);
        RecyclerView groups = detail.findViewById(R.id.detail);
        waitFor(() -> groups.getAdapter().getItemCount() == 1);
        signGroup(groups, 0);
        NewSignActivity sign = next(detail, NewSignActivity.class);
        ViewGroup grid = sign.findViewById(R.id.topContainer);
        // This template's group has one date cell.
        waitFor(() -> grid.getChildCount() == 1);
        // Submit checks the date before the stroke: first the date toast, then, once dated, the
        // stroke toast.
        tap(sign.findViewById(R.id.btn_submit));
        assertEquals("请选择签字日期", ShadowToast.getTextOfLatestToast());
        fillDates(sign);
        tap(sign.findViewById(R.id.btn_submit));
        assertEquals("请签字，才能提交", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(sign.isFinishing());
        // Nothing reached the server: no values and no uploaded file.
        assertTrue(rec.getJSONObject("values").isEmpty());
        assertEquals(0, server.records("files").size());
    }

    // ---- the app's way to the screens

    private NewPersonalTodoFaile toDo(NewMainActivity home) {
        // Under the default archives version this button opens NewPersonalTodoFaile.
        tap(home.findViewById(R.id.foreach_file_btn));
        return next(home, NewPersonalTodoFaile.class);
    }

    /** The first to-do's person file, loaded. */
    private PersonnelInformationActivity personFile(NewMainActivity home) {
        NewPersonalTodoFaile todo = toDo(home);
        ListView list = todo.findViewById(R.id.person_todofor_refresh);
        waitFor(() -> rows(list) > 0);
        tap(row(list, 0).findViewById(R.id.item));
        PersonnelInformationActivity file = next(todo, PersonnelInformationActivity.class);
        RecyclerView tiles = file.findViewById(R.id.recyclerview_part);
        // Six category tiles and the worker's name mark the file as loaded, so tile taps land on a
        // filled screen.
        waitFor(() -> tiles.getAdapter().getItemCount() == 6 && text(file, R.id.textview_userName).length() > 0);
        return file;
    }

    /** A category tile's record list. */
    private RecordListActivity records(PersonnelInformationActivity file, int tile) {
        // tile is a position in the tile grid, e.g. 4 for the list holding 岗位危险告知书 records.
        clickRow(file.findViewById(R.id.recyclerview_part), tile);
        return next(file, RecordListActivity.class);
    }

    /** Ticks the first group in the unified-sign dialog and presses its sign button; returns the intent sent. */
    private static Intent chooseGroupAndSign(UnifiedSignatureActivity unified) {
        tap(unified.findViewById(R.id.btn_unified_sign));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog groups = ShadowDialog.getLatestDialog();
        clickRow(groups.findViewById(R.id.datas), 0);
        tap(groups.findViewById(R.id.sign));
        waitFor(() -> shadowOf(unified).peekNextStartedActivity() != null);
        // The intent is peeked, not taken, so the caller's next can still start it and
        // receiveResult can match it.
        return shadowOf(unified).peekNextStartedActivity();
    }

    /** Presses a record group's sign button; returns the intent sent. */
    private static Intent signGroup(RecyclerView groups, int i) {
        // The list's context is the detail activity that hosts it.
        Activity detail = (Activity) groups.getContext();
        tap(row(groups, i).findViewById(R.id.btn_sign));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The intent is peeked for the same reason as in chooseGroupAndSign.
        return shadowOf(detail).peekNextStartedActivity();
    }

    /** Gives each date cell of the sign screen today, from its date dialog. */
    private static void fillDates(NewSignActivity sign) {
        ViewGroup grid = sign.findViewById(R.id.topContainer);
        waitFor(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            tap(grid.getChildAt(i));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickDialog && ShadowDialog.getLatestDialog().isShowing());
            // Confirms the dialog's preset date, which the tests expect to be today.
            tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }
    }

    /** Draws a stroke across the signature pad, as a finger would, and submits. */
    private static void drawAndSubmit(NewSignActivity sign) {
        draw(sign.findViewById(R.id.signView));
        // Submit is guarded by IsFastClick, so the click waits out its 1 s window since the last
        // guarded tap.
        guardedClick(sign, R.id.btn_submit);
    }

    // ---- data the tests make

    /** A worker on site, as registration stores him (ID card + org person). */
    private JSONObject worker(String name, String idNo) {
        JSONObject card = new JSONObject();
        card.put("idNo", idNo);
        card.put("name", name);
        card.put("sex", "1");
        card.put("nation", "汉");
        card.put("address", "北京市东城区");
        // The card is stored as its own record and shares idNo with the org person below.
        server.add("idCards", card);
        JSONObject p = new JSONObject();
        p.put("orgId", "org-0001");
        p.put("idNo", idNo);
        p.put("fullName", name);
        p.put("type", "1");
        p.put("postCode", "P05");
        p.put("departmentCode", "D03");
        p.put("team", "team-01");
        p.put("inOutStatus", "1");
        p.put("inTime", System.currentTimeMillis());
        // The code follows the person count, e.g. BD01002 for the second worker.
        p.put("code", "BD0100" + (server.records("persons").size() + 1));
        // server.add returns the stored object. Callers read from it the id the server gives.
        return server.add("persons", p);
    }

    /** An unsigned record of a template for a worker, as the server keeps it. */
    private JSONObject record(JSONObject worker, String templateId) {
        JSONObject rec = new JSONObject();
        rec.put("templateId", templateId);
        // The category comes from the matching template. With no match the record has no
        // categoryId, so templates must be on the server first.
        for (JSONObject t : server.records("templates")) {
            if (t.getString("id").equals(templateId)) {
                rec.put("categoryId", t.getString("categoryId"));
            }
        }
        rec.put("orgPersonId", worker.getString("id"));
        rec.put("orgId", "org-0001");
        rec.put("createTime", System.currentTimeMillis());
        // Empty values mean unsigned; signing fills them by column name.
        rec.put("values", new JSONObject());
        return server.add("records", rec);
    }

    /** Fills a record's worker group, as a signature would have. */
    private static void signWorker(JSONObject rec) {
        // Fills the worker's columns directly, so the record counts as signed without going
        // through the screens.
        rec.getJSONObject("values").put("sign_date", today());
        rec.getJSONObject("values").put("person_signature", "files/sign.png");
    }

    /** A face photo for the face stand-in's camera. */
    private static File face() throws Exception {
        File f = File.createTempFile("face", ".jpg");
        f.deleteOnExit();
        // A 300 x 300 RGB image, all black, as a new BufferedImage starts.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** A print for the USB reader stand-in: 256 x 360 grey pixels with ridges. */
    private static File print() throws Exception {
        File f = File.createTempFile("print", ".raw");
        f.deleteOnExit();
        byte[] raw = new byte[256 * 360];
        for (int i = 0; i < raw.length; i++) {
            // Row is i / 256 and column is i % 256. Every 4 steps of row plus column switch
            // between 0x20 and 0xe0: index 0 gives 0x20, index 4 gives 0xe0 and index 256 gives
            // 0x20.
            raw[i] = (byte) ((i / 256 + i % 256) / 4 % 2 == 0 ? 0x20 : 0xe0);
        }
        java.nio.file.Files.write(f.toPath(), raw);
        return f;
    }

    /**
     * Finds the uploaded file whose filePath equals path, or null. A missing upload therefore
     * fails the caller's getString with a NullPointerException.
     */
    private JSONObject file(String path) {
        for (JSONObject f : server.records("files")) {
            if (f.getString("filePath").equals(path)) {
                return f;
            }
        }
        return null;
    }

    // ---- views

    private static String today() {
        // Gives the same yyyy-MM-dd form the stored dates are compared in, using the default time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Data rows of a list with a header and a footer. */
    private static int rows(ListView list) {
        // For example, a count of 3 with one header and one footer gives one data row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
