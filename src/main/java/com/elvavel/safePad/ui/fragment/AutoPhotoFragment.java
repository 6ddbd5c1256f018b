/*
 * Shows the front and back images of an identity card in two ImageViews, and keeps file paths for
 * images it generates itself. Image URLs passed through setFrontImage/setBackImage are stored
 * first. They load at once if the fragment is attached; otherwise onActivityCreated loads them
 * with placeholders. setData turns an IDCardNewBean into an IdentityCard and asks
 * IdentityCardHandler to compound it into front and back bitmaps. On success it saves both to
 * files and displays them, and getFrontImage/getBackImage then return those paths.
 */
package com.elvavel.safePad.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.IDCardNewBean;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.GlideUtil;
import com.melrotro.idcard.IdentityCardHandler;
import com.melrotro.idcard.entity.IdentityCard;
import com.melrotro.idcard.listener.CompoundListener;

public class AutoPhotoFragment extends Fragment {

    protected ImageView ivFront;
    protected ImageView ivBack;
    /**
     * Stay empty strings until a compound call succeeds, so callers can treat empty as "no
     * generated image yet".
     */
    private String frontPhotoFile = "";
    private String backPhotoFile = "";

    /**
     * Kept even when the fragment is not attached, so a URL set early is applied later in
     * onActivityCreated.
     */
    private String frontUrl = "";
    private String backUrl = "";
    String TAG = "ACSD";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
    }

    /**
     * The URL is always stored. Loading happens here only when the fragment is added and the URL
     * is non-empty.
     */
    public void setFrontImage(String url) {
        frontUrl = url;
        if (isAdded() && !frontUrl.isEmpty()) {
            Glide.with(getActivity()).load(url).into(ivFront);
        }
    }

    public void setBackImage(String url) {
        backUrl = url;
        if (isAdded() && !backUrl.isEmpty()) {
            Glide.with(getActivity()).load(url).into(ivBack);
        }

    }

    public String getFrontUrl() {
        return frontUrl;
    }

    public String getBackUrl() {
        return backUrl;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        // By this point onCreateView has assigned ivFront and ivBack, so URLs stored before
        // attachment can be loaded, each with its own placeholder drawable.
        if (isAdded() && null != frontUrl && !frontUrl.isEmpty()) {
            GlideUtil.loadImage(getActivity(), frontUrl, ivFront, R.drawable.positivi_image);
        }
        if (isAdded() && null != backUrl && !backUrl.isEmpty()) {

            GlideUtil.loadImage(getActivity(), backUrl, ivBack, R.drawable.impositivi_image);
        }
    }

    public void setData(IDCardNewBean bean) {
        
        if (bean == null)return;

        IdentityCard card;
        // The bean's fields are reformatted. Sex "1" maps to the first label and any other value
        // to the second. A birthday of "1990-01-02" becomes "19900102". A valid period of
        // "2010.01.01-2030.01.01" becomes "2010010120300101". The photo bytes are decoded into a
        // Bitmap.
        card = new IdentityCard(bean.getName(), bean.getSex().equals("1") ? "男" : "女", bean.getNation(),
                bean.getBirthday().replace("-", ""), bean.getAddress(), bean.getIdNo(), bean.getIssueUnit(),
                bean.getValidPeriod().split("-")[0].replace(".", "") + bean.getValidPeriod().split("-")[1].replace
                        (".", ""), BitmapFactory.decodeByteArray(bean.getPhoto(), 0, bean.getPhoto().length));
        // Without an attached activity there is no context for the handler or for saving files, so
        // the compound step is skipped.
        if (getActivity() == null) return;
        IdentityCardHandler.getInstance(getActivity()).compound(card, new CompoundListener() {
            @Override
            public void onStart() {
                Log.d("AUTO", "onStart: ");
            }

            @Override
            public void onSuccess(IdentityCard identityCard) {
                Bitmap front = identityCard.getFrontBitmap();
                Bitmap back = identityCard.getBackBitmap();

                // The saved paths replace any earlier ones and are what getFrontImage/getBackImage
                // return.
                frontPhotoFile = BitmapUtil.saveBitmap(getActivity(), front);
                backPhotoFile = BitmapUtil.saveBitmap(getActivity(), back);

                ivFront.setImageBitmap(front);
                ivBack.setImageBitmap(back);
            }

            @Override
            public void onFailed(Throwable throwable) {
                Log.d("AUTO", "onFailed:错误: " + throwable.getMessage());
            }
        });

    }

    public String getFrontImage() {
        return frontPhotoFile;
    }

    public String getBackImage() {
        return backPhotoFile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("AUTO", "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_idcard_auto, null);
        ivFront = (ImageView) view.findViewById(R.id.iv_auto_front);
        ivBack = (ImageView) view.findViewById(R.id.iv_auto_back);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
