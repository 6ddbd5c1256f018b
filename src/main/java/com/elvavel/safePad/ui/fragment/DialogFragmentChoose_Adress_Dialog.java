/*
 * Shows a modal two-column grid of named server addresses and reports the tapped entry back to the
 * host. The host calls setDatas to pick which list to show and setItemCheckedListener to receive
 * the choice, both before the dialog's view is created, because onCreateView builds the list from
 * flag through initDate. A flag of 1 yields the 18-entry list, and any other value, including the
 * default 0, yields the 5-entry list. Tapping an entry dismisses the dialog and passes its index
 * and the flag to the listener, while the close icon only dismisses.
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
import android.widget.Button;
import android.widget.ImageView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.AdressBean;

import java.util.ArrayList;
import java.util.List;

public class DialogFragmentChoose_Adress_Dialog extends DialogFragment implements View.OnClickListener {
    private ImageView iv_cancel;
    private RecyclerView choose_adress_list;
    private HomeAdapter adapter;
    private View view;
    /**
     * Filled by initDate and read by the adapter; it is only ever appended to, and adapter
     * positions index straight into it.
     */
    private List<AdressBean> adressBeans = new ArrayList<>();
    /**
     * Must be set before any entry is tapped, since the item click handler calls it without a null
     * check.
     */
    private ItemCheckedListener listener;
    /**
     * Selects the address set and is copied unchanged into every onChecked callback, so the host
     * can tell which set the index refers to.
     */
    private int flag;
    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Cached for the GridLayoutManager built in onCreateView.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Done here, before the dialog's content view is attached, which requestWindowFeature
        // requires; it removes the title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);//点击外部不取消
        // Must run before the adapter is attached so getItemCount already sees the entries chosen
        // by flag.
        initDate();
        // Inflated with a null parent, so the inflater does not apply the layout parameters of the
        // XML root.
        view = inflater.inflate(R.layout.choose_adress_dialog, null);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
        choose_adress_list = (RecyclerView) view.findViewById(R.id.choose_adress_list);
        choose_adress_list.setAdapter(adapter = new HomeAdapter());
        // Two columns: the 18 entries fill 9 full rows, while the 5 entries give 3 rows with the
        // last holding a single item.
        choose_adress_list.setLayoutManager(new GridLayoutManager(context, 2));
        return view;
    }

    /**
     * Builds the entries in the fixed order written here; that order defines the positions later
     * reported by onChecked, so reordering or inserting an entry shifts the meaning of every later
     * index.
     */
    private void initDate() {
        // Only exactly 1 selects this set.
        if (flag == 1) {
            AdressBean adressBean1 = new AdressBean();
            adressBean1.setAdress("http://site01.buildsite.example/sgms");
            adressBean1.setName("锡通高速");
            adressBeans.add(adressBean1);
            AdressBean adressBean2 = new AdressBean();
            adressBean2.setAdress("http://site02.buildsite.example/sgms");
            adressBean2.setName("海启高速");
            adressBeans.add(adressBean2);
            AdressBean adressBean3 = new AdressBean();
            adressBean3.setAdress("http://site03.buildsite.example/sgms");
            adressBean3.setName("南京五桥");
            adressBeans.add(adressBean3);
            AdressBean adressBean4 = new AdressBean();
            adressBean4.setAdress("http://site04.buildsite.example/sgms");
            adressBean4.setName("滨海高速");
            adressBeans.add(adressBean4);
            AdressBean adressBean5 = new AdressBean();
            adressBean5.setAdress("http://site05.buildsite.example/sgms");
            adressBean5.setName("五峰山接线工程");
            adressBeans.add(adressBean5);
            AdressBean adressBean6 = new AdressBean();
            adressBean6.setAdress("http://site06.buildsite.example/sgms");
            adressBean6.setName("南部通道");
            adressBeans.add(adressBean6);
            AdressBean adressBean7 = new AdressBean();
            adressBean7.setAdress("http://site07.buildsite.example/sgms");
            adressBean7.setName("溧高高淳");
            adressBeans.add(adressBean7);
            AdressBean adressBean8 = new AdressBean();
            adressBean8.setAdress("http://site08.buildsite.example/sgms");
            adressBean8.setName("溧高常州");
            adressBeans.add(adressBean8);
            AdressBean adressBean9 = new AdressBean();
            adressBean9.setAdress("http://site09.buildsite.example/");
            adressBean9.setName("常宜高速");
            adressBeans.add(adressBean9);
            AdressBean adressBean10 = new AdressBean();
            adressBean10.setAdress("http://site10.buildsite.example/");
            adressBean10.setName("宜长高速");
            adressBeans.add(adressBean10);
            AdressBean adressBean11 = new AdressBean();
            adressBean11.setAdress("http://site11.buildsite.example/");
            adressBean11.setName("通扬泰州");
            adressBeans.add(adressBean11);
            AdressBean adressBean12 = new AdressBean();
            adressBean12.setAdress("http://site12.buildsite.example/");
            adressBean12.setName("京沪应急");
            adressBeans.add(adressBean12);
            AdressBean adressBean13 = new AdressBean();
            adressBean13.setAdress("http://site13.buildsite.example/");
            adressBean13.setName("宁波舟山");
            adressBeans.add(adressBean13);
            AdressBean adressBean14 = new AdressBean();
            adressBean14.setAdress("http://site14.buildsite.example/");
            adressBean14.setName("盱眙大桥");
            adressBeans.add(adressBean14);
            AdressBean adressBean15 = new AdressBean();
            adressBean15.setAdress("http://site15.buildsite.example/sgms");
            adressBean15.setName("通扬兴化");
            adressBeans.add(adressBean15);
            AdressBean adressBean16 = new AdressBean();
            adressBean16.setAdress("http://site16.buildsite.example/sgms");
            adressBean16.setName("金湖三桥");
            adressBeans.add(adressBean16);
            AdressBean adressBean17 = new AdressBean();
            adressBean17.setAdress("http://site17.buildsite.example/sgms");
            adressBean17.setName("地下通道");
            adressBeans.add(adressBean17);
            AdressBean adressBean18 = new AdressBean();
            adressBean18.setAdress("http://site18.buildsite.example/sgms");
            adressBean18.setName("山西路桥");
            adressBeans.add(adressBean18);

        } else {
            // Reached for any flag other than 1, including when setDatas was never called.
            AdressBean adressBean1 = new AdressBean();
            adressBean1.setAdress("http://site01-beta.buildsite.example/sgms");
            adressBean1.setName("锡通内测");
            adressBeans.add(adressBean1);
            AdressBean adressBean2 = new AdressBean();
            adressBean2.setAdress("http://site13-beta.buildsite.example/sgms");
            adressBean2.setName("宁波舟山内测");
            adressBeans.add(adressBean2);
            AdressBean adressBean3 = new AdressBean();
            adressBean3.setAdress("http://192.168.1.33:8085/sgms");
            adressBean3.setName("DEVA");
            adressBeans.add(adressBean3);
            AdressBean adressBean4 = new AdressBean();
            adressBean4.setAdress("http://192.168.1.35:8080/sgms");
            adressBean4.setName("DEVB");
            adressBeans.add(adressBean4);
            AdressBean adressBean5 = new AdressBean();
            adressBean5.setAdress("http://test.buildsite.example/sgms");
            adressBean5.setName("内测");
            adressBeans.add(adressBean5);
        }
    }

    /**
     * Stores only the selector, not a list; call it before the dialog is shown, because the list
     * is built from flag when the view is created.
     */
    public void setDatas(int flag) {
        this.flag = flag;
    }

    public void setItemCheckedListener(ItemCheckedListener listener) {
        this.listener = listener;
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
            // Inflates against the RecyclerView parent with attachToRoot false, so the item's
            // layout parameters apply while the RecyclerView adds the view itself.
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.choose_adress_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // 绑定数据
            holder.button1.setText(adressBeans.get(position).getName());
            // A new listener is set on each bind and replaces the one from the entry this recycled
            // holder showed before, so a tap always matches the text currently displayed.
            holder.button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, so any work the host does
                    // in onChecked happens after the dialog has started closing.
                    dismiss();
                    // Only the index and flag go back, not the bean, so the host needs the same
                    // ordered set for that flag to resolve the choice; for example, flag 1 with
                    // position 2 means the third entry of the first set.
                    listener.onChecked(position, flag);
                }
            });
        }

        @Override
        public int getItemCount() {
            return adressBeans.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            Button button1;

            public MyViewHolder(View view) {
                super(view);
                button1 = (Button) view.findViewById(R.id.button1);
            }
        }
    }

    /**
     * Callback for a chosen entry, where position is zero-based into the list that flag selected.
     */
    public interface ItemCheckedListener {
        void onChecked(int position, int flag);
    }
}
