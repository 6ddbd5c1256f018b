/*
 * Shows a titled three-column grid of department names and reports the tapped index to a listener,
 * dismissing itself on a tap or on the close icon. The title survives recreation through the saved
 * instance state, but the list and the listener do not, so a recreated dialog shows the title over
 * an empty grid.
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
import com.elvavel.safePad.bean.RosterDepartMentBean;
import com.elvavel.safePad.ui.custom.DividerGridItemDecoration;

import java.util.List;

public class DialogFragmentRoster extends DialogFragment implements View.OnClickListener {
    private TextView tvTitle;
    private ImageView ivCancel;
    private RecyclerView rvBaseInfo;
    private View view;
    private Context context;
    private ItemCheckedListener listener;
    private List<RosterDepartMentBean> datas;
    /**
     * The only state saved in onSaveInstanceState, stored under the key title.
     */
    private String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Restores the title only when setTitle has not already supplied one, so a value set on
        // this instance wins over the saved one.
        if (savedInstanceState != null && title == null) {
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dialog_baseinfo_selector, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // The title must be set before the view is created, because a later setTitle does not
        // update tvTitle.
        tvTitle.setText(title);
        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);
        rvBaseInfo = (RecyclerView) view.findViewById(R.id.rv_baseinfo);
        rvBaseInfo.setLayoutManager(new GridLayoutManager(context, 3));
        rvBaseInfo.setAdapter(new HomeAdapter());
        rvBaseInfo.addItemDecoration(new DividerGridItemDecoration(context));
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemCheckedListener(ItemCheckedListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<RosterDepartMentBean> datas) {
        this.datas = datas;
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
            // Each element's getName supplies the cell text.
            holder.tv.setText(datas.get(position).getName());
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying; the listener must be set, as it is called
                    // without a null check.
                    dismiss();
                    listener.onChecked(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero for a null list, as after recreation when datas was not restored.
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
     * Only the zero-based index is reported, so the host resolves it against the list it passed to
     * setDatas.
     */
    public interface ItemCheckedListener {
        void onChecked(int position);
    }
}
