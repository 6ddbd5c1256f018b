/*
 * Shows the records fetched for one person and category, lets the user tick rows and delete them
 * after a confirmation dialog, and opens a screen chosen by moban_type either for a tapped row or
 * for adding a new record. initDate copies the Intent extras into fields that the list request,
 * the title and every outgoing Intent then read. Network replies are wrapped in messages tagged
 * GETDEPARTMENT_LIST_CODE or DELETRLIST_CODE and passed to mHandler, which updates the list and
 * shows toasts. Row selection is kept in mCheckStates by adapter position. The confirm dialog
 * turns checked positions into record ids in ids before the delete request is sent, and a
 * successful delete reloads the list.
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

/*人员完成情况转移 人员选择界面*/
public class TransferPersonActivity extends BaseRequestActivity implements View.OnClickListener {
    private View back;
    private TextView tv_title;
    private RecyclerView  recycleview_select;
    private HomeAdapter adapter;
    /**
     * Message what-codes that tell mHandler which request a reply belongs to.
     */
    private static final int GETDEPARTMENT_LIST_CODE = 10001;
    private static final int DELETRLIST_CODE = 10002;
    private View  ll_add;
    /**
     * Filled from the launching Intent by initDate; orgPersonId and categoryId form the list
     * query, and these values are forwarded unchanged to each screen opened from here.
     */
    private String orgPersonId;
    private String categoryId;
    private String orgid;
    /**
     * Selects the title and the target activities; it must be present, since switching on a null
     * String throws NullPointerException.
     */
    private String moban_type;
    private String templateId;
    private View delete_lin;
    /**
     * Rows of the current list; replaced as a whole by each successful list reply and read by
     * position by the adapter.
     */
    private List<GetFailBean> transferPersonBeans  = new ArrayList<>();  //所有item
    /**
     * Check state per adapter position, set to false for every row on each list load and updated
     * by the row checkboxes; the 20 only sizes initial storage.
     */
    SparseBooleanArray mCheckStates=new SparseBooleanArray(20);
    SparseBooleanArray test=new SparseBooleanArray(10);
    HashMap mapt=new HashMap();
    /**
     * Cleared when the delete reply arrives, successful or not, so each delete starts from an
     * empty list.
     */
    List<String> ids=new ArrayList<>(); //所有选中complutioninfoid
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity and
     * its messages run where views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETDEPARTMENT_LIST_CODE:
                    // A null obj means no parsed response; only a toast is shown and the previous
                    // rows stay on screen.
                    if (msg.obj == null) {
                        Toast.makeText(TransferPersonActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else {
                        TransferPersonResponse response1 = (TransferPersonResponse) msg.obj;
                         transferPersonBeans  = response1 .getRows();

                        // Resets selection for the new rows, e.g. with 3 rows positions 0, 1 and 2
                        // are stored as false.
                        for (int i = 0; i < transferPersonBeans.size(); i++) {
                            mCheckStates.put(i,false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case DELETRLIST_CODE:
                // Runs before the null check so the ids just sent never carry over into the next
                // delete.
                ids.clear();
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (msg.obj == null) {
                        Toast.makeText(TransferPersonActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else {
                        String resultCode = response.getCode();
                        // Only code "200" counts as success; any other code ends here with no
                        // toast and no reload.
                        if (resultCode.equals("200")) {
                            Toast.makeText(TransferPersonActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            //重新请求数据
                            getperosn_transferlist();

                        }
                    }

                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_person);
        // initDate must run first because initView's request and title switch read the fields it
        // fills.
        initDate();
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the setup whenever the activity returns after being stopped, so the list is
        // requested again and a new adapter is attached.
        initDate();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // A null token removes all pending messages, so replies arriving after destruction are
            // not handled.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        back= findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        recycleview_select= (RecyclerView) findViewById(R.id.recycleview_select);
        recycleview_select.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads transferPersonBeans directly, so notifyDataSetChanged after a reply is
        // enough to redraw it.
        recycleview_select.setAdapter(adapter= new HomeAdapter());
        ll_add= findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        delete_lin= findViewById(R.id.delete_lin);
        delete_lin.setOnClickListener(this);
        // The request is only queued here; its rows arrive later through mHandler.
        getperosn_transferlist();

        // Values other than "1"–"4", "6" and "7" match no case and leave the title as the layout
        // set it.
        switch (moban_type){
            case "1":
                tv_title.setText("安全三级教育");
                break;
            case "2":
                tv_title.setText("安全技术交底");
                break;
            case "3":
                tv_title.setText("岗位危险告知书");
                break;
            case "4":
                tv_title.setText("安全生产管理责任书");
                break;
            case "6":
                tv_title.setText("安全承诺书");
                break;
            case "7":
                tv_title.setText("平安工地创建要求");
                break;


        }


    }

    private void initDate() {
        orgPersonId = getIntent().getStringExtra("personId");
        categoryId = getIntent().getStringExtra("categoryId");
        orgid = getIntent().getStringExtra("orgId");
        moban_type = getIntent().getStringExtra("moban_type");
        templateId = getIntent().getStringExtra("templateId");
    }

    /**
     * Builds a body with a nested mapParams map holding orgPersonId and categoryId plus size and
     * page both 0, queues it on the application's request queue, and has the reply parsed as
     * TransferPersonResponse.
     */
    private void getperosn_transferlist() {
        Map<String, Object> mapParams = new HashMap<>();

        Map<String, Object> map1 = new HashMap<>();
        map1.put("orgPersonId", orgPersonId);
        map1.put("categoryId", categoryId);


        mapParams.put("mapParams", map1);
        mapParams.put("size", 0);
        mapParams.put("page", 0);
        HttpThread thread = new HttpThread(Config.GET_TRANSFER_LIST, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = Message.obtain();
                msg.obj = response;
                msg.what = GETDEPARTMENT_LIST_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                // Login failures bypass mHandler and go straight to the activity's own onNotLogin.
                TransferPersonActivity.this.onNotLogin(baseResponse);
            }
        }, mapParams, TransferPersonResponse.class);

        MyApplication.getInstance().getRequestQueue().execute(thread);
    }
    /**
     * Sends the current ids as a JSON POST; the caller must fill ids first, as the confirm dialog
     * does, and the reply comes back through mHandler as DELETRLIST_CODE.
     */
    private void deleteperosn_transferlist() {
        RequestData thread = new RequestData(Config.DELETE_TRANSER_LIST, ids, BaseResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = Message.obtain();
                msg.obj = response;
                msg.what = DELETRLIST_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                TransferPersonActivity.this.onNotLogin(baseResponse);
            }
        });

        thread.sendJsonPost();
    }
    /*
     * 确认对话框
     */
    private void showConfirmDialog1() {

        // Two-button dialog without a title: the left button only closes it, the right one
        // collects checked rows and deletes them.
        final JyCustomDialog2 jyCustomDialog2 = new JyCustomDialog2(this).createTwoButtonDialog().setTitleVisibility(View.GONE);
        jyCustomDialog2.setMessage("请确认是否删除？");
        jyCustomDialog2.setMessageTextSize(R.dimen.sp_16);
        jyCustomDialog2.setLeftBtnClick(R.string.bt_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jyCustomDialog2.cancel();
            }
        }).setRightBtnClick(R.string.bt_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //删除选中的记录

                if(mCheckStates.size()<=0){
                    // Tests how many positions are stored, which after a load equals the row
                    // count, so this toast appears when the list held no rows.
                    Toast.makeText(TransferPersonActivity.this, "请选择模板", Toast.LENGTH_LONG).show();

                }else {
                    for (int i = 0; i < transferPersonBeans.size(); i++) {
                        // valueAt reads entries in key order; after a load the keys are 0 to n-1,
                        // so entry i is row i, e.g. rows 0 and 2 checked in a 3-row list add the
                        // ids of rows 0 and 2.
                        if (mCheckStates.valueAt(i)) {

                            ids.add(transferPersonBeans.get(i).getId());
                        }
                    }
                    deleteperosn_transferlist();
                }

                // The dialog closes on both paths, whether or not a request was sent.
                jyCustomDialog2.cancel();

            }
        }).show();
    }
    /**
     * Binds each GetFailBean to a row showing a delete checkbox, name, status and formatted
     * creation time, and wires the row tap to a detail screen.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(TransferPersonActivity.this).inflate(R.layout.transferperosn_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final GetFailBean getFailBean =   transferPersonBeans.get(position);
            holder.name.setText(transferPersonBeans.get(position).getName());
            // Status "0" shows as not finished and any other value as finished; equals is called
            // on getStatus, so each row needs a non-null status.
            if( transferPersonBeans.get(position).getStatus().equals("0")){
                holder.status.setText("未完成");
            }else {
                holder.status.setText("完成");
            }

            holder.create_time.setText(DateUtil.formatStrDate( transferPersonBeans.get(position).getCreateTime()));
            // Set before setChecked below so a recycled holder's old listener, which holds the
            // previous row's position, is replaced first; otherwise restoring this row's state
            // would overwrite the earlier row's entry.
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
            // Restores the saved state, defaulting to unchecked for positions never stored.
            holder.checkbox_delte.setChecked(mCheckStates.get(position, false));

           // Passes the tapped row's bean as getFailBean together with the forwarded ids; putExtra
           // with this bean needs it to be Serializable or Parcelable.
           holder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   switch (moban_type) {
                       case "1":
                           Intent intent = new Intent(TransferPersonActivity.this, SafeTertiaryEducationActivity.class);
                           intent.putExtra("getFailBean", getFailBean);
                           intent.putExtra("categoryId", categoryId);
                           intent.putExtra("orgId", orgid);
                           intent.putExtra("moban_type", "1");
                           intent.putExtra("personId", orgPersonId);
                           startActivity(intent);
                           break;
                       case "2":
                           Intent intent2 = new Intent(TransferPersonActivity.this, SafeTechnicalDisclosureActivity.class);
                           intent2.putExtra("getFailBean", getFailBean);
                           intent2.putExtra("categoryId", categoryId);
                           intent2.putExtra("orgId", orgid);
                           intent2.putExtra("moban_type", "2");
                           intent2.putExtra("personId", orgPersonId);
                           startActivity(intent2);
                           break;
                       case "3":
                           Intent intent3 = new Intent(TransferPersonActivity.this, DangerNoticeActivity.class);
                           intent3.putExtra("getFailBean", getFailBean);
                           intent3.putExtra("categoryId", categoryId);
                           intent3.putExtra("orgId", orgid);
                           intent3.putExtra("moban_type", "3");
                           intent3.putExtra("personId", orgPersonId);
                           startActivity(intent3);

                           break;
                       case "4":
                           Intent intent4 = new Intent(TransferPersonActivity.this, SafeproductionActivity.class);
                           intent4.putExtra("getFailBean", getFailBean);
                           intent4.putExtra("categoryId", categoryId);
                           intent4.putExtra("orgId", orgid);
                           intent4.putExtra("moban_type", "4");
                           intent4.putExtra("personId", orgPersonId);
                           startActivity(intent4);
                           break;

                       case "6":
                           Intent intent6 = new Intent(TransferPersonActivity.this, SecurityCommitmentActivity.class);
                           intent6.putExtra("getFailBean", getFailBean);
                           intent6.putExtra("categoryId", categoryId);
                           intent6.putExtra("orgId", orgid);
                           intent6.putExtra("moban_type", "6");
                           intent6.putExtra("personId", orgPersonId);
                           startActivity(intent6);
                           break;

                       case "7":
                           Intent intent7 = new Intent(TransferPersonActivity.this, SafeSiteCreateRequitmentActivity.class);
                           intent7.putExtra("getFailBean", getFailBean);
                           intent7.putExtra("categoryId", categoryId);
                           intent7.putExtra("orgId", orgid);
                           intent7.putExtra("moban_type", "7");
                           intent7.putExtra("personId", orgPersonId);
                           startActivity(intent7);
                           break;

                   }
               }
           });

        }


        @Override
        public int getItemCount() {
            return transferPersonBeans.size();
        }

        /**
         * Looks each child view up once by id when the holder is created, so binding only sets
         * values.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkbox_delte;
            private TextView name,status,create_time;

            public MyViewHolder(View view) {
                super(view);
                checkbox_delte = view.findViewById(R.id.checkbox_delte);
                name = view.findViewById(R.id.name);
                status = view.findViewById(R.id.status);
                create_time = view.findViewById(R.id.create_time);
            }

        }
    }

    /**
     * Opens the screen for creating a new record without any row bean: type "2" goes to
     * BasicInformationActivity, the other listed types to TemplateSelectionActivity, each with the
     * forwarded ids and its own moban_type.
     */
    private void getintentactivity() {
        switch (moban_type) {
            case "1":
                Intent intent = new Intent(TransferPersonActivity.this, TemplateSelectionActivity.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("orgId", orgid);
                intent.putExtra("moban_type", "1");
                intent.putExtra("personId", orgPersonId);
                startActivity(intent);
                break;

            case "2":
                Intent intent2 = new Intent(TransferPersonActivity.this, BasicInformationActivity.class);
                intent2.putExtra("categoryId", categoryId);
                intent2.putExtra("orgId", orgid);
                intent2.putExtra("moban_type", "2");
                intent2.putExtra("personId", orgPersonId);
                startActivity(intent2);
                break;

            case "3":
                Intent intent3 = new Intent(TransferPersonActivity.this, TemplateSelectionActivity.class);
                intent3.putExtra("categoryId", categoryId);
                intent3.putExtra("orgId", orgid);
                intent3.putExtra("moban_type", "3");
                intent3.putExtra("personId", orgPersonId);
                startActivity(intent3);
                break;
            case "4":
                Intent intent4 = new Intent(TransferPersonActivity.this, TemplateSelectionActivity.class);
                intent4.putExtra("categoryId", categoryId);
                intent4.putExtra("orgId", orgid);
                intent4.putExtra("moban_type", "4");
                intent4.putExtra("personId", orgPersonId);
                startActivity(intent4);
                break;
            case "6":
                Intent intent6 = new Intent(TransferPersonActivity.this, TemplateSelectionActivity.class);
                intent6.putExtra("categoryId", categoryId);
                intent6.putExtra("orgId", orgid);
                intent6.putExtra("moban_type", "6");
                intent6.putExtra("personId", orgPersonId);
                startActivity(intent6);
                break;
            case "7":
                Intent intent7 = new Intent(TransferPersonActivity.this, TemplateSelectionActivity.class);
                intent7.putExtra("categoryId", categoryId);
                intent7.putExtra("orgId", orgid);
                intent7.putExtra("moban_type", "7");
                intent7.putExtra("personId", orgPersonId);
                startActivity(intent7);
                break;


        }
    }
    @Override
    public void onClick(View v) {
        // Back leaves the screen, the add area opens the creation screen, and delete only asks for
        // confirmation before anything is removed.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.ll_add:
                getintentactivity();
                break;
            case R.id.delete_lin:
                showConfirmDialog1();
                break;
        }

    }
}
