/*
 * Drives the safety-campaign screens end to end under Robolectric against a fake server that is
 * seeded with workers before any screen loads them. Each campaign test logs in, opens the campaign
 * list and picks a kind from its add menu. It then fills that kind's form, selects attendees in
 * the person tree and commits, and checks both the stored activity record and the list row and
 * detail screen. The helpers must run in order (campaigns, add, start the form, attendees, chosen,
 * commit, opens), because each one uses the intent or activity result the step before it left
 * behind. The last test goes from a worker's file to the exam-paper list and deletes one paper.
 */
package com.elvavel.safePad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvavel.safePad.ui.SafeCampaignAddActivity;
import com.elvavel.safePad.ui.SafeCampaignDetailActivity;
import com.elvavel.safePad.ui.SafeCampaignNewActivity;
import com.elvavel.safePad.ui.newui.NewMainActivity;
import com.elvavel.safePad.ui.newui.PersonnelInformationActivity;
import com.elvavel.safePad.ui.newui.SafeEducationCheckList;
import com.elvavel.safePad.ui.newui.personselect.PersonSelectActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Safety campaigns (meetings, trainings, disclosures) and a worker's safety-education exam papers. */
public class CampaignTest extends AppTestCase {

    /**
     * Two workers are seeded in different departments and teams, and only the first is picked by
     * opening the department tree branch by branch, so attendeeIdList must hold that one id. Kind
     * 0 with the first type choice is expected to be stored as type "1" with technicalType 4. Host
     * position 1 is expected to be stored as userId user-0002.
     */
    @Test
    public void meetingWithChosenAttendeesIsListedWithCountsAndOpens() {
        String zhang = worker("张三", "110101199001011234", "D03", "team-01");
        worker("李四", "110101198505052345", "D01", "team-02");
        SafeCampaignNewActivity campaigns = campaigns();
        Intent form = add(campaigns, 0);
        SafeCampaignAddActivity add = start(SafeCampaignAddActivity.class, form);
        type(add, R.id.et_name, "班前安全讲话");
        type(add, R.id.et_org, "安全环保部");
        type(add, R.id.et_position, "1号工区");
        choose(add, R.id.tv_type, 0);
        chooseUser(add, R.id.tv_host, 1);
        chooseUser(add, R.id.tv_recorder, 0);
        PersonSelectActivity select = attendees(add);
        RecyclerView tree = (RecyclerView) ((ViewGroup) select.findViewById(R.id.container)).getChildAt(0);
        clickNode(tree, "一标段项目经理部");
        clickNode(tree, "施工队伍");
        clickNode(tree, "路基施工一队");
        clickNode(tree, "张三");
        tap(select.findViewById(R.id.tab_department)); // the tab already shown: the choice stays
        chosen(add, select);
        assertEquals("张三", text(add, R.id.person_text));
        // The list started at 进行中(0) and this is its only campaign, so the in-process count must
        // become 1.
        commit(campaigns, form, add, 1);

        JSONObject meeting = server.records("activities").get(0);
        assertEquals("1", meeting.getString("type"));
        assertEquals(4, meeting.getIntValue("technicalType"));
        assertEquals("user-0002", meeting.getString("userId"));
        assertEquals("管理员", meeting.getString("recorder"));
        assertEquals(Arrays.asList(zhang), meeting.getJSONArray("attendeeIdList"));
        SafeCampaignDetailActivity detail = opens(campaigns, "班前安全讲话", "安全会议", "张三");
        assertTrue(text(detail, R.id.tv_info).contains("类型：班前安全会议"));
        assertTrue(text(detail, R.id.tv_info).contains("主持人：安全员王工"));
    }

    /**
     * On the team tab, ticking one team node selects every worker in that team. Two of the three
     * seeded workers are in team-01, so exactly their ids are expected, in seeding order. Period
     * position 2 is expected to be stored as "8".
     */
    @Test
    public void trainingWithTeamAttendeesIsListedWithCountsAndOpens() {
        String zhang = worker("张三", "110101199001011234", "D03", "team-01");
        String li = worker("李四", "110101198505052345", "D01", "team-01");
        worker("王五", "110101198808083456", "D01", "team-02");
        SafeCampaignNewActivity campaigns = campaigns();
        Intent form = add(campaigns, 1);
        SafeCampaignAddActivity add = start(SafeCampaignAddActivity.class, form);
        type(add, R.id.et_name, "入场三级安全教育");
        type(add, R.id.et_org, "安全环保部");
        type(add, R.id.et_position, "项目部会议室");
        choose(add, R.id.tv_type, 0);
        choose(add, R.id.tv_period, 2);
        // The month is passed 1-based; pickDate turns 6 into DatePicker's 0-based 5.
        pickDate(add, Calendar.getInstance().get(Calendar.YEAR), 6, 18);
        chooseUser(add, R.id.tv_host, 0);
        PersonSelectActivity select = attendees(add);
        tap(select.findViewById(R.id.tab_team));
        // The team tab shows its tree in container2, while the department tree sits in container.
        RecyclerView tree = (RecyclerView) ((ViewGroup) select.findViewById(R.id.container2)).getChildAt(0);
        tickNode(tree, "钢筋班组");
        chosen(add, select);
        commit(campaigns, form, add, 1);

        JSONObject training = server.records("activities").get(0);
        assertEquals("2", training.getString("type"));
        assertEquals(7, training.getIntValue("technicalType"));
        assertEquals("8", training.getString("period"));
        assertEquals(Arrays.asList(zhang, li), training.getJSONArray("attendeeIdList"));
        opens(campaigns, "入场三级安全教育", "安全培训", "李四");
    }

    /**
     * Two workers share department D03 and the third is in D01, so ticking the team-unit branch is
     * expected to enrol just the two D03 workers, whatever their teams. Disclosure type choice 2
     * is expected to be stored as type "3" with technicalType 3.
     */
    @Test
    public void disclosuresToAWholeDepartmentAreListedWithCountsAndOpen() {
        String zhang = worker("张三", "110101199001011234", "D03", "team-01");
        String li = worker("李四", "110101198505052345", "D03", "team-02");
        worker("王五", "110101198808083456", "D01", "team-02");
        SafeCampaignNewActivity campaigns = campaigns();
        disclose(campaigns, "路基填筑安全技术交底", 1);

        JSONObject disclosure = server.records("activities").get(0);
        assertEquals("3", disclosure.getString("type"));
        assertEquals(3, disclosure.getIntValue("technicalType"));
        assertEquals(Arrays.asList(zhang, li), disclosure.getJSONArray("attendeeIdList"));
        opens(campaigns, "路基填筑安全技术交底", "安全技术交底", "李四");
        // a second one: the list, reloaded over its shown rows, lists both
        disclose(campaigns, "涵洞施工安全技术交底", 2);
        opens(campaigns, "涵洞施工安全技术交底", "安全技术交底", "张三");
        opens(campaigns, "路基填筑安全技术交底", "安全技术交底", "李四");
    }

    /** A disclosure to the whole of 路基施工一队's department, from the list's add menu; the list then counts it. */
    private static void disclose(SafeCampaignNewActivity campaigns, String name, int inProcess) {
        // Position 2 of the add menu opens the disclosure form. The org field is left empty here,
        // just as the refusal test skips it for this kind.
        Intent form = add(campaigns, 2);
        SafeCampaignAddActivity add = start(SafeCampaignAddActivity.class, form);
        type(add, R.id.et_name, name);
        type(add, R.id.et_position, "K12+300");
        choose(add, R.id.tv_type, 2);
        chooseUser(add, R.id.tv_host, 0);
        PersonSelectActivity select = attendees(add);
        RecyclerView tree = (RecyclerView) ((ViewGroup) select.findViewById(R.id.container)).getChildAt(0);
        clickNode(tree, "一标段项目经理部");
        clickNode(tree, "施工队伍");
        tickNode(tree, "路基施工一队");
        chosen(add, select);
        commit(campaigns, form, add, inProcess);
    }

    /**
     * For each kind in turn, committing an empty form must toast that kind's title prompt, which
     * titles holds at the same index. Once everything but the attendees is filled in, the toast
     * must name the missing attendees. After all three refusals nothing may reach the server.
     */
    @Test
    public void formsRefuseNoTitleAndNoAttendees() {
        server.systemCode("jscc");
        worker("张三", "110101199001011234", "D03", "team-01");
        SafeCampaignNewActivity campaigns = campaigns();
        String[] titles = {"请填写会议名称", "请填写培训主题", "请填写交底项目"};
        for (int kind = 0; kind < 3; kind++) {
            // Each loop pass opens a fresh form from the list's add menu with the loop index as
            // the kind.
            SafeCampaignAddActivity add = start(SafeCampaignAddActivity.class, add(campaigns, kind));
            refused(add, titles[kind]);
            type(add, R.id.et_name, "安全活动");
            // Only the meeting and training forms get an org, matching what disclose() fills for a
            // disclosure.
            if (kind != 2) type(add, R.id.et_org, "安全环保部");
            type(add, R.id.et_position, "1号工区");
            choose(add, R.id.tv_type, 0);
            // Only the training form has a period field.
            if (kind == 1) choose(add, R.id.tv_period, 0);
            // Here the host is typed into the et_host text field instead of being picked with
            // chooseUser.
            type(add, R.id.et_host, "王工");
            refused(add, "请选择参会人员");
        }
        settle();
        assertTrue(server.records("activities").isEmpty());
    }

    /**
     * Both seeded workers have a paper, but only the first worker's file is opened, so its list
     * must show just one row. Deleting that row must leave the other worker's paper as the only
     * record on the server.
     */
    @Test
    public void workersExamPapersAreListedAndDeleted() {
        String zhang = worker("张三", "110101199001011234", "D03", "team-01");
        String li = worker("李四", "110101198505052345", "D01", "team-02");
        // A category tile is seeded so that the worker file shows an entry for the exam papers.
        JSONObject tile = new JSONObject();
        tile.put("id", "cat-sjjykh");
        tile.put("code", "sjjykh");
        tile.put("name", "安全教育考核");
        tile.put("version", "2");
        tile.put("sort", 99);
        tile.put("orgId", "org-0001");
        server.add("categories", tile);
        paper(zhang, "110101199001011234", "三级安全教育考试", "92", "1");
        String other = paper(li, "110101198505052345", "三级安全教育考试", "55", "0");

        PersonnelInformationActivity file = specialWorkerFile();
        RecyclerView tiles = file.findViewById(R.id.recyclerview_part);
        // Waits until more than two tiles and the first worker's name have loaded. The seeded
        // tile, with sort 99, is then expected at the last position.
        waitFor(() -> tiles.getAdapter().getItemCount() > 2 && "张三".equals(text(file, R.id.textview_userName)));
        clickRow(tiles, tiles.getAdapter().getItemCount() - 1);
        SafeEducationCheckList papers = next(file, SafeEducationCheckList.class);
        assertEquals("张三", text(papers, R.id.tv_name));
        ListView list = papers.findViewById(R.id.lv_paper);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("三级安全教育考试", ((TextView) row.findViewById(R.id.tv_paper_name)).getText().toString());
        assertEquals("92分", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
        // Score "92" is expected to show as 92分, and isPass "1" as 合格.
        assertEquals("合格", ((TextView) row.findViewById(R.id.tv_pass)).getText().toString());

        tap(row.findViewById(R.id.checkbox_delete));
        tap(papers.findViewById(R.id.tv_delete));
        // Waits for a showing dialog that carries bt_confirm, so an earlier dialog is never tapped
        // by mistake.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm));
        waitFor(() -> list.getAdapter().getCount() == 0);
        // With the list empty, the empty-state view must be visible.
        assertEquals(View.VISIBLE, papers.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(1, server.records("examPapers").size());
        assertEquals(other, server.records("examPapers").get(0).getString("id"));
    }

    // ---------------------------------------------------------------- shared steps

    /** A worker as registration stores him: the ID card and the org person, on site. */
    private String worker(String name, String idNo, String departmentCode, String team) {
        // The ID card and the org person share idNo, which links them.
        JSONObject card = new JSONObject();
        card.put("idNo", idNo);
        card.put("name", name);
        card.put("sex", "1");
        card.put("nation", "汉");
        server.add("idCards", card);
        JSONObject p = new JSONObject();
        p.put("orgId", "org-0001");
        p.put("idNo", idNo);
        p.put("type", "2");
        p.put("postCode", "P03");
        p.put("departmentCode", departmentCode);
        p.put("team", team);
        p.put("inTime", 1704067200000L);
        p.put("inOutStatus", "1");
        // The code is BD01 plus the last three characters of the 18-digit ID number, so the first
        // worker's number yields BD01234.
        p.put("code", "BD01" + idNo.substring(15));
        // Returns the id field of the record that server.add hands back; the tests compare
        // attendee lists against these ids.
        return server.add("persons", p).getString("id");
    }

    /**
     * Links the paper to the worker through both orgPersonId and idNo, and returns the stored
     * paper's id.
     */
    private String paper(String personId, String idNo, String name, String score, String isPass) {
        JSONObject p = new JSONObject();
        p.put("orgId", "org-0001");
        p.put("orgPersonId", personId);
        p.put("idNo", idNo);
        p.put("name", name);
        p.put("score", score);
        p.put("isPass", isPass);
        p.put("createTime", 1718668800000L);
        return server.add("examPapers", p).getString("id");
    }

    private SafeCampaignNewActivity campaigns() {
        NewMainActivity home = login();
        tap(home.findViewById(R.id.safe_campaign_btn));
        SafeCampaignNewActivity campaigns = next(home, SafeCampaignNewActivity.class);
        // Waiting for 进行中(0) lets each later commit wait for one exact count.
        waitFor(() -> text(campaigns, R.id.rb_in_process).equals("进行中(0)"));
        return campaigns;
    }

    /** "Add" drops down the three kinds; the chosen one opens its form. */
    private static Intent add(SafeCampaignNewActivity campaigns, int kind) {
        tap(campaigns.findViewById(R.id.ll_add));
        // The latest popup's content is the ListView of kinds. The tests expect 0 for a meeting, 1
        // for a training and 2 for a disclosure.
        ListView kinds = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapRow(kinds, kind);
        // This consumes the started intent, which the caller later hands back to receiveResult in
        // commit.
        Intent form = shadowOf(campaigns).getNextStartedActivity();
        assertEquals(SafeCampaignAddActivity.class.getName(), form.getComponent().getClassName());
        return form;
    }

    /** A pick-list field opens the choice dialog; the choice is clicked. */
    private static void choose(Activity form, int field, int position) {
        tap(form.findViewById(field));
        // Polls because the choice dialog may open only after its data arrives; the position
        // indexes rows of rv_baseinfo.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_baseinfo) != null);
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.rv_baseinfo);
        tap(row(choices, position).findViewById(R.id.tv_menu));
    }

    /** The host or recorder (hsygs): the system's users are listed in a dialog. */
    private static void chooseUser(Activity form, int field, int position) {
        // The hint 请选择 is taken as the sign that the user list has loaded and the field can be
        // tapped.
        waitFor(() -> "请选择".contentEquals(((TextView) form.findViewById(field)).getHint()));
        tap(form.findViewById(field));
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), position);
    }

    /** The attendee line opens the person tree once the staff and team lists have arrived. */
    private static PersonSelectActivity attendees(SafeCampaignAddActivity add) {
        waitFor(() -> "请选人".contentEquals(((TextView) add.findViewById(R.id.person_text)).getHint()));
        tap(add.findViewById(R.id.ll_line2));
        // Uses peek so the intent stays queued; chosen() later consumes it and passes it to
        // receiveResult, so the form gets the result of its own request.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        return start(PersonSelectActivity.class, shadowOf(add).peekNextStartedActivity());
    }

    private static void chosen(SafeCampaignAddActivity add, PersonSelectActivity select) {
        tap(select.findViewById(R.id.next1));
        // Tapping next1 must finish the selection screen, whose result code and intent are then
        // copied back to the form.
        assertTrue(select.isFinishing());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Commits the form; the list, told by the result, reloads with its counts. */
    private static void commit(SafeCampaignNewActivity campaigns, Intent form, SafeCampaignAddActivity add, int inProcess) {
        tap(add.findViewById(R.id.bt_commit));
        // The form finishes only once the commit has gone through, and a success toast is
        // expected.
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The list receives the result through the same intent that add() took, so it treats the
        // result as an answer to its own request.
        shadowOf(campaigns).receiveResult(form, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> text(campaigns, R.id.rb_in_process).equals("进行中(" + inProcess + ")"));
        // New campaigns land in progress, so the submitted count must stay at 0.
        assertEquals("已提交(0)", text(campaigns, R.id.rb_submit));
    }

    /** The campaign is a row of the list; the row opens the detail with the attendee. */
    private static SafeCampaignDetailActivity opens(SafeCampaignNewActivity campaigns, String name, String kind, String attendee) {
        ListView list = campaigns.findViewById(R.id.campaign_inprocess_list);
        // A one-slot array lets the lambda hand the found row out, since it cannot assign a local
        // variable.
        View[] found = new View[1];
        waitFor(() -> {
            // Counts only data rows by excluding header and footer views. If two rows share a
            // name, the last one wins.
            for (int i = 0; i < list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
                View shown = row(list, i);
                if (name.equals(((TextView) shown.findViewById(R.id.name)).getText().toString())) found[0] = shown;
            }
            return found[0] != null;
        });
        View row = found[0];
        assertEquals(kind, ((TextView) row.findViewById(R.id.type)).getText().toString());
        // The liner1 area of the row is the part that opens the detail.
        tap(row.findViewById(R.id.liner1));
        SafeCampaignDetailActivity detail = next(campaigns, SafeCampaignDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_info).contains(name));
        // The detail title must repeat the kind shown in the list row.
        assertEquals(kind, text(detail, R.id.tv_title));
        assertTrue(text(detail, R.id.tv_attendees).contains(attendee));
        return detail;
    }

    private static void refused(SafeCampaignAddActivity add, String message) {
        // the form ignores a second tap on commit within a second
        settle();
        tap(add.findViewById(R.id.bt_commit));
        // The latest toast must be the expected prompt, which proves the commit was refused.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the tree row showing {@code name}: a branch opens or closes, a person is ticked. */
    private static void clickNode(RecyclerView tree, String name) {
        tap(node(tree, name));
    }

    /** Ticks the row's box: a branch is ticked with everyone under it. */
    private static void tickNode(RecyclerView tree, String name) {
        tap(node(tree, name).findViewById(R.id.checkBox));
    }

    private static View node(RecyclerView tree, String name) {
        // Searches adapter positions in order and returns the first row whose name matches
        // exactly.
        for (int i = 0; i < tree.getAdapter().getItemCount(); i++) {
            View row = row(tree, i);
            if (name.equals(((TextView) row.findViewById(R.id.node_name_view)).getText().toString())) return row;
        }
        // A missing node fails the test with its name, instead of a null tap later on.
        throw new AssertionError("no node " + name);
    }

    private static void pickDate(Activity form, int year, int month, int day) {
        tap(form.findViewById(R.id.tv_time));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The explicit type argument is needed because V cannot be inferred within the call chain.
        // The month is shifted because DatePicker counts months from 0.
        CampaignTest.<DatePicker>find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
        // The dialog's confirm button is found by its text 确定.
        tap(find(dialog.getWindow().getDecorView(), "确定"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root that is of the class or shows the text. */
    private static <V extends View> V find(View root, Object what) {
        if (what instanceof Class ? ((Class<?>) what).isInstance(root)
                : root instanceof TextView && what.equals(((TextView) root).getText().toString())) {
            @SuppressWarnings("unchecked") V v = (V) root;
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), what);
                if (v != null) return v;
            }
        }
        return null;
    }
}
