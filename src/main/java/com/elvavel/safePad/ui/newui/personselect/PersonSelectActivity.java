/*
 * Lets the user pick people from two trees, one grouping them by department and one by work team,
 * and hands the picks back to the caller. onCreate copies group data from static lists held by one
 * of three form fragments, chosen by the "tag" extra. It then builds both trees under separate
 * roots and mounts each in its own container. Switching tabs shows one container, hides the other,
 * and carries the hidden tree's selection across by matching person ids. Confirming reads the
 * visible tree's selected person nodes into the static ids and names lists, sets result 1000 and
 * finishes.
 */
package com.elvavel.safePad.ui.newui.personselect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.personList;
import com.elvavel.safePad.bean.personSelectBeanList;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.fragment.FragmentAddEdu;
import com.elvavel.safePad.ui.fragment.FragmentAddSafe;
import com.elvavel.safePad.ui.fragment.FragmentAddTec;
import com.elvavel.safePad.ui.newui.personselect.treeview.TreeNode;
import com.elvavel.safePad.ui.newui.personselect.treeview.TreeView;

import java.util.ArrayList;
import java.util.List;

public class PersonSelectActivity extends BaseRequestActivity implements View.OnClickListener {
    private View back;
    private TextView tabDepartMent,tabTeam,next1;
    /**
     * Which tree is visible; the confirm button reads it to decide whose selection is returned,
     * and each tab handler checks it to skip repeat clicks.
     */
    private CHOOSE_MODE mode = CHOOSE_MODE.DEPARTMENT;
    private ViewGroup viewGroup,viewGroup2;

   /**
    * root backs the department tree (treeView, container) and root1 the team tree (treeView1,
    * container2); the two are never mixed.
    */
   private TreeNode root,root1;

    /**
     * Stay null until confirm runs getSelectedNodes or getTeamSelectedNodes, which rebuild them
     * from scratch each time.
     */
    ArrayList<TreeNode> selectedNodes,teamSelectedNodes;
    ArrayList<personList> personLists,teamPersonLists;

    private TreeView treeView,treeView1;
    private List<personSelectBeanList> personSelectBeans,personSelectTeamBeans;
    private List<personList> personListSelect;
    /**
     * Static so they outlive this activity; the result intent carries no extras, so these lists
     * are how the picked ids and names reach the caller, with index i of ids matching index i of
     * names.
     */
    public static List<String> ids = new ArrayList<>();
    public static List<String> names = new ArrayList<>();
    String name, org, position;
    String host;
    String type;
    String time;
    String recoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_select);
        initDate();
        personSelectBeans = new ArrayList<>();
        personSelectTeamBeans = new ArrayList<>();
        // A missing extra gives 0, so the safety fragment's data is the default; any value other
        // than 0 or 1 selects the technical fragment.
        int tag = getIntent().getIntExtra("tag",0);
        if (tag == 0){
            // addAll copies the list structure into a new list, but the bean objects are shared
            // with the fragment.
            personSelectBeans.addAll(FragmentAddSafe.personSelectBeanLists);
            personSelectTeamBeans.addAll(FragmentAddSafe.personSelectTeamBeanLists);
        }else if (tag == 1){
            personSelectBeans.addAll(FragmentAddEdu.personSelectBeanLists);
            personSelectTeamBeans.addAll(FragmentAddEdu.personSelectTeamBeanLists);
        }else {
            personSelectBeans.addAll(FragmentAddTec.personSelectBeanLists);
            personSelectTeamBeans.addAll(FragmentAddTec.personSelectTeamBeanLists);
        }
        personListSelect = new ArrayList<>();
        back = (View) findViewById(R.id.back);
        tabDepartMent = findViewById(R.id.tab_department);
        tabTeam = findViewById(R.id.tab_team);
        tabDepartMent.setOnClickListener(this);
        tabTeam.setOnClickListener(this);
        back.setOnClickListener(this);
        next1 = findViewById(R.id.next1);
        next1.setOnClickListener(this);

        viewGroup= findViewById(R.id.container);
        viewGroup2= findViewById(R.id.container2);

        // Both trees must be filled before getView so the first layout already holds every node.
        root = TreeNode.root();
        root1 = TreeNode.root();

        treeView = new TreeView(root, this,new MyNodeViewFactory());
        treeView1 = new TreeView(root1, this,new MyNodeViewFactory());

        initDepartMentData();
        initTeamData();

        View view = treeView.getView();
        // MATCH_PARENT makes each tree fill its container; only one container is visible at a
        // time.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(view);

        View view1 = treeView1.getView();
        view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup2.addView(view1);


    }

    /**
     *初始化班组数据
     */
    private void initTeamData() {
        // Builds a two-level tree: team name at level 0, its people at level 1, each person node
        // carrying its personList as model. A team with a null person list still appears as an
        // empty group. Each team name and full name must be non-null, since new String copies it.
        if(!personSelectTeamBeans.isEmpty() && personSelectTeamBeans.size()>0){
            for (int i = 0;i<personSelectTeamBeans.size();i++){
                TreeNode n = new TreeNode(new String(personSelectTeamBeans.get(i).getWorkTeamName()));
                n.setLevel(0);
                if (personSelectTeamBeans.get(i).getPersonList() != null) {
                    for (int j = 0; j < personSelectTeamBeans.get(i).getPersonList().size(); j++) {
                        TreeNode n1 = new TreeNode(new String(personSelectTeamBeans.get(i).getPersonList().get(j).getFullName()));
                        n1.setModel(personSelectTeamBeans.get(i).getPersonList().get(j));
                        n1.setLevel(1);
                        n.addChild(n1);
                    }
                }

                root1.addChild(n);
                // Redraws after each team is added, so after the loop the view matches root1.
                treeView1.refreshTreeView();
            }

        }


    }

    /**
     * Each value is null when the launching intent lacks that extra.
     */
    private void initDate() {


        name = getIntent().getStringExtra("name");


        org = getIntent().getStringExtra("org");
        position = getIntent().getStringExtra("position");
        host = getIntent().getStringExtra("host");
        type = getIntent().getStringExtra("type");
        time = getIntent().getStringExtra("time");
        recoder =getIntent().getStringExtra("recoder");

        recoder = getIntent().getStringExtra("recoder");

    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already active breaks out early, so the visible tree keeps its
        // selection instead of being reset.
        switch (v.getId()){
            case R.id.back:
                super.onBackPressed();
            break;
            case R.id.tab_department:
                int couns = 0;
                if (mode == CHOOSE_MODE.DEPARTMENT) break;
                mode = CHOOSE_MODE.DEPARTMENT;
                // -1 is the ARGB int for opaque white, marking the active tab's text.
                tabDepartMent.setTextColor(-1);
                tabTeam.setTextColor(Color.parseColor("#333333"));
                tabDepartMent.setBackgroundResource(R.drawable.shape_department_member_checked);
                tabTeam.setBackgroundResource(R.drawable.shape_team_member_notchecked);
                viewGroup.setVisibility(View.VISIBLE);
                viewGroup2.setVisibility(View.GONE);
                // Clearing first means the department tree ends with only the people picked in the
                // team tree, not a mix of old and new picks.
                treeView.deselectAll();
                List<TreeNode> nodes = treeView1.getSelectedNodes();
                for (TreeNode node : nodes) {
                    treeView.selectNode(node);
                    // Nodes belong to different trees, so matching is done by person id; group
                    // nodes have no model and are skipped. If the person with id "7" appears under
                    // two departments, both nodes are marked and couns grows by 2.
                    for (TreeNode node1 : treeView.getAllNodes()) {
                        if (node1.getModel() != null && node.getModel() != null) {
                            if (node.getModel().getId().equals(node1.getModel().getId())) {
                                couns++;
                                node1.setSelected(true);
                            }
                        }
                    }
                }
                Log.d("COUNTSIZE", "onClick: DEPARTMENT"+couns );

            break;
            case R.id.tab_team:
                int count = 0;
                if (mode == CHOOSE_MODE.TEAM) break;
                mode = CHOOSE_MODE.TEAM;
                tabTeam.setTextColor(-1);
                tabDepartMent.setTextColor(Color.parseColor("#333333"));
                tabDepartMent.setBackgroundResource(R.drawable.shape_department_member_notchecked);
                tabTeam.setBackgroundResource(R.drawable.shape_team_member_checked);
                viewGroup.setVisibility(View.GONE);
                viewGroup2.setVisibility(View.VISIBLE);
                // Mirrors the department branch: the team tree is cleared, then every team node
                // whose person id matches a selected department node is marked.
                treeView1.deselectAll();

                List<TreeNode> listTreeNode = treeView.getSelectedNodes();
                for (TreeNode treeNode : listTreeNode) {
                        treeView1.selectNode(treeNode);
                        for (TreeNode node : treeView1.getAllNodes()) {
                            if (node.getModel() != null && treeNode.getModel() != null) {
                                if (treeNode.getModel().getId().equals(node.getModel().getId())) {
                                    count++;
                                    node.setSelected(true);
                                }
                            }
                        }
                }
                Log.d("COUNTSIZE", "onClick: "+count);
                Log.d("COUNTSIZE", "onClick: "+count );

            break;
            case R.id.next1:
                // In either mode ids and names are cleared before filling, so each confirm
                // replaces the previous result rather than appending. With no one selected both
                // lists stay empty and result 1000 is still sent.
                if (mode == CHOOSE_MODE.DEPARTMENT) {
                    getSelectedNodes();
                    ids.clear();
                    names.clear();
                    Intent intent = new Intent();
                    if (!personLists.isEmpty()) {
                        ids.addAll(getSelectIds(personLists));
                        names.addAll(getSelectNames(personLists));
                    }
                    setResult(1000, intent);
                    finish();
                } else {
                    getTeamSelectedNodes();
                    ids.clear();
                    names.clear();
                    Intent intent = new Intent();
                    if (!teamPersonLists.isEmpty()) {
                        ids.addAll(getSelectIds(teamPersonLists));
                        names.addAll(getSelectNames(teamPersonLists));
                    }
                    setResult(1000, intent);
                    finish();
                }

            break;
        }

    }

    /**
     * 初始化部门数据
     */
    private void initDepartMentData() {
        // Builds up to four levels: department alias name at level 0, sub-unit name at level 1,
        // then under each sub-unit its own sub-units at level 2 with their people at level 3,
        // followed by the sub-unit's direct people at level 2. A department's direct people come
        // last, at level 1. Only person nodes get a model; group nodes keep none. Null child or
        // person lists are treated as empty.
        if (!personSelectBeans.isEmpty() && personSelectBeans.size() > 0) {
            for (int i = 0; i < personSelectBeans.size(); i++) {
                //大层级
                TreeNode n = new TreeNode(new String(personSelectBeans.get(i).getAliasName()));
                n.setLevel(0);
                //小层级
                if (personSelectBeans.get(i).getChildren() != null) {
                    for (int j = 0; j < personSelectBeans.get(i).getChildren().size(); j++) {
                        TreeNode n1 = new TreeNode(new String(personSelectBeans.get(i).getChildren().get(j).getName()));
                        n1.setLevel(1);
                        if (personSelectBeans.get(i).getChildren().get(j).getChildren() != null) {
                            for (int k = 0; k < personSelectBeans.get(i).getChildren().get(j).getChildren().size(); k++) {
                                TreeNode n3 = new TreeNode(new String(personSelectBeans.get(i).getChildren().get(j).getChildren().get(k).getName()));
                                n3.setLevel(2);
                                if (personSelectBeans.get(i).getChildren().get(j).getChildren().get(k).getPersonList() != null) {
                                    for (int m = 0; m < personSelectBeans.get(i).getChildren().get(j).getChildren().get(k).getPersonList().size(); m++) {
                                        TreeNode n2 = new TreeNode(new String(personSelectBeans.get(i).getChildren().get(j).getChildren().get(k).getPersonList().get(m).getFullName()));
                                        n2.setModel(personSelectBeans.get(i).getChildren().get(j).getChildren().get(k).getPersonList().get(m));
                                        n2.setLevel(3);
                                        n3.addChild(n2);
                                    }
                                }
                                n1.addChild(n3);
                            }
                        }

                        if (personSelectBeans.get(i).getChildren().get(j).getPersonList() != null) {
                            for (int k = 0; k < personSelectBeans.get(i).getChildren().get(j).getPersonList().size(); k++) {
                                TreeNode n2 = new TreeNode(new String(personSelectBeans.get(i).getChildren().get(j).getPersonList().get(k).getFullName()));
                                n2.setModel(personSelectBeans.get(i).getChildren().get(j).getPersonList().get(k));
                                n2.setLevel(2);
                                n1.addChild(n2);
                            }
                        }
                        n.addChild(n1);
                    }
                }
                if (personSelectBeans.get(i).getPersonList() != null) {
                    for (int j = 0; j < personSelectBeans.get(i).getPersonList().size(); j++) {
                        TreeNode n1 = new TreeNode(new String(personSelectBeans.get(i).getPersonList().get(j).getFullName()));
                        n1.setModel(personSelectBeans.get(i).getPersonList().get(j));
                        n1.setLevel(1);
                        n.addChild(n1);
                    }
                }

                root.addChild(n);
                // Redraws after each department, so after the loop the view matches root.
                treeView.refreshTreeView();

            }
        }
    }



    /**
     * Keeps only nodes with a model, i.e. person nodes; selected group nodes are dropped. If a
     * department node and two of its people are selected, personLists gets two entries.
     */
    private void getSelectedNodes() {
        personLists = new ArrayList<>();

        selectedNodes = new ArrayList<>();

        ArrayList<personList> list = new ArrayList<>();


        for (TreeNode node:treeView.getSelectedNodes()){
            selectedNodes.add(node);
        }

        for (TreeNode node:selectedNodes) {
            if (node.getModel() != null){
                personLists.add(node.getModel());
            }
        }

    }

    /**
     * Same as getSelectedNodes but over the team tree, writing teamSelectedNodes and
     * teamPersonLists.
     */
    private void getTeamSelectedNodes() {
        teamPersonLists = new ArrayList<>();

        teamSelectedNodes = new ArrayList<>();

        ArrayList<personList> list = new ArrayList<>();


        for (TreeNode node:treeView1.getSelectedNodes()){
            teamSelectedNodes.add(node);
        }

        for (TreeNode node:teamSelectedNodes) {
            if (node.getModel() != null){
                teamPersonLists.add(node.getModel());
            }
        }

    }

    /**
     * Keeps input order and duplicates, so its output lines up index for index with getSelectNames
     * on the same list.
     */
    private List<String> getSelectIds(List<personList> selectedUsers) {
        List<String> sUser = new ArrayList<>();
        for (personList user : selectedUsers) {
            sUser.add(user.getId());
        }
        return sUser;
    }

    private List<String> getSelectNames(List<personList> selectedUsers) {
        List<String> sUser = new ArrayList<>();
        for (personList user : selectedUsers) {
            sUser.add(user.getFullName());
        }
        return sUser;
    }

    /**
     * Tab state for the two trees; starts at DEPARTMENT and only changes through the tab click
     * handlers.
     */
    private enum CHOOSE_MODE {
        // 部门，班组
        DEPARTMENT, TEAM;
    }
}
