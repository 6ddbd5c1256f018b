/*
 * Shows a server-defined form as a two-column grid of fields, collects what the user enters and
 * posts it back in one JSON request. onCreate reads the intent extras and builds the views, then
 * fetches the template from one of two endpoints chosen by the "tag" extra. Each request's
 * listener forwards its response to mHandler as a message; on success mHandler flattens all column
 * groups into columnSettingPOS and refreshes HomeAdapter. Text edits, picked dates and signature
 * or fingerprint results are all written into the shared mapParams, keyed by the camel-cased
 * column name. The adapter reads mapParams back on every bind, and signfordetail submits it.
 */
package com.elvavel.safePad.ui.newui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.authentication.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.Template;
import com.elvavel.safePad.bean.TemplateResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.LargePhotoCommonDialog;
import com.elvavel.safePad.util.ToolUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新模板
 */
public class NewTemplateActivity extends BaseRequestActivity implements View.OnClickListener {

    private View back;

    private Template template;
    private TextView tvTitle;
    /**
     * Every column of every group, flattened in group order; both the adapter and the span lookup
     * index this list, so its order is the display order.
     */
    private List<Template.archivesColumnGroupList.columnSettingPO> columnSettingPOS;
    private RecyclerView mTemplateRv;
    private HomeAdapter mAdapter;
    private String templateId;

    private static final int GET_COLUMN = 100;
    private static final int COMMIT = 101;
    /**
     * Values the user has produced, keyed by camel-cased column name; binding prefers these over
     * server values so input survives rebinds, and the whole map is the submit body.
     */
    Map<String, String> mapParams = new HashMap<>();

    private ImageView mPhotoIv;
    private String id;

    /**
     * Replaced in onCreate by the "tag" extra; "1" fetches by templateId, "2" fetches by id, and
     * any other value sends no request.
     */
    private String tag="1"; //标记调的是哪个接口
    private String orgPersonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        ToolUtil.executorService.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
        Glide.get(this).clearMemory();
        // The id, templateId and personId extras are kept for the fetch URL and are later added to
        // the submitted map.
        id = getIntent().getStringExtra("id");
        templateId= getIntent().getStringExtra("templateId");
        tag= getIntent().getStringExtra("tag");
        orgPersonId= getIntent().getStringExtra("personId");

        initData();
        initView(); //初始化控件

        //根据标记调用对应的模板接口
        if(tag.equals("1")){
            getTemplateFromServer();   //获取模板
        }else if(tag.equals("2")){
            getTemplateFromServer1();
        }

    }

    /**
     * Holds at most one full image URL, built by setData; both the thumbnail and the large-photo
     * dialog read index 0.
     */
    List<String> list = new ArrayList<>();

    private void setData() {
        list.clear();
        String thumbnailUrl = template.getThumbnailUrl();
        if (!TextUtils.isEmpty(template.getThumbnailUrl())){
            // Backslashes become forward slashes, so a relative path like a\b.jpg becomes a/b.jpg
            // before Config.BASE is prepended.
            if(thumbnailUrl.contains("\\")){
                String s = thumbnailUrl.replace("\\", "/");
                list.add(Config.BASE + s);
            }else{
                list.add(Config.BASE + template.getThumbnailUrl());
            }

        }


        if(!TextUtils.isEmpty(template.getName())){
            tvTitle.setText(template.getName());
        }

        if (list != null && list.size() > 0) {
            // A signature from the current time gives each load a new cache key, so Glide fetches
            // the image again instead of reusing a cached copy.
            Glide.with(NewTemplateActivity.this).load(list.get(0)).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(mPhotoIv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit_bt:    //点击提交按钮
                signfordetail();
                break;
            case R.id.img_iv:      //点击原图
                // The large-photo dialog opens only after setData has added a URL; before the
                // template arrives, taps do nothing.
                if (!list.isEmpty()) {
                    new LargePhotoCommonDialog(NewTemplateActivity.this, list.get(0)).show();
                }
                break;
            default:
                break;
        }
    }

    private void initData() {
        columnSettingPOS=new ArrayList<>();

    }

    private Button mCommitBt;

    private void initView() {
        template = new Template();
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mTemplateRv = (RecyclerView) findViewById(R.id.template_rv);
        // Two spans per row, so a field of span 2 fills a row and a field of span 1 fills half a
        // row.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return setItemSize(position, columnSettingPOS);
            }
        });
        mTemplateRv.setLayoutManager(manager);
        mTemplateRv.setHasFixedSize(true);
        mTemplateRv.setNestedScrollingEnabled(false);
        mTemplateRv.setAdapter(mAdapter = new HomeAdapter());
        mCommitBt = (Button) findViewById(R.id.commit_bt);
        mCommitBt.setOnClickListener(this);
        mPhotoIv = (ImageView) findViewById(R.id.img_iv);
        mPhotoIv.setOnClickListener(this);

    }

    /**
     * Types "3" (signature) and "4" take one span so two of them share a row; every other type
     * takes the full width of 2. For example, a signature followed by a fingerprint sits on one
     * row, while a following text field starts a new row.
     */
    private int setItemSize(int position, List<Template.archivesColumnGroupList.columnSettingPO> list) {
        int size = 2;
        //如果类型为签字或者指纹则占一个item
        if (list.get(position).getType().equals("3") || list.get(position).getType().equals("4")) {//签字或者指纹类型
            size = 1;
        } else {
            size = 2;
        }

        return size;
    }

    /**
     * Binds each entry of columnSettingPOS to a row whose inner layout is rebuilt on every bind
     * according to the field type.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(NewTemplateActivity.this)
                    .inflate(R.layout.item_template_new, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(HomeAdapter.MyViewHolder holder, int position) {
            Log.e("---size", "onBindViewHolder: ==" + columnSettingPOS.size());
            String column = columnSettingPOS.get(position).getColumnName();
            Template.archivesColumnGroupList.columnSettingPO columnSettingPO = columnSettingPOS.get(position);
            // The column name is camel-cased by removeLine and used as the key into mapParams for
            // reading and writing this field's value.
            addView(columnSettingPO.getType(), holder, position, removeLine(column), columnSettingPO);
        }

        @Override
        public int getItemCount() {
            return columnSettingPOS.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll;

            public MyViewHolder(View view) {
                super(view);
                ll = (LinearLayout) view.findViewById(R.id.add_ll);
            }
        }

        /**
         * Clears the container first because a recycled holder still holds the previous field's
         * views. Each branch shows the server's columnValue first, then replaces it with any value
         * in mapParams, so local input wins.
         */
        private void addView(String type, HomeAdapter.MyViewHolder holder, final int position, final String column, Template.archivesColumnGroupList.columnSettingPO columnSettingPO1) {
            holder.ll.removeAllViews();
            if (type.equals("20")) {//类型为20的字段为标题
                View view = LayoutInflater.from(NewTemplateActivity.this).inflate(R.layout.title_container, holder.ll, false);
                final TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
                title_tv.setText(columnSettingPOS.get(position).getName());
                holder.ll.addView(view);
            } else if (type.equals("1")) {//类型为1的字段为文本框(编辑)
                View view = LayoutInflater.from(NewTemplateActivity.this).inflate(R.layout.edit_container, holder.ll, false);
                TextView editText = (TextView) view.findViewById(R.id.edit_tv);
                EditText editEt = (EditText) view.findViewById(R.id.edit_et);
                editText.setText(columnSettingPOS.get(position).getName() + ":");
                if (!TextUtils.isEmpty(columnSettingPO1.getColumnValue())) {
                    editEt.setText(columnSettingPO1.getColumnValue());
                }
                // Only a non-empty local value overrides, so a field cleared by the user shows the
                // server value again after a rebind.
                if (!TextUtils.isEmpty(mapParams.get(column))) {
                    editEt.setText(mapParams.get(column));
                }

                // The EditText is freshly inflated on each bind and the watcher is attached after
                // setText, so prefilling does not copy server values into mapParams; only user
                // edits do.
                EtWatch(editEt, column);
                holder.ll.addView(view);
            } else if (type.equals("2")) {//类型为2的字段为日期文本
                View view = LayoutInflater.from(NewTemplateActivity.this).inflate(R.layout.text_container, holder.ll, false);
                TextView textNameTV = (TextView) view.findViewById(R.id.text_name_tv);
                final TextView textContentTV = (TextView) view.findViewById(R.id.text_content_tv);
                textNameTV.setText(columnSettingPOS.get(position).getName() + ":");
                if (!TextUtils.isEmpty(columnSettingPO1.getColumnValue())) {
                    textContentTV.setText(columnSettingPO1.getColumnValue());
                }
                if (!TextUtils.isEmpty(mapParams.get(column))) {
                    textContentTV.setText(mapParams.get(column));
                }
                holder.ll.addView(view);
                // The listener sits on the whole row container, so a tap anywhere on the row opens
                // the picker for this field.
                holder.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //传值到后台为year-month-day
                        showDatePickerDialog(textContentTV, column);

                    }
                });

            } else if (type.equals("3")) //类型为3的字段为签字
            {
                View view = LayoutInflater.from(NewTemplateActivity.this).inflate(R.layout.sign_container, holder.ll, false);
                ImageView mIv = (ImageView) view.findViewById(R.id.sign_iv);

                if (!TextUtils.isEmpty(columnSettingPO1.getColumnValue())) {
                    Glide.with(NewTemplateActivity.this).load(Config.BASE + columnSettingPO1.getColumnValue()).fitCenter().into(mIv);
                }
                // A value in mapParams here is an image path returned by the signature screen,
                // loaded after the server image so the new capture replaces it.
                if (mapParams.get(column) != null) {

                    Glide.with(NewTemplateActivity.this).load(Config.BASE + mapParams.get(column)).fitCenter().into(mIv);
                }
                holder.ll.addView(view);
                holder.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果啟用
                        if (column == null || column.equals("null")) {
                            ToastUtil.showToast(NewTemplateActivity.this, "签字未启用");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(NewTemplateActivity.this, NewSignatureActivity.class);
                            intent.putExtra("columnName", column);
                            intent.putExtra("flag", 0);
                            // Signature and fingerprint both open NewSignatureActivity, told apart
                            // by flag 0 or 1 and by the request code checked in onActivityResult.
                            startActivityForResult(intent, SIGN_COE);
                        }


                    }
                });
            } else {
                // Any type other than "20", "1", "2" and "3" is shown as a fingerprint field.
                View view = LayoutInflater.from(NewTemplateActivity.this)
                        .inflate(R.layout.finger_container, holder.ll, false);
                ImageView mIv = (ImageView) view.findViewById(R.id.finger_iv);
                if (!TextUtils.isEmpty(columnSettingPO1.getColumnValue())) {
                    Glide.with(NewTemplateActivity.this).load(Config.BASE + columnSettingPO1.getColumnValue()).fitCenter().into(mIv);
                }

                if (mapParams.get(column) != null) {

                    Glide.with(NewTemplateActivity.this).load(Config.BASE + mapParams.get(column)).fitCenter().into(mIv);
                }
                holder.ll.addView(view);
                holder.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //启用
                        if (column == null || column.equals("null")) {
                            ToastUtil.showToast(NewTemplateActivity.this, "指纹未启用");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(NewTemplateActivity.this, NewSignatureActivity.class);
                            intent.putExtra("columnName", column);
                            intent.putExtra("flag", 1);
                            startActivityForResult(intent, FINGER_CODE);
                        }
                    }
                });
            }

        }
    }

    /**
     * 获取模板
     */
    private void getTemplateFromServer() {

        // Fetches the template by templateId; the response is parsed as TemplateResponse and
        // handled under GET_COLUMN.
        new RequestData(Config.GET_WITH_COLUMN + "?id=" + templateId, TemplateResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse data) {
                Message message = mHandler.obtainMessage();
                message.obj = data;
                message.what = GET_COLUMN;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse data) {
                NewTemplateActivity.this.onNotLogin(data);
            }
        }).sendGet();
    }

    /**
     * 获取模板
     */
    private void getTemplateFromServer1() {

        // Same as getTemplateFromServer but queries a different endpoint with the record id.
        new RequestData(Config.GET_COLUM + "?id=" + id, TemplateResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse data) {
                Message message = mHandler.obtainMessage();
                message.obj = data;
                message.what = GET_COLUMN;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse data) {
                NewTemplateActivity.this.onNotLogin(data);
            }
        }).sendGet();
    }

    /**
     * Adds the three identifiers to mapParams before posting; they stay in the map afterwards, so
     * a second submit sends the same keys again.
     */
    private void signfordetail() {
        Log.e("---sglei", "signfordetail:== " + mapParams.toString());
        mapParams.put("id", id);
        mapParams.put("templateId", templateId);
        mapParams.put("orgPersonId", orgPersonId);

        new RequestData(Config.SAVE_ALL, (Object) mapParams, BaseResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse data) {
                Message message = mHandler.obtainMessage();
                message.obj = data;
                message.what = COMMIT;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse data) {
                NewTemplateActivity.this.onNotLogin(data);
            }
        }).sendJsonPost();
    }

    /**
     * 下划线内容转换为驼峰式写法
     *
     * @param str 现有字段信息 role_name
     * @return 转换后字段信息 roleName
     */

    public static String removeLine(String str) {  //先将所有的下划线去除然后把下个字母大写
        // Splits on underscores, capitalises the first letter of each part, then lower-cases the
        // first character. For example, "role_name" gives "Role" + "Name" = "RoleName", then
        // "roleName"; "Name" without underscores gives "name"; null appends "null".
        StringBuffer sb = new StringBuffer();
        if (str != null && str.contains("_")) {
            String[] ss = str.split("_");
            for (String s : ss) {
                sb.append(s.substring(0, 1).toUpperCase() + s.substring(1));
            }

        } else {
            sb.append(str);

        }
        return sb.substring(0, 1).toLowerCase() + sb.substring(1);
    }

    /**
     * Receives every response message; GET_COLUMN fills the grid and COMMIT reports the submit
     * result.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_COLUMN:
                    if (msg.obj == null) {
                        return;
                    }
                    TemplateResponse templateResponse = (TemplateResponse) msg.obj;
                    // Only a response with code "200" replaces the template; any other response
                    // leaves the current grid as it is.
                    if (templateResponse != null && templateResponse.getCode().equals("200")) {
                        template = templateResponse.getData();     //获取模板信息对象
                        setData();      //设置标题和缩略图

                        // The list is cleared and refilled in place because the adapter and span
                        // lookup hold this same list object; the adapter is notified only when a
                        // group list exists.
                        columnSettingPOS.clear();
                        if (template.getArchivesColumnGroupList() != null) {
                            for (int i = 0; i < template.getArchivesColumnGroupList().size(); i++) {
                                columnSettingPOS.addAll(template.getArchivesColumnGroupList().get(i).getColumnSettingPOList());

                            }
                            mAdapter.notifyDataSetChanged();  //更新适配器
                        }

                    }
                    break;
                case COMMIT:
                    dismissDialog();
                    BaseResponse archivesResponse = (BaseResponse) msg.obj;
                    // On "200" the screen shows a toast and closes; otherwise the server's message
                    // is shown and the user stays on the form to retry.
                    if (archivesResponse != null && archivesResponse.getCode().equals("200")) {
                        ToastUtil.showToast(NewTemplateActivity.this, "更新成功");
                        finish();
                    } else if (archivesResponse != null) {
                        ToastUtil.showToast(NewTemplateActivity.this, archivesResponse.getMessage());
                    }

                    break;
            }
        }
    };

    public static final int SIGN_COE = 1000;
    public static final int FINGER_CODE = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child screen returns a serialized "photoMap" whose entries are merged into
        // mapParams, so the next bind loads the new image from there.
        if (requestCode == SIGN_COE && resultCode == RESULT_OK) {

            Map<String, String> map = (Map<String, String>) data.getSerializableExtra("photoMap");
            mapParams.putAll(map);
        } else if (requestCode == FINGER_CODE && resultCode == RESULT_OK) {
            Map<String, String> map = (Map<String, String>) data.getSerializableExtra("photoMap");
            mapParams.putAll(map);
        }
        // Runs for every result, cancelled ones included, so rows are rebound from mapParams each
        // time a child screen returns.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 监听文本变化
     */

    private void EtWatch(final EditText editText, final String column) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("-----xixi", "beforeTextChanged:=" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("-----xixi", "onTextChanged:=== " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("------xixi", "afterTextChanged: ===" + s);
                Log.e("-----xixi", "afterTextChanged: edit====" + editText.getText());
                // Stores the full current text after each change, so mapParams always holds the
                // latest content of the field.
                mapParams.put(column, editText.getText().toString());
            }
        });
    }

    /**
     * 弹出日期选择框
     */
    private void showDatePickerDialog(final TextView tv, final String column) {


        Calendar calendar = Calendar.getInstance();

        // The picker opens on today's date. The month it reports is zero-based, hence the + 1:
        // month index 2 and day 5 become year-3-5, without zero padding.
        DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                mapParams.put(column, tv.getText().toString());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }
}
