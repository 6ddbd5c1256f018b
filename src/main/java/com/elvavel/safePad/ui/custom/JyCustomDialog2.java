/*
 * Builds and drives an AlertDialog from one of three layouts through a fluent API. A create method
 * inflates its layout, caches that layout's views in fields and builds mDialog; chained setters
 * then fill in text, images and listeners, and show posts the display. The setters use the views
 * cached by create calls, so a create method must run first. Views missing from the chosen layout
 * stay null or keep values from an earlier create. Showing and timed cancelling go through a
 * Handler bound to the constructing thread.
 */
package com.elvavel.safePad.ui.custom;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.safePad.R;

public class JyCustomDialog2 implements View.OnClickListener {

	private Dialog mDialog;
	private TextView mLeftText;
	private TextView mRightText;
	private Context mContext;
	private ImageView mMsgImage;
	private TextView mMsg;
	private TextView mTitle;
	private EditText mEditText;
	private ImageView mImage;
	private View mImageLayout;
	/**
	 * Created in the constructor, so it posts to the constructing thread's Looper; show and
	 * show(long) use it.
	 */
	private Handler mHandler;

	public JyCustomDialog2(Context context) {
		this.mContext = context;
		mHandler = new Handler();
	}

	/**
	 * Sets mDialog to null after cancelling, so isShowing reports false and further cancel calls
	 * do nothing until a create method runs again.
	 */
	public void cancel() {
		if (mDialog != null) {
			mDialog.cancel();
			mDialog = null;
		}
	}

	public void cancelAndHideKey() {
		if (mDialog != null) {
			hideKeyBoard();
			mDialog.cancel();
			mDialog = null;
		}
	}

	/**
	 * Needs mDialog and mEditText to be set, as after createTwoButtonWithEdittextDialog. The edit
	 * text's window token identifies which window's keyboard to hide.
	 */
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) mDialog.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 2);
	}

	/**
	 * 创建双按钮对话框
	 */
	public JyCustomDialog2 createTwoButtonDialog() {
		View dialogContent = View.inflate(mContext,
				R.layout.dialog_two_button_layout, null);
		mLeftText = (TextView) dialogContent.findViewById(R.id.bt_cancel);
		mRightText = (TextView) dialogContent.findViewById(R.id.bt_confirm);
		mMsg = (TextView) dialogContent.findViewById(R.id.tv_message);
		mTitle = (TextView) dialogContent.findViewById(R.id.tv_title);
		mDialog = new Dialog(mContext, R.style.custom_dialog);
		Builder dialogBuilder = new Builder(mContext);
		dialogBuilder.setView(dialogContent);
		mDialog = dialogBuilder.create();
		mDialog.setCancelable(true);
		return this;
	}

	/**
	 * Works like createTwoButtonDialog but caches the iv_msg image for setImage instead of a
	 * message view.
	 */
	public JyCustomDialog2 createTwoButtonWithImageDialog() {
		View dialogContent = View.inflate(mContext,
				R.layout.dialog_two_button_with_imagelayout, null);
		mLeftText = (TextView) dialogContent.findViewById(R.id.bt_cancel);
		mRightText = (TextView) dialogContent.findViewById(R.id.bt_confirm);
		mMsgImage = (ImageView) dialogContent.findViewById(R.id.iv_msg);
		mTitle = (TextView) dialogContent.findViewById(R.id.tv_title);
		mDialog = new Dialog(mContext, R.style.custom_dialog);
		Builder dialogBuilder = new Builder(mContext);
		dialogBuilder.setView(dialogContent);
		mDialog = dialogBuilder.create();
		mDialog.setCancelable(true);
		return this;
	}
	/**
	 * Caches the edit text that getInputMsg, setEditText and hideKeyBoard rely on.
	 */
	public JyCustomDialog2 createTwoButtonWithEdittextDialog() {
		View dialogContent = View.inflate(mContext,
				R.layout.dialog_two_button_with_edittext_layout, null);
		mLeftText = (TextView) dialogContent.findViewById(R.id.bt_cancel);
		mRightText = (TextView) dialogContent.findViewById(R.id.bt_confirm);
		mEditText = (EditText) dialogContent.findViewById(R.id.edittext);
		mTitle = (TextView) dialogContent.findViewById(R.id.tv_title);
		mDialog = new Dialog(mContext, R.style.custom_dialog);
		Builder dialogBuilder = new Builder(mContext);
		dialogBuilder.setView(dialogContent);
		mDialog = dialogBuilder.create();
		mDialog.setCancelable(true);
		return this;
	}

	public JyCustomDialog2 setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
		return this;
	}

	public JyCustomDialog2 setLeftBtnClick(
			View.OnClickListener onLeftBtnClickListener) {
		mLeftText.setOnClickListener(onLeftBtnClickListener);
		return this;
	}

	public JyCustomDialog2 setRightBtnClick(
			View.OnClickListener onRightBtnClickListener) {
		mRightText.setOnClickListener(onRightBtnClickListener);
		return this;
	}

	/**
	 * textsize is a dimension resource id; when positive it is converted to pixels and applied in
	 * px units. A textColor of 0 keeps the current color. For example, setLeftBtnClick("OK", 0, 0,
	 * l) changes only the text and the listener, which is what the resource-id overload passes.
	 */
	public JyCustomDialog2 setLeftBtnClick(String text, int textsize, int textColor,
			View.OnClickListener onLeftBtnClickListener) {
		mLeftText.setText(text);
		if (textsize > 0) {
			mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
					.getResources().getDimensionPixelSize(textsize));
		}
		if (textColor != 0) {
			mLeftText.setTextColor(textColor);
		}
		mLeftText.setOnClickListener(onLeftBtnClickListener);
		return this;
	}

	public JyCustomDialog2 setLeftBtnClick(int textid, View.OnClickListener onLeftBtnClickListener) {
		return setLeftBtnClick(mContext.getString(textid), 0, 0, onLeftBtnClickListener);
	}

	public JyCustomDialog2 setRightBtnClick(int textid, View.OnClickListener onLeftBtnClickListener) {
		return setRightBtnClick(mContext.getString(textid), 0, 0, onLeftBtnClickListener);
	}

	/**
	 * Unlike the left-button setter, a null listener is replaced by one that cancels the dialog,
	 * and the button is forced visible.
	 */
	public JyCustomDialog2 setRightBtnClick(String text, int textsize, int textColor,
			final View.OnClickListener onRightBtnClickListener) {
		mRightText.setText(text);
		if (textsize > 0) {
			mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
					.getResources().getDimensionPixelSize(textsize));
		}
		if (textColor != 0) {
			mRightText.setTextColor(textColor);
		}
		if (onRightBtnClickListener == null) {
			mRightText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		} else {
			mRightText.setOnClickListener(onRightBtnClickListener);
		}
		mRightText.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置AlertDialog期望显示的类型:window类型还是activity类型
	 * 
	 * @return
	 */
	public JyCustomDialog2 setSystemType() {
		// Must follow a create method, because it uses mDialog's window.
		mDialog.getWindow().setType(
				android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return this;
	}

	/**
	 * The dialog appears after a 300 ms delay. If show is called twice within that gap, the first
	 * run of r removes the second pending post, so the dialog is shown once.
	 */
	public void show() {
		if (!isShowing()) {
			mHandler.postDelayed(r, 300);
		}
	}
	
	/**
	 * The cancel delay counts from this call, not from when the dialog appears. show(2000)
	 * displays the dialog at 300 ms and cancels it at 2000 ms, leaving it on screen for about 1.7
	 * s.
	 */
	public void show(long mills){
		show();
		mHandler.postDelayed(cancelRunnable,mills);
	}

	/**
	 * Cancels without setting mDialog to null, so the same dialog can be shown again;
	 * removeCallbacks drops any other pending cancel posts.
	 */
	Runnable cancelRunnable = new Runnable() {
		@Override
		public void run() {
			if (mDialog != null) {
				mDialog.cancel();
			}
			mHandler.removeCallbacks(cancelRunnable);
		}
	};

	/**
	 * Checks mDialog when it runs, so a cancel() during the 300 ms delay stops the dialog from
	 * showing.
	 */
	Runnable r = new Runnable() {
		public void run() {
			if (mDialog != null) {
				if(!mDialog.isShowing()) {
					mDialog.show();
				}
			}
			mHandler.removeCallbacks(r);
		}
	};

	/**
	 * dialog显示状态
	 * 
	 * @return
	 */
	public boolean isShowing() {
		// Returns false when no dialog has been created or after cancel() cleared it.
		if (mDialog == null) {
			return false;
		} else {
			return mDialog.isShowing();
		}
	}

	public JyCustomDialog2 setMessageTextSize(int size) {
		return this;
	}

	public JyCustomDialog2 setMessage(int message) {
		return setMessage(mContext.getString(message));
	}

	public JyCustomDialog2 setMessage(int message, int imageid) {
		return setMessage(mContext.getString(message), imageid);
	}

	/**
	 * A null or empty message hides the message view instead of leaving blank space. Without a
	 * cached mMsg the call does nothing.
	 */
	public JyCustomDialog2 setMessage(String msg) {
		if (mMsg != null) {
			if(TextUtils.isEmpty(msg)){
				mMsg.setVisibility(View.GONE);
			}else{
				mMsg.setText(msg);
				mMsg.setVisibility(View.VISIBLE);
			}
			
		}
		return this;
	}

	public JyCustomDialog2 setMessage(String msg, int imageid) {
		if (mMsg != null) {
			if(TextUtils.isEmpty(msg)){
				mMsg.setVisibility(View.GONE);
			}else{
				mMsg.setText(msg);
				mMsg.setVisibility(View.VISIBLE);
			}
			
		}
		if(mImage!=null){
			if(imageid>0){
				mImage.setImageResource(imageid);
				mImageLayout.setVisibility(View.VISIBLE);
			}else{
				mImageLayout.setVisibility(View.GONE);
			}
		}
		return this;
	}

	/**
	 * An id of 0 leaves the current image. This needs mMsgImage, which
	 * createTwoButtonWithImageDialog sets.
	 */
	public JyCustomDialog2 setImage(int image_resource){
		if(image_resource!=0)
			mMsgImage.setImageResource(image_resource);
		return this;
	}
	
	
	public JyCustomDialog2 setTitleVisibility(int visibility) {
		if (mTitle != null) {
			mTitle.setVisibility(visibility);
		}
		return this;
	}

	/**
	 * Follows the same rule as setMessage: an empty title hides the view.
	 */
	public JyCustomDialog2 setTitle(String title) {
		if (mTitle != null) {
			if(TextUtils.isEmpty(title)){
				mTitle.setVisibility(View.GONE);
			}else{
				mTitle.setText(title);
				mTitle.setVisibility(View.VISIBLE);
			}
		}
		return this;
	}

	public TextView getMsg() {

		return mMsg;
	}

	/**
	 * Needs the edit-text layout, since mEditText is only set there.
	 */
	public String getInputMsg() {

		return mEditText.getText().toString();
	}

	public JyCustomDialog2 setCanceledOnTouchOutside(
			boolean canceledOnTouchOutside) {
		if (mDialog != null) {
			mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		}
		return this;
	}

	@Override
	public void onClick(View v) {

	}
	
	public void setOnKeyListener(DialogInterface.OnKeyListener listener)
	{
		mDialog.setOnKeyListener(listener);
		return ;
	}
	
	public void setmRightTextColor(int color){
		mRightText.setTextColor(color);
	}
	
	/**
	 * A null or empty string leaves the field's content unchanged, so this call cannot clear it.
	 */
	public JyCustomDialog2 setEditText(String str){
		if(!TextUtils.isEmpty(str)){
			mEditText.setText(str);
		}
		return this;
	}

}
