/*
 * Dialog that shows a caller-supplied title and an array of strings in a three-column grid.
 * Tapping an entry dismisses the dialog and passes its index to ItemCheckedListener. setTitle and
 * setDatas must be called before the dialog's view is created, because onCreateView reads the
 * title once and the adapter reads the array as items bind.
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
import com.elvavel.safePad.ui.custom.DividerGridItemDecoration;

public class DialogFragmentCampagin extends DialogFragment implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivCancel;
    private RecyclerView rvBaseInfo;
    /**
     * Each string is shown as-is, and its array index is what onChecked reports.
     */
    private String[] datas;
    private ItemCheckedListener listener;
    private Context context;
    private View view;
    private String title;

    public DialogFragmentCampagin() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Hides the dialog's own title bar; the title is shown in tvTitle instead.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        view = inflater.inflate(R.layout.dialog_baseinfo_selector, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        // Reads the title once here, so calling setTitle after the view exists does not change
        // what is shown.
        tvTitle.setText(title);

        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);

        rvBaseInfo = (RecyclerView) view.findViewById(R.id.rv_baseinfo);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        rvBaseInfo.setLayoutManager(gridLayoutManager);
        // The adapter holds no copy of the array and reads the datas field directly, so the grid
        // reflects whatever array is set when items bind.
        rvBaseInfo.setAdapter(new HomeAdapter());
        rvBaseInfo.addItemDecoration(new DividerGridItemDecoration(context));

        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemCheckedListener(ItemCheckedListener listener){
        this.listener = listener;
    }

    public void setDatas(String[] datas) {
        this.datas = datas;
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

            String bean = datas[position];
            holder.tv.setText(bean);

            // The dialog is dismissed before onChecked runs, and a listener must already be set or
            // the tap fails.
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onChecked(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null array yields zero items, so the grid is empty rather than failing.
            return datas == null ? 0 : datas.length;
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
        public void onChecked(int position);
    }
}
