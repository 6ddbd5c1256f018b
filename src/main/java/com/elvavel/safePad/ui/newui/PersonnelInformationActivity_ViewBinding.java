/*
 * Binds the views of PersonnelInformationActivity's layout to its fields, and later clears them,
 * in the form ButterKnife uses. The constructor looks up each view by id under a root view and
 * assigns it to the matching field. unbind sets every field back to null. The constructor must run
 * before unbind, and unbind may run only once.
 */
package com.elvavel.safePad.ui.newui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvavel.safePad.R;

/**
 * 人员信息界面
 */
public class PersonnelInformationActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null, which marks the binding as
   * cleared.
   */
  private PersonnelInformationActivity target;

  public PersonnelInformationActivity_ViewBinding(PersonnelInformationActivity target) {
    // Uses the window's decor view as the root, so every id must be in the activity's inflated
    // content, and setContentView has to run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  public PersonnelInformationActivity_ViewBinding(PersonnelInformationActivity target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's helper throws if the id is missing under source or
    // the view is not of the given class, and the quoted field name appears in that error.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.image_user_icon, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.textview_userName, "field 'tvName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_jobTitle, "field 'tvTitle'", TextView.class);
    target.tvBase = Utils.findRequiredViewAsType(source, R.id.tv_base, "field 'tvBase'", TextView.class);
    target.tvDepartMent = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartMent'", TextView.class);
    target.tvClassify = Utils.findRequiredViewAsType(source, R.id.tv_classify, "field 'tvClassify'", TextView.class);
    target.tvCertificateNo = Utils.findRequiredViewAsType(source, R.id.tv_certificate, "field 'tvCertificateNo'", TextView.class);
    target.tvTeam = Utils.findRequiredViewAsType(source, R.id.tv_team, "field 'tvTeam'", TextView.class);
    target.tvEnterTime = Utils.findRequiredViewAsType(source, R.id.tv_enterTime, "field 'tvEnterTime'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // The record list is bound as a RecyclerView from the support library.
    target.rv_record = Utils.findRequiredViewAsType(source, R.id.recyclerview_part, "field 'rv_record'", RecyclerView.class);
    target.tvRecordNum = Utils.findRequiredViewAsType(source, R.id.recordNum, "field 'tvRecordNum'", TextView.class);
    target.tvCertificateNum = Utils.findRequiredViewAsType(source, R.id.certificateNum, "field 'tvCertificateNum'", TextView.class);
    target.tvSafeNum = Utils.findRequiredViewAsType(source, R.id.safeNum, "field 'tvSafeNum'", TextView.class);
    target.tvTimeNum = Utils.findRequiredViewAsType(source, R.id.timeNum, "field 'tvTimeNum'", TextView.class);
    target.ivRealName = Utils.findRequiredViewAsType(source, R.id.image_realName, "field 'ivRealName'", ImageView.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.image_face, "field 'ivFace'", ImageView.class);
    target.ivSign = Utils.findRequiredViewAsType(source, R.id.image_sign, "field 'ivSign'", ImageView.class);
    target.linBind = Utils.findRequiredViewAsType(source, R.id.lin_Bind, "field 'linBind'", LinearLayout.class);
    target.tvBind = Utils.findRequiredViewAsType(source, R.id.text_bind, "field 'tvBind'", TextView.class);
    target.btnBatchRecord = Utils.findRequiredViewAsType(source, R.id.button_batch, "field 'btnBatchRecord'", Button.class);
    target.btnBatchSign = Utils.findRequiredViewAsType(source, R.id.button_batchSign, "field 'btnBatchSign'", Button.class);
    target.btnChange = Utils.findRequiredViewAsType(source, R.id.button_change, "field 'btnChange'", Button.class);
    target.tvStationSatu = Utils.findRequiredViewAsType(source, R.id.stationStatu, "field 'tvStationSatu'", TextView.class);
    target.relUnbind = Utils.findRequiredViewAsType(source, R.id.rel_unbind, "field 'relUnbind'", RelativeLayout.class);
    target.tvWeChatName = Utils.findRequiredViewAsType(source, R.id.weChatName, "field 'tvWeChatName'", TextView.class);
    target.tvUnbind = Utils.findRequiredViewAsType(source, R.id.unbind, "field 'tvUnbind'", TextView.class);
    target.relRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'relRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PersonnelInformationActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding no longer holds the activity.
    this.target = null;

    // Every field set in the constructor is reset here, dropping references to the views so they
    // are not held after unbind. Any field added to the constructor must also be cleared here.
    target.ivHead = null;
    target.tvName = null;
    target.tvTitle = null;
    target.tvBase = null;
    target.tvDepartMent = null;
    target.tvClassify = null;
    target.tvCertificateNo = null;
    target.tvTeam = null;
    target.tvEnterTime = null;
    target.tvPhone = null;
    target.rv_record = null;
    target.tvRecordNum = null;
    target.tvCertificateNum = null;
    target.tvSafeNum = null;
    target.tvTimeNum = null;
    target.ivRealName = null;
    target.ivFace = null;
    target.ivSign = null;
    target.linBind = null;
    target.tvBind = null;
    target.btnBatchRecord = null;
    target.btnBatchSign = null;
    target.btnChange = null;
    target.tvStationSatu = null;
    target.relUnbind = null;
    target.tvWeChatName = null;
    target.tvUnbind = null;
    target.relRoot = null;
  }
}
