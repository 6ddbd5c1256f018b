/*
 * Exercises the roster screens and the worker file against the test server, from seeded records to
 * what each screen shows. Each test first seeds server collections (ID cards, persons,
 * certificates, activities, WeChat binds), because the screens read the server as they load. It
 * then walks home → roster tiles → a roster → a worker's file and checks texts, visibilities and
 * the screens each tap opens. The step helpers build records in the shape registration leaves them
 * and chain that navigation, so a file can only be opened once at least one worker is registered.
 * decode reads a QR code off an image view with ZXing, so a test can compare the text the code
 * carries.
 */
package com.elvavel.safePad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvavel.safePad.ui.newui.ConstructionRosterActivity;
import com.elvavel.safePad.ui.newui.NewMainActivity;
import com.elvavel.safePad.ui.newui.IdCardInformationActivity;
import com.elvavel.safePad.ui.newui.NomalRosterActivity;
import com.elvavel.safePad.ui.newui.OnePersonOneFileActivity;
import com.elvavel.safePad.ui.newui.PersonnelInformationActivity;
import com.elvavel.safePad.ui.newui.RosterActivity;
import com.elvavel.safePad.ui.newui.ShowQRCodeActivity;
import com.elvavel.safePad.util.Config;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rosters, the worker's file (archives v1 and v2) and WeChat binding. */
public class PersonFileTest extends AppTestCase {

    /**
     * registerWorker derives this worker's data from the number: digits 7–14 give the birthday
     * 19900101, and the 17th digit, 3, is odd, so the sex is "1", which the file shows as 男.
     */
    private static final String ID_NO = "110101199001011234";

    @Test
    public void registeredWorkerIsOnTheRosterAndOpensTheFileTheServerHolds() throws Exception {
        // All records are added before the roster opens, since nothing here reloads a screen after
        // seeding.
        JSONObject worker = registerWorker("张三", ID_NO, "D01");
        // A certificate valid for another year is what certificateNum counts as 1 below.
        server.add("certificates", certificate(worker));
        // The 2.5 period of this type "2" activity is the value the file later shows in timeNum;
        // the type "3" activity has a period of 0.
        server.add("activities", activity("2", 2.5, worker));
        server.add("activities", activity("3", 0, worker));

        // projectRoster returns only once the count text ends in 人, so the rows are already filled
        // here.
        NomalRosterActivity roster = projectRoster();
        assertEquals("项目部", text(roster, R.id.title_text));
        assertEquals("1人", text(roster, R.id.count_ofperson));
        View row = row(roster, 0);
        assertEquals("张三", text(row, R.id.name));
        assertEquals("钢筋工", text(row, R.id.gangwei));
        assertEquals("项目经理部", text(row, R.id.department));
        assertEquals("作业人员", text(row, R.id.person_classify));
        assertEquals("2024-03-01", text(row, R.id.enter_time));

        tap(row.findViewById(R.id.liner1));
        PersonnelInformationActivity file = next(roster, PersonnelInformationActivity.class);
        // The roster hands over the server's person id under the key idNum, not the ID number.
        assertEquals(worker.getString("id"), file.getIntent().getStringExtra("idNum"));
        // The file loads its parts at different times, so the wait covers the name, the hours and
        // all six tiles before anything is read.
        waitFor(() -> "张三".equals(text(file, R.id.textview_userName)) && "2.5".equals(text(file, R.id.timeNum))
                && recycler(file, R.id.recyclerview_part).getAdapter().getItemCount() == 6);
        assertEquals("钢筋工", text(file, R.id.tv_jobTitle));
        // The age is the current calendar year minus the birth year 1990, so the expected text
        // moves with the clock; in 2025 it would be 男, three spaces, 35, two spaces, 汉.
        assertEquals("男   " + (Calendar.getInstance().get(Calendar.YEAR) - 1990) + "  汉", text(file, R.id.tv_base));
        assertEquals("项目经理部", text(file, R.id.tv_department));
        assertEquals("作业人员", text(file, R.id.tv_classify));
        assertEquals(ID_NO, text(file, R.id.tv_certificate));
        assertEquals("钢筋班组", text(file, R.id.tv_team));
        assertEquals("2024-03-01", text(file, R.id.tv_enterTime));
        assertEquals("13800000001", text(file, R.id.tv_phone));
        assertEquals("在场", text(file, R.id.stationStatu));
        // counters: projects attended, disclosures, certificates, education hours
        assertEquals("1", text(file, R.id.recordNum));
        assertEquals("1", text(file, R.id.safeNum));
        assertEquals("1", text(file, R.id.certificateNum));
        // the photo is the one the server stores
        waitFor(() -> ((ImageView) file.findViewById(R.id.image_user_icon)).getDrawable() instanceof RoundedBitmapDrawable);
        RecyclerView tiles = recycler(file, R.id.recyclerview_part);
        String[] names = {"劳务合同", "工资卡", "三级安全教育", "安全技术交底", "岗位危险告知", "安全承诺书"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(tiles, i), R.id.tv_name));
        }
        // the file stays open (no finish() on resume)
        settle();
        // Checked after settle so that any finish() run on resume would already have taken effect.
        assertFalse(file.isFinishing());
        // its change button opens the ID screen with the worker's card, to edit it
        tap(file, R.id.button_change);
        // The ID screen receives the card inside a bundle under "data", keyed idNo.
        assertEquals(ID_NO, next(file, IdCardInformationActivity.class).getIntent().getBundleExtra("data").getString("idNo"));
    }

    @Test
    public void constructionRosterListsTheTeamsWorkersAndFiltersByTheChosenDepartment() throws Exception {
        // 张三 is in D01 and stays off the construction roster; 李四 (D03) and 王五 (D04) are the two it
        // lists.
        registerWorker("张三", ID_NO, "D01");
        registerWorker("李四", "110101198502023456", "D03");
        JSONObject wang = registerWorker("王五", "110101198003034567", "D04");
        RosterActivity rosters = rosters();
        // linear2 is the construction roster tile, linear1 the project roster tile.
        tap(rosters.findViewById(R.id.linear2));
        ConstructionRosterActivity roster = next(rosters, ConstructionRosterActivity.class);
        waitFor(() -> "2人".equals(text(roster, R.id.count_ofperson)));
        assertEquals("李四", text(row(roster, 0), R.id.name));
        assertEquals("王五", text(row(roster, 1), R.id.name));

        // The drop-down opens a dialog with one row per team; row 0 is 路基施工一队 and row 1 is 桥梁施工二队.
        tap(roster.findViewById(R.id.xiala_linearlayout));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog departments = ShadowDialog.getLatestDialog();
        RecyclerView list = departments.findViewById(R.id.rv_baseinfo);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("路基施工一队", text(row(list, 0), R.id.tv_menu));
        tap(row(list, 1).findViewById(R.id.tv_menu));
        assertEquals("桥梁施工二队", text(roster, R.id.text_department));
        // Picking a team reloads the list from the server, so the count is awaited rather than
        // read at once.
        waitFor(() -> "1人".equals(text(roster, R.id.count_ofperson)));
        View row = row(roster, 0);
        assertEquals("王五", text(row, R.id.name));
        assertEquals("桥梁施工二队", text(row, R.id.department));
        tap(row.findViewById(R.id.liner1));
        assertEquals(wang.getString("id"), next(roster, PersonnelInformationActivity.class).getIntent().getStringExtra("idNum"));
    }

    @Test
    public void emptyRosterShowsNobody() {
        NomalRosterActivity roster = projectRoster();
        ListView list = roster.findViewById(R.id.campaign_inprocess_list);
        assertEquals("0人", text(roster, R.id.count_ofperson));
        // The adapter counts only header and footer views, so no worker row is present.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        // With no header rows, row 0 is the footer that says there is no more data.
        assertEquals("没有更多数据了", ((TextView) row(list, 0)).getText().toString());
    }

    @Test
    public void archivesVersion1OpensTheOldFileWithItsTilesAndQrDialog() throws Exception {
        // With archives_version set to "1", a roster tap opens the older OnePersonOneFileActivity
        // instead of PersonnelInformationActivity.
        server.param("archives_version", "1");
        JSONObject worker = registerWorker("张三", ID_NO, "D01");
        server.add("certificates", certificate(worker));
        NomalRosterActivity roster = projectRoster();
        tap(row(roster, 0).findViewById(R.id.liner1));
        OnePersonOneFileActivity file = next(roster, OnePersonOneFileActivity.class);
        RecyclerView tiles = recycler(file, R.id.file_grideView);
        // The older file has nine tiles, against six on the newer one.
        waitFor(() -> "张三".equals(text(file, R.id.person_name)) && tiles.getAdapter().getItemCount() == 9);
        assertEquals(ID_NO, text(file, R.id.person_idcard_num));
        assertEquals("钢筋工", text(file, R.id.person_professionnal));
        assertEquals("项目经理部", text(file, R.id.person_department));
        assertEquals("作业人员", text(file, R.id.person_calssfiy));
        assertEquals("钢筋班组", text(file, R.id.person_team));
        assertEquals("13800000001", text(file, R.id.phone_num));
        assertEquals("是", text(file, R.id.tv_chizheng));
        // The default drawable morentouxiang shows until the photo arrives, so the wait ends only
        // on some other resource id.
        waitFor(() -> ((ImageView) file.findViewById(R.id.head_iamge)).getDrawable() != null
                && shadowOf(((ImageView) file.findViewById(R.id.head_iamge)).getDrawable()).getCreatedFromResId() != R.drawable.morentouxiang);

        assertEquals(R.drawable.green_1, tileIcon(tiles, 0));   // real-name: the ID card has its photo
        assertEquals(R.drawable.green_2, tileIcon(tiles, 1));   // a valid certificate
        // Adapter position 6 holds the tile labelled 5.
        clickRow(tiles, 6);  // tile "5": the worker's QR code
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qrcode);
        // The QR code carries the person-info query address with the server's person id appended
        // as the id parameter.
        assertEquals(Config.QUREY_PESON_INFO_BY_PERSONID + "?id=" + worker.getString("id"), decode(qr));
    }

    @Test
    public void bindButtonShowsTheQrCodeOfTheWorkersWeChatLink() throws Exception {
        // No bind record is seeded, so the file offers binding and hides the unbind panel.
        JSONObject worker = registerWorker("张三", ID_NO, "D01");
        PersonnelInformationActivity file = openV2File();
        assertEquals(View.VISIBLE, file.findViewById(R.id.lin_Bind).getVisibility());
        assertEquals(View.GONE, file.findViewById(R.id.rel_unbind).getVisibility());
        tap(file.findViewById(R.id.lin_Bind));
        ShowQRCodeActivity qr = next(file, ShowQRCodeActivity.class);
        // The QR text ends with the first part of the session id, before any ";", which must have
        // the form sid=….
        String sid = MyApplication.getInstance().getSessionId().split(";")[0];
        assertTrue(sid.startsWith("sid="));
        // The expected link is built from the seeded ID number and the server's person id.
        assertEquals("https://sit-wechat.example/wechatService/weChat/workers/attendance/personFace?systemCode=hsygs&idNo=" + ID_NO
                + "&personId=" + worker.getString("id") + "&" + sid, decode(qr.findViewById(R.id.qrInfo)));
    }

    @Test
    public void fileShowsTheWeChatBindingAndUnbindingRemovesIt() throws Exception {
        JSONObject worker = registerWorker("张三", ID_NO, "D01");
        JSONObject bind = new JSONObject();
        // bindId must equal the person's server id for the file to match the bind to this worker.
        bind.put("bindId", worker.getString("id"));
        bind.put("nickName", "张三的微信");
        server.add("wxBinds", bind);
        PersonnelInformationActivity file = openV2File();
        waitFor(() -> file.findViewById(R.id.rel_unbind).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, file.findViewById(R.id.lin_Bind).getVisibility());
        assertEquals("张三的微信", text(file, R.id.weChatName));

        tap(file.findViewById(R.id.unbind));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Unbinding waits for the confirm dialog's OK before it acts.
        tap(confirm.findViewById(R.id.button_ok));
        waitFor(() -> file.findViewById(R.id.lin_Bind).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, file.findViewById(R.id.rel_unbind).getVisibility());
        // The bind record is removed on the server, not only hidden on screen.
        assertTrue(server.records("wxBinds").isEmpty());
    }

    // ---------------------------------------------------------------- steps

    /** A worker as registration leaves it on the server: the ID card (idCard/register), then the org person (orgPerson/register). */
    private JSONObject registerWorker(String name, String idNo, String departmentCode) throws Exception {
        // A blank 60×80 PNG is uploaded once, and its file id is used as photoId on both the card
        // and the person, so every screen that shows the worker shows the same stored photo.
        BufferedImage face = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(face, "png", png);
        JSONObject photo = server.file("face.png", png.toByteArray());
        JSONObject card = new JSONObject();
        card.put("idNo", idNo);
        card.put("name", name);
        card.put("nation", "汉");
        card.put("address", "北京市东城区");
        card.put("issueUnit", "北京市公安局东城分局");
        card.put("validPeriod", "2015.01.01-2035.01.01");
        card.put("photoId", photo.getString("id"));
        // The 17th digit decides the sex code: odd gives "1", even gives "2"; for
        // 110101199001011234 it is 3, so "1".
        card.put("sex", (idNo.charAt(16) - '0') % 2 == 1 ? "1" : "2");
        // Digits 7–14 are parsed as yyyyMMdd, and the birthday is stored in epoch milliseconds.
        card.put("birthday", new SimpleDateFormat("yyyyMMdd").parse(idNo.substring(6, 14)).getTime());
        server.add("idCards", card);
        JSONObject p = new JSONObject();
        p.put("orgId", "org-0001");
        p.put("idNo", idNo);
        p.put("inOutStatus", "1");
        // The code counts persons already stored: the first worker gets BD01001, the second
        // BD01002.
        p.put("code", "BD0100" + (server.records("persons").size() + 1));
        p.put("type", "1");
        p.put("postCode", "P05");
        p.put("departmentCode", departmentCode);
        p.put("team", "team-01");
        p.put("cellphone", "13800000001");
        // The date the rosters and the file show as the entry time, 2024-03-01.
        p.put("inTime", new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-01").getTime());
        p.put("photoId", photo.getString("id"));
        p.put("isRealName", "1");
        p.put("certifiedStatus", "1");
        // The stored record is returned, and tests read its server-assigned "id" from it.
        return server.add("persons", p);
    }

    /** A certificate valid for another year. */
    private static JSONObject certificate(JSONObject worker) {
        JSONObject c = new JSONObject();
        c.put("orgPersonId", worker.getString("id"));
        // The long literal keeps the product from overflowing int: 365 days come to 31,536,000,000
        // ms, more than Integer.MAX_VALUE (2,147,483,647).
        c.put("validPeriod", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
        return c;
    }

    private static JSONObject activity(String type, double period, JSONObject worker) {
        JSONObject a = new JSONObject();
        a.put("orgId", "org-0001");
        a.put("type", type);
        a.put("period", period);
        JSONArray attendees = new JSONArray();
        // The only attendee is this worker, by server id, so the activity counts toward this
        // worker's file alone.
        attendees.add(worker.getString("id"));
        a.put("attendeeIdList", attendees);
        return a;
    }

    /** Home's roster button: the seed's org type "3" gets the roster tiles. */
    private RosterActivity rosters() {
        // Every roster test starts with a fresh login.
        NewMainActivity home = login();
        tap(home.findViewById(R.id.roster_btn));
        return next(home, RosterActivity.class);
    }

    /** The 项目部 roster, loaded. */
    private NomalRosterActivity projectRoster() {
        RosterActivity rosters = rosters();
        tap(rosters.findViewById(R.id.linear1));
        NomalRosterActivity roster = next(rosters, NomalRosterActivity.class);
        // Waits for the count text, which appears only after the list has loaded, including the
        // empty 0人 case.
        waitFor(() -> text(roster, R.id.count_ofperson).endsWith("人"));
        return roster;
    }

    /**
     * Expects the first roster row to be 张三 and needs that worker registered first; settle lets
     * the bind panels reach their final state before a test reads them.
     */
    private PersonnelInformationActivity openV2File() {
        NomalRosterActivity roster = projectRoster();
        tap(row(roster, 0).findViewById(R.id.liner1));
        PersonnelInformationActivity file = next(roster, PersonnelInformationActivity.class);
        waitFor(() -> "张三".equals(text(file, R.id.textview_userName)));
        settle();
        return file;
    }

    /** Roster row {@code i} as the roster shows it. */
    private static View row(Activity roster, int i) {
        // Always reads the roster's campaign_inprocess_list, which both roster screens use.
        return row((ListView) roster.findViewById(R.id.campaign_inprocess_list), i);
    }

    private static RecyclerView recycler(Activity a, int id) {
        return a.findViewById(id);
    }

    private static int tileIcon(RecyclerView tiles, int i) {
        ImageView icon = row(tiles, i).findViewById(R.id.onefile_image);
        // The Robolectric shadow reports the resource a drawable was created from, so the tile
        // icon can be compared with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Reads the QR code an image view shows, as a scanner would see it on a white screen. */
    private static String decode(ImageView view) throws Exception {
        // The view must hold a BitmapDrawable; any other drawable makes the cast throw.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // A pixel with alpha 0, such as 0x00000000, would count as black by its RGB, so
            // transparent background pixels are set to opaque white.
            if ((pixels[i] >>> 24) == 0) {
                pixels[i] = 0xffffffff;
            }
        }
        // PURE_BARCODE tells the reader that the image holds only the code, unrotated and without
        // surrounding content.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
