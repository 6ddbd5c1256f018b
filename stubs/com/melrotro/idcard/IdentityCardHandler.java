// Stand-in for the ID-card image library's composer (front and back pictures of a card from its data).
package com.melrotro.idcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.melrotro.idcard.entity.IdentityCard;
import com.melrotro.idcard.listener.CompoundListener;

/**
 * 按身份证信息合成身份证正面（姓名、性别、民族、出生、住址、号码、照片）与背面（签发机关、有效期限）图片
 */
public class IdentityCardHandler {
    /** 身份证 85.6mm x 54mm，10 像素/毫米 */
    private static final int WIDTH = 856;
    private static final int HEIGHT = 540;
    private static IdentityCardHandler instance;
    private Activity activity;

    private IdentityCardHandler(Activity activity) {
        this.activity = activity;
    }

    public static synchronized IdentityCardHandler getInstance(Activity activity) {
        if (instance == null) {
            instance = new IdentityCardHandler(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * 合成正反面，结果在 onSuccess 中经 getFrontBitmap / getBackBitmap 取得
     */
    public void compound(IdentityCard card, CompoundListener listener) {
        listener.onStart();
        try {
            card.setFrontBitmap(front(card));
            card.setBackBitmap(back(card));
        } catch (Throwable t) {
            listener.onFailed(t);
            return;
        }
        listener.onSuccess(card);
    }

    public void release() {
        synchronized (IdentityCardHandler.class) {
            activity = null;
            instance = null;
        }
    }

    private static Paint paint(float size, int color, boolean bold) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(size);
        p.setColor(color);
        p.setFakeBoldText(bold);
        return p;
    }

    private static Canvas blank(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(236, 242, 246));
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(Color.rgb(160, 180, 200));
        canvas.drawRect(2, 2, WIDTH - 2, HEIGHT - 2, border);
        return canvas;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private Bitmap front(IdentityCard card) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = blank(bitmap);
        Paint label = paint(26, Color.rgb(60, 110, 170), false);
        Paint value = paint(30, Color.BLACK, false);
        Paint number = paint(36, Color.BLACK, true);
        String birthday = nonNull(card.getBirthday());
        canvas.drawText("姓  名", 50, 90, label);
        canvas.drawText(nonNull(card.getName()), 150, 90, value);
        canvas.drawText("性  别", 50, 150, label);
        canvas.drawText(nonNull(card.getSex()), 150, 150, value);
        canvas.drawText("民  族", 280, 150, label);
        canvas.drawText(nonNull(card.getNation()), 380, 150, value);
        canvas.drawText("出  生", 50, 210, label);
        if (birthday.length() == 8) {
            canvas.drawText(birthday.substring(0, 4) + " 年 " + Integer.parseInt(birthday.substring(4, 6)) + " 月 "
                    + Integer.parseInt(birthday.substring(6)) + " 日", 150, 210, value);
        } else {
            canvas.drawText(birthday, 150, 210, value);
        }
        canvas.drawText("住  址", 50, 270, label);
        String address = nonNull(card.getAddress());
        for (int i = 0, y = 270; i < address.length(); i += 11, y += 40) {
            canvas.drawText(address.substring(i, Math.min(address.length(), i + 11)), 150, y, value);
        }
        canvas.drawText("公民身份号码", 50, 470, label);
        canvas.drawText(nonNull(card.getIdNumber()), 250, 470, number);
        if (card.getPhoto() != null) {
            canvas.drawBitmap(card.getPhoto(), null, new Rect(590, 60, 810, 330), null);
        }
        return bitmap;
    }

    private Bitmap back(IdentityCard card) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = blank(bitmap);
        canvas.drawText("中华人民共和国", 300, 130, paint(44, Color.BLACK, true));
        canvas.drawText("居 民 身 份 证", 290, 220, paint(56, Color.BLACK, true));
        Paint label = paint(26, Color.BLACK, false);
        Paint value = paint(30, Color.BLACK, false);
        String period = nonNull(card.getValidPeriod());
        if (period.length() >= 16 && TextUtils.isDigitsOnly(period.substring(0, 16))) {
            period = dotted(period.substring(0, 8)) + "-" + dotted(period.substring(8, 16));
        } else if (period.length() > 8) {
            period = dotted(period.substring(0, 8)) + "-" + period.substring(8);
        }
        canvas.drawText("签发机关", 170, 400, label);
        canvas.drawText(nonNull(card.getIssueUnit()), 310, 400, value);
        canvas.drawText("有效期限", 170, 460, label);
        canvas.drawText(period, 310, 460, value);
        return bitmap;
    }

    private static String dotted(String yyyyMMdd) {
        return yyyyMMdd.substring(0, 4) + "." + yyyyMMdd.substring(4, 6) + "." + yyyyMMdd.substring(6);
    }
}
