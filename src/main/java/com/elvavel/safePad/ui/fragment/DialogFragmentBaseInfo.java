/*
 * Dialog that lists one kind of base-info record in a three-column grid and reports the tapped
 * item. setDatas(list, flag) must be called before showing, because onCreateView reads flag for
 * the title. The adapter reads flag to decide which bean type each element is cast to and which
 * name it shows. Tapping an item dismisses the dialog and calls ItemCheckedListener.onChecked with
 * the item's position and the flag.
 */
package com.elvavel.safePad.ui.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.DepartmentBean;
import com.elvavel.safePad.bean.EducationBean;
import com.elvavel.safePad.bean.PersonTypeBean;
import com.elvavel.safePad.bean.PositionBean;
import com.elvavel.safePad.bean.TeamBean;
import com.elvavel.safePad.ui.custom.DividerGridItemDecoration;

import java.util.List;

public class DialogFragmentBaseInfo<T> extends DialogFragment implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivCancel;
    private RecyclerView rvBaseInfo;
    private List<T> datas;
    private ItemCheckedListener listener;
    private Context context;
    private View view;
    private HomeAdapter adapter;
    /**
     * Selects the record kind: 1 person type, 2 department, 3 position, 4 education, 5 team. With
     * any other value, including the default 0, no title is set and item text is left as inflated.
     */
    private int flag;

    public DialogFragmentBaseInfo() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Drops the dialog's own title bar because the layout carries its own title and cancel
        // icon.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        view = inflater.inflate(R.layout.dialog_baseinfo_selector, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);


        setTitle();
        rvBaseInfo = (RecyclerView) view.findViewById(R.id.rv_baseinfo);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        rvBaseInfo.setLayoutManager(gridLayoutManager);
        adapter = new HomeAdapter();
        rvBaseInfo.setAdapter(adapter);
        rvBaseInfo.addItemDecoration(new DividerGridItemDecoration(context));

        return view;
    }

    /**
     * Fills the title_select format string with a label naming the chosen category.
     */
    private void setTitle() {
        if (flag == 1) {
            tvTitle.setText(String.format(getResources().getString(R.string.title_select),"人员种类"));
        }else if (flag == 2) {
            tvTitle.setText(String.format(getResources().getString(R.string.title_select),"部门"));
        }else if (flag == 3) {
            tvTitle.setText(String.format(getResources().getString(R.string.title_select),"岗位"));
        }else if (flag == 4) {
            tvTitle.setText(String.format(getResources().getString(R.string.title_select),"学历"));
        }else if (flag == 5) {
            tvTitle.setText(String.format(getResources().getString(R.string.title_select),"班组"));
        }
    }

    public void setItemCheckedListener(ItemCheckedListener listener){
        this.listener = listener;
    }
    /**
     * Keeps the current flag, so after only this call flag stays 0 unless the two-argument
     * overload ran earlier.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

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

        }
    }

    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {


        @Override
        public HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_baseinfo, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // The element type must match flag. For example, flag 2 with a list that is not
            // DepartmentBean fails on the cast.
            T bean = datas.get(position);
            if (flag == 2) {
                holder.tv.setText(((DepartmentBean)bean).getName());
            }else if (flag == 3) {
                holder.tv.setText(((PositionBean)bean).getName());
            }else if (flag == 4) {
                holder.tv.setText(((EducationBean)bean).getName());
            }else if (flag == 1) {
                holder.tv.setText(((PersonTypeBean)bean).getName());
            }else if (flag == 5) {
                holder.tv.setText(((TeamBean)bean).getWorkTeamName());
            }

            // A listener must be registered before items are tapped. The position reported is the
            // index in the list passed to setDatas.
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onChecked(position,flag);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid instead of failing.
            return datas == null ? 0 : datas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv_menu);
            }
        }
    }

    public interface ItemCheckedListener{
        public void onChecked(int position,int flag);
    }
}
