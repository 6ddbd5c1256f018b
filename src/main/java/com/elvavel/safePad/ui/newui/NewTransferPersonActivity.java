/*
 * Lists the transfer records saved for one person and category, and lets the user open, add or
 * delete them. getperosn_transferlist loads the rows into transferPersonBeans through mHandler and
 * resets a per-position checkbox state in mCheckStates. Tapping a row opens NewTemplateActivity
 * for that record, and the add row opens NewTemplateSelectionActivity with the same category, org
 * and person. Deleting goes through a confirm dialog that gathers the checked record ids into ids,
 * posts them, and reloads the list on a "200" reply. When the user comes back to this screen,
 * onRestart rebuilds the view and reloads the list.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetFailBean;
import com.elvavel.safePad.bean.TransferPersonResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.JyCustomDialog2;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转移人员列表界面
 */
public class NewTransferPersonActivity extends BaseRequestActivity implements View.OnClickListener {
    private View back;
    private String name, templateId;
    private RecyclerView recycleview_select;
    private TextView tv_title;
    private String orgid, orgPersonId, categoryId;
    private HomeAdapter adapter;
    private View ll_add, delete_lin;
    /**
     * Message codes for mHandler: one for the list reply, one for the delete reply.
     */
    private static final int GETDEPARTMENT_LIST_CODE = 10001;
    private static final int DELETRLIST_CODE = 10002;
    private List<GetFailBean> transferPersonBeans = new ArrayList<>();
    //按列表位置记录每一项的勾选状态
    SparseBooleanArray mCheckStates = new SparseBooleanArray(20);
    SparseBooleanArray test = new SparseBooleanArray(10);
    HashMap mapt = new HashMap<>();
    /**
     * Ids of the records to delete. The confirm button fills it, deleteperosn_transferlist sends
     * it, and it is cleared when the delete reply arrives, whatever that reply says.
     */
    List<String> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_person);
        // initDate must run before initView, because the title and the list query use the extras.
        initDate();
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        recycleview_select = (RecyclerView) findViewById(R.id.recycleview_select);
        recycleview_select.setLayoutManager(new LinearLayoutManager(this));
        recycleview_select.setAdapter(adapter = new HomeAdapter());
        ll_add = findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        delete_lin = findViewById(R.id.delete_lin);
        delete_lin.setOnClickListener(this);
        tv_title.setText(name);
        getperosn_transferlist();

    }

    /**
     * The personId extra is stored as orgPersonId and sent under that key in the list query.
     */
    private void initDate() {
        this.orgPersonId = getIntent().getStringExtra("personId");
        this.categoryId = getIntent().getStringExtra("categoryId");
        this.orgid = getIntent().getStringExtra("orgId");
        this.name = getIntent().getStringExtra("name");
        this.templateId = getIntent().getStringExtra("templateId");


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initDate();
        initView();

    }

    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public NewTransferPersonActivity.HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewTransferPersonActivity.HomeAdapter.MyViewHolder(LayoutInflater.from(NewTransferPersonActivity.this)
                    .inflate(R.layout.transferperosn_item, parent, false));
        }

        @Override
        public void onBindViewHolder(NewTransferPersonActivity.HomeAdapter.MyViewHolder holder, final int position) {
            final GetFailBean getFailBean = transferPersonBeans.get(position);
            holder.name.setText(transferPersonBeans.get(position).getName());
            // Status "0" is shown as unfinished (未完成); any other value is shown as finished (完成).
            if (transferPersonBeans.get(position).getStatus().equals("0")) {
                holder.status.setText("未完成");
            } else {
                holder.status.setText("完成");
            }
            // createTime is cast to Long before formatting, so a parsed value of any other type
            // throws ClassCastException here.
            holder.create_time.setText(DateUtil.formatStrDate((Long) transferPersonBeans.get(position).getCreateTime()));
            // The listener is replaced before setChecked below. A recycled holder still carries
            // the listener bound to its previous position, so calling setChecked first would write
            // this row's state into that old position's slot.
            holder.checkbox_delte.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mCheckStates.put(position, true);
                    } else {
                        mCheckStates.put(position, false);
                    }
                }
            });
            // Restores this position's state; a position with no stored state shows as unchecked.
            holder.checkbox_delte.setChecked(mCheckStates.get(position, false));
            // Opens the saved record: passes its own id and templateId with tag "2", where the
            // selection screen sends tag "1" and no record id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewTransferPersonActivity.this, NewTemplateActivity.class);
                    intent.putExtra("id", getFailBean.getId());
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("orgId", orgid);
                    intent.putExtra("personId", orgPersonId);
                    intent.putExtra("templateId", getFailBean.getTemplateId());
                    intent.putExtra("tag", "2");
                    startActivity(intent);
                }
            });

        }


        @Override
        public int getItemCount() {
            return transferPersonBeans.size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkbox_delte;
            private TextView name, status, create_time;

            public MyViewHolder(View itemView) {
                super(itemView);
                checkbox_delte = (CheckBox) itemView.findViewById(R.id.checkbox_delte);
                name = (TextView) itemView.findViewById(R.id.name);
                status = (TextView) itemView.findViewById(R.id.status);
                create_time = (TextView) itemView.findViewById(R.id.create_time);
            }
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // List reply: the response rows replace transferPersonBeans as a new list. Each
                // index 0..n-1 gets an unchecked state, so valueAt(i) in the delete loop lines up
                // with position i.
                case GETDEPARTMENT_LIST_CODE:
                    if (msg.obj == null) {
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(NewTransferPersonActivity.this, R.string.request_error, 0).show();
                        return;
                    } else {
                        TransferPersonResponse obj = (TransferPersonResponse) msg.obj;
                        transferPersonBeans = obj.getRows();
                        //初始化每一项的勾选状态
                        for (int i = 0; i < transferPersonBeans.size(); i++) {
                            mCheckStates.put(i, false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case DELETRLIST_CODE:
                    // ids is cleared before the reply is checked, so ids from this delete never
                    // carry into the next one.
                    ids.clear();
                    if (msg.obj == null) {
                        Toast.makeText(NewTransferPersonActivity.this, R.string.request_error, 0).show();
                    } else {
                        // Only code "200" shows the success toast and reloads the list; any other
                        // code shows nothing.
                        if (((BaseResponse) msg.obj).getCode().equals("200")) {
                            Toast.makeText(NewTransferPersonActivity.this, "删除成功", 0).show();
                            getperosn_transferlist();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Fetches the transfer records for this person and category, with page and size sent as 0.
     */
    private void getperosn_transferlist() {
        Map<String, Object> map = new HashMap<>();
        Map map1 = new HashMap<>();
        map1.put("orgPersonId", orgPersonId);
        map1.put("categoryId", categoryId);
        map.put("mapParams", map1);
        map.put("size", 0);
        map.put("page", 0);
        HttpThread thread = new HttpThread(Config.GET_TRANSFER_LIST_NEW, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETDEPARTMENT_LIST_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewTransferPersonActivity.this.onNotLogin(response);
            }
        }, map, TransferPersonResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);

    }

    /**
     * Sends ids as a JSON body through RequestData rather than the HttpThread queue; the reply
     * reaches mHandler under DELETRLIST_CODE.
     */
    private void deleteperosn_transferlist() {
        RequestData requestData = new RequestData(Config.DELETE_TRANSER_LIST_NEW, ids, BaseResponse.class,
                new HttpListener() {
                    @Override
                    public void onRequestFinish(BaseResponse response) {
                        Message message = mHandler.obtainMessage();
                        message.obj = response;
                        message.what = DELETRLIST_CODE;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onNotLogin(BaseResponse response) {
                        NewTransferPersonActivity.this.onNotLogin(response);
                    }
                });
        requestData.sendJsonPost();
    }

    private void showConfirmDialog1() {
        // Cancel only closes the dialog. Confirm gathers the checked ids and sends the delete,
        // then closes the dialog in both branches.
        final JyCustomDialog2 jyCustomDialog2 = new JyCustomDialog2(this).createTwoButtonDialog().setTitleVisibility(View.GONE);
        jyCustomDialog2.setMessage("请确认是否删除？");
        jyCustomDialog2.setMessageTextSize(R.dimen.sp_16);
        jyCustomDialog2.setLeftBtnClick(R.string.bt_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jyCustomDialog2.cancel();
                    }
                })
                .setRightBtnClick(R.string.bt_confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCheckStates.size() <= 0) {
                                    Toast.makeText(NewTransferPersonActivity.this, "请选择模板", Toast.LENGTH_LONG).show();
                                } else {
                                    // Walks the list positions and reads mCheckStates by index;
                                    // the states were stored under keys 0..n-1 in order, so index
                                    // i is position i. Example: three rows with the first and
                                    // third checked hold the values true, false, true, giving ids
                                    // [id0, id2].
                                    for (int i = 0; i < transferPersonBeans.size(); i++) {
                                        if (mCheckStates.valueAt(i)) {
                                            ids.add(transferPersonBeans.get(i).getId());
                                        }
                                    }
                                    deleteperosn_transferlist();
                                }
                                jyCustomDialog2.cancel();
                            }
                        })
                .show();
    }

    private void getintentactivity() {
        // Passes the category, org and person extras that the template picker reads. This screen
        // stays in the back stack, so coming back to it later goes through onRestart and reloads
        // the list.
        Intent intent = new Intent(NewTransferPersonActivity.this, NewTemplateSelectionActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("orgId", orgid);
        intent.putExtra("personId", orgPersonId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                super.onBackPressed();
                break;
            case R.id.ll_add:
                getintentactivity();
                break;
            // The delete is confirmed in a dialog before any request is sent.
            case R.id.delete_lin:
                showConfirmDialog1();
                break;

        }
    }
}
