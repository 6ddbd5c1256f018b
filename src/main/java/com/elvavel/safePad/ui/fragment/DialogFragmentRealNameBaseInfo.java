/*
 * Shows a three-column grid for choosing one value from a caller-supplied list, with both the
 * title and the way each cell's text is read chosen by an integer flag. The caller passes the list
 * and the flag through setDatas before the view is created, because setTitle and the adapter read
 * flag at that point. The flag also fixes the runtime type each element is cast to. Tapping a cell
 * dismisses the dialog and reports the cell's index and the flag to the registered listener, while
 * the close icon only dismisses.
 */
package com.elvavel.safePad.ui.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.ChizhengyaoqiuBean;
import com.elvavel.safePad.bean.DepartmentBean;
import com.elvavel.safePad.bean.EducationBean;
import com.elvavel.safePad.bean.HealthyBean;
import com.elvavel.safePad.bean.JobTitleBean;
import com.elvavel.safePad.bean.PersonTypeBean;
import com.elvavel.safePad.bean.PositionBean;
import com.elvavel.safePad.bean.TeamBean;
import com.elvavel.safePad.bean.ThreeTypeBean;
import com.elvavel.safePad.bean.WhetherBean;
import com.elvavel.safePad.bean.WorkerLevel;
import com.elvavel.safePad.ui.custom.DividerGridItemDecoration;

import java.util.List;

/**
 * T is not checked against flag; each element must be of the bean class that onBindViewHolder
 * casts to for the current flag.
 */
public class DialogFragmentRealNameBaseInfo<T> extends DialogFragment implements View.OnClickListener {
    private TextView tvTitle;
    private ImageView ivCancel;
    private RecyclerView rvBaseInfo;
    private HomeAdapter adapter;
    private View view;
    private Context context;
    private ItemCheckedListener listener;
    /**
     * Keys both setTitle and onBindViewHolder; only 1 to 9 and 16 to 20 are handled, and any other
     * value, including the default 0, leaves the title as the layout sets it and sets no text on
     * the cells.
     */
    private int flag;
    /**
     * May be null, in which case the grid is empty because getItemCount returns 0.
     */
    private List<T> datas;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Null parent, so the inflater does not apply the layout parameters of the XML root.
        view = inflater.inflate(R.layout.dialog_baseinfo_selector, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);
        // Needs tvTitle bound first and flag already set, since it reads both now and is not
        // called again.
        setTitle();
        rvBaseInfo = (RecyclerView) view.findViewById(R.id.rv_baseinfo);
        // Three columns, so for example a seven-item list lays out as rows of 3, 3 and 1.
        rvBaseInfo.setLayoutManager(new GridLayoutManager(context, 3));
        rvBaseInfo.setAdapter(adapter = new HomeAdapter());
        // Added to a freshly inflated RecyclerView on each onCreateView, so the divider
        // decorations do not stack.
        rvBaseInfo.addItemDecoration(new DividerGridItemDecoration(context));
        return view;
    }

    private void setTitle() {
        // Each case puts its label into the title_select resource through String.format, so that
        // resource needs a string placeholder for the label to appear.
        switch (flag) {
            case 1:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "人员种类"));
                break;
            case 2:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "部门"));
                break;
            case 3:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "岗位"));
                break;
            case 4:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "学历"));
                break;
            case 5:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "班组"));
                break;
            case 6:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "三类人员"));
                break;
            case 7:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "健康"));
                break;
            case 8:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "是否持证"));
                break;
            case 9:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "人员分级"));
                break;
            case 16:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "职称"));
                break;
            case 17:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "履约人员"));
                break;
            case 18:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "党员"));
                break;
            case 19:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "性别"));
                break;
            case 20:
                tvTitle.setText(String.format(getResources().getString(R.string.title_select), "民族"));
                break;
        }
    }

    public void setItemCheckedListener(ItemCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces only the list and keeps the current flag, which stays 0 unless the two-argument
     * overload was used, so on its own it leaves the cells blank and the title unset.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    /**
     * Call before showing the dialog; the flag must match the element type of datas, for example 5
     * for TeamBean elements.
     */
    public void setDatas(List<T> datas, int flag) {
        this.datas = datas;
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                    getActivity()).inflate(R.layout.item_baseinfo, parent,
                    false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Read as Object so one switch can cast it to the bean class that flag requires; an
            // element of the wrong type throws ClassCastException here.
            Object object = datas.get(position);
            switch (flag) {
                // Flags 19 and 20 show the element's toString(), so any element type works for
                // them, such as plain strings.
                case 19:
                case 20:
                    holder.tv.setText(object.toString());
                    break;
                case 1:
                    PersonTypeBean personTypeBean = (PersonTypeBean) object;
                    holder.tv.setText(personTypeBean.getName());
                    break;
                case 2:
                    DepartmentBean departmentBean = (DepartmentBean) object;
                    holder.tv.setText(departmentBean.getName());
                    break;
                case 3:
                    PositionBean positionBean = (PositionBean) object;
                    holder.tv.setText(positionBean.getName());
                    break;
                case 4:
                    EducationBean educationBean = (EducationBean) object;
                    holder.tv.setText(educationBean.getName());
                    break;
                // Team entries take their label from getWorkTeamName, unlike the other beans,
                // which use getName.
                case 5:
                    TeamBean teamBean = (TeamBean) object;
                    holder.tv.setText(teamBean.getWorkTeamName());

                    break;
                case 6:
                    ThreeTypeBean threeTypeBean = (ThreeTypeBean) object;
                    holder.tv.setText(threeTypeBean.getName());

                    break;
                case 7:
                    HealthyBean healthyBean = (HealthyBean) object;
                    holder.tv.setText(healthyBean.getName());
                    break;
                case 8:
                    ChizhengyaoqiuBean chizhengyaoqiuBean = (ChizhengyaoqiuBean) object;
                    holder.tv.setText(chizhengyaoqiuBean.getName());
                    break;
                case 9:
                    WorkerLevel workerLevel = (WorkerLevel) object;
                    holder.tv.setText(workerLevel.getName());
                    break;
                case 16:
                    JobTitleBean jobTitleBean = (JobTitleBean) object;
                    holder.tv.setText(jobTitleBean.getName());
                    break;
                // Flags 17 and 18 share WhetherBean and differ only in the title.
                case 17:
                case 18:
                    WhetherBean whetherBean = (WhetherBean) object;
                    holder.tv.setText(whetherBean.getName());
                    break;
            }
            // The listener is reattached on every bind, so a recycled cell reports its current
            // position.
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first and then calls the listener, which must already be set
                    // because it is used without a null check.
                    dismiss();
                    // Passing the flag back lets one listener serve several selectors and tell
                    // which list the index belongs to.
                    listener.onChecked(position, flag);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv;

            public MyViewHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.tv_menu);
            }
        }
    }

    /**
     * position is the zero-based index into the list given to setDatas.
     */
    public interface ItemCheckedListener {
        void onChecked(int position, int flag);
    }
}
