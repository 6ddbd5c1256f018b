/*
 * Lists one person's safety-education exam papers and deletes the ones the user ticks. onCreate
 * reads the org, person and id number from the Intent and queries the papers. Each reply replaces
 * papers and clears checkedIds. Row check boxes add or remove ids in checkedIds. The delete button
 * confirms first, posts the ids as JSON, and on success queries again. Both replies pass through
 * mHandler, which rejects null and non-200 replies before switching on the request code.
 */
package com.elvavel.safePad.ui.newui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.ExamPaperBean;
import com.elvavel.safePad.bean.ExamPaperResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.JyCustomDialog2;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 安全教育考核：人员的考试试卷列表，可勾选删除
 */
public class SafeEducationCheckList extends BaseRequestActivity {
    /**
     * These message codes tell mHandler which request a reply belongs to.
     */
    private static final int QUERY_PAPER = 1;
    private static final int DELETE_PAPER = 2;
    private String orgId, idNo, orgPersonId;
    /**
     * papers backs the adapter. checkedIds holds the ids of papers ticked for deletion; as a set,
     * ticking the same paper twice keeps one entry.
     */
    private List<ExamPaperBean> papers = new ArrayList<>();
    private Set<String> checkedIds = new HashSet<>();
    private PaperAdapter adapter;
    private TextView tvEmpty;

    /**
     * Handles replies on the main thread. Returning false only lets Handler's own handleMessage
     * run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            BaseResponse response = (BaseResponse) msg.obj;
            // Failed or rejected replies show a toast and leave the list and the selection as they
            // were.
            if (response == null) {
                Toast.makeText(SafeEducationCheckList.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!"200".equals(response.getCode())) {
                Toast.makeText(SafeEducationCheckList.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (msg.what == QUERY_PAPER) {
                papers.clear();
                // The selection is cleared on every reload, so ids of papers no longer listed
                // can't be sent by a later delete.
                checkedIds.clear();
                // A null rows list counts as empty, and tv_empty is then shown.
                if (((ExamPaperResponse) response).getRows() != null) {
                    papers.addAll(((ExamPaperResponse) response).getRows());
                }
                tvEmpty.setVisibility(papers.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            } else if (msg.what == DELETE_PAPER) {
                Toast.makeText(SafeEducationCheckList.this, "删除成功", Toast.LENGTH_SHORT).show();
                // After a delete, the list is queried again instead of rows being removed locally.
                // That reload also clears checkedIds.
                queryPapers();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_education_check_list);
        orgId = getIntent().getStringExtra("orgId");
        idNo = getIntent().getStringExtra("idNo");
        orgPersonId = getIntent().getStringExtra("orgPersonId");
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("fullName"));
        ((TextView) findViewById(R.id.tv_post)).setText(getIntent().getStringExtra("postName"));
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        adapter = new PaperAdapter();
        ((ListView) findViewById(R.id.lv_paper)).setAdapter(adapter);
        queryPapers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so they can't update the views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Queries by org, org person id and id number. The reply is parsed as ExamPaperResponse, which
     * the QUERY_PAPER branch relies on when it casts.
     */
    private void queryPapers() {
        Map<String, Object> map = new HashMap<>();
        map.put("orgId", orgId);
        map.put("orgPersonId", orgPersonId);
        map.put("idNo", idNo);
        HttpThread ht = new HttpThread(Config.QUERY_SAFE_EDUCATION_CHECK, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                mHandler.sendMessage(mHandler.obtainMessage(QUERY_PAPER, response));
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SafeEducationCheckList.this.onNotLogin(response);
            }
        }, map, ExamPaperResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(ht);
    }

    private void deletePapers() {
        // The checked ids are copied from the set into a JSON list, so later ticks don't change
        // the request body. Their order follows the set's iteration order.
        new RequestData(Config.DELETE_SAFE_EDUCATION, new ArrayList<>(checkedIds), BaseResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                mHandler.sendMessage(mHandler.obtainMessage(DELETE_PAPER, response));
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SafeEducationCheckList.this.onNotLogin(response);
            }
        }).sendJsonPost();
    }

    private void showConfirmDialog() {
        // With nothing ticked, no dialog opens and no request is sent.
        if (checkedIds.isEmpty()) {
            Toast.makeText(this, "请选择试卷", Toast.LENGTH_LONG).show();
            return;
        }
        final JyCustomDialog2 dialog = new JyCustomDialog2(this).createTwoButtonDialog().setTitleVisibility(View.GONE);
        dialog.setMessage("请确认是否删除？");
        dialog.setMessageTextSize(R.dimen.sp_16);
        dialog.setLeftBtnClick(R.string.bt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        }).setRightBtnClick(R.string.bt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, and the outcome comes back as a toast from
                // mHandler.
                dialog.cancel();
                deletePapers();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_delete:
                showConfirmDialog();
                break;
        }
    }

    class PaperAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return papers.size();
        }

        @Override
        public Object getItem(int position) {
            return papers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids don't follow a paper across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when no old row is passed in, and every
            // field below is reset so nothing from the previous paper remains.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_exam_paper, parent, false);
            }
            final ExamPaperBean paper = papers.get(position);
            ((TextView) convertView.findViewById(R.id.tv_paper_name)).setText(paper.getName());
            ((TextView) convertView.findViewById(R.id.tv_score)).setText(paper.getScore() == null ? "" : paper.getScore() + "分");
            ((TextView) convertView.findViewById(R.id.tv_pass)).setText("1".equals(paper.getIsPass()) ? "合格" : "不合格");
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtil.formatStrDate(paper.getCreateTime()));
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_delete);
            // The recycled box may still hold a listener for its previous paper. Clearing it first
            // stops setChecked from adding or removing that paper's id.
            checkBox.setOnCheckedChangeListener(null);
            // The box is set from checkedIds, so ticks survive scrolling.
            checkBox.setChecked(checkedIds.contains(paper.getId()));
            // The listener captures this row's paper, so toggling changes only that paper's id.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkedIds.add(paper.getId());
                    } else {
                        checkedIds.remove(paper.getId());
                    }
                }
            });
            return convertView;
        }
    }
}
