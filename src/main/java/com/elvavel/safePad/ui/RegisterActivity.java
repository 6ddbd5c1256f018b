/*
 * Registers a new account from an identity number, a username and a password typed twice, then
 * hands the server reply back to the caller. A text watcher enables the register button only while
 * all four fields hold text. A click copies the trimmed values into fields and calls register,
 * which validates them in order and stops at the first failure; only an empty username or password
 * raises a toast here. When validation passes, it sends the request, and onRequestFinish passes
 * the reply through mHandler, which re-enables the button, shows the server message and, on code
 * "200", returns the username to the caller and finishes.
 */
package com.elvavel.safePad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.EncryptionUtil;
import com.elvavel.safePad.util.LogUtil;
import com.elvavel.safePad.util.PatternUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 *  注册
 *
 */

public class RegisterActivity extends BaseRequestActivity {

    /**
     * Result code passed to setResult on successful registration, so the calling screen can tell
     * this result apart from others.
     */
    public static final int REGISTER_FINISH_CODE = 206;
	private LinearLayout validateCodeLayout, setPasswordLayout,getCodeLayout;
	private EditText userindentityText, userNameText, passwordText,passwordagainText;


	/**
	 * Filled on each register click; the handler later reads userName to return the login name, so
	 * it must be set before the request is sent.
	 */
	String userindentity, userName, passNumber,passAgainNumber;
	private TextView RegisterBtn;
	private ImageView eye;
	private boolean mbDisplayFlg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	
	/**
	 * 初始化
	 */
	private void init() {

		View mLeftView = getTitleBack();
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setOnClickListener(mClickListener);

		userindentityText = (EditText) findViewById(R.id.userindentity_text);
		userNameText = (EditText) findViewById(R.id.username_text);
		passwordagainText = (EditText) findViewById(R.id.password_again_text);
		passwordText = (EditText) findViewById(R.id.password_text);
		RegisterBtn = (TextView) findViewById(R.id.register_tv);

		RegisterBtn.setOnClickListener(mClickListener);
		userindentityText.addTextChangedListener(mTextWatcher);
		userNameText.addTextChangedListener(mTextWatcher);
		passwordagainText.addTextChangedListener(mTextWatcher);
		passwordText.addTextChangedListener(mTextWatcher);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			switch (id) {
			case R.id.title_back:
				finish();
				break;
			case R.id.register_tv:
                userindentity = userindentityText.getText().toString().trim();
                userName = userNameText.getText().toString().trim();
                passNumber = passwordText.getText().toString().trim();
                passAgainNumber = passwordagainText.getText().toString().trim();
				register(userindentity,userName,passNumber,passAgainNumber);
				break;

			}
		}
	};
	
	/**
	 * 输入框内容改变监听
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Uses untrimmed lengths, so a field holding only spaces still enables the button, but
			// register trims it to empty and stops.
			if (userindentityText.getText().length() > 0&&userNameText.getText().length() > 0 && passwordagainText.getText().length() > 0&& passwordText.getText().length() > 0) {
				RegisterBtn.setEnabled(true);
				RegisterBtn.setBackgroundResource(R.drawable.button_round);
			} else {
				RegisterBtn.setEnabled(false);
				RegisterBtn.setBackgroundResource(R.drawable.round_disable_btn);
			}
		}
	};

    /**
     * 注册操作
     */
    private void register(String indentity,String username,String password,String passwordagain){
        if (TextUtils.isEmpty(indentity)) {
            return;
        }
        // A ParseException from the identity check is only printed, and validation then continues
        // with the username.
        try {
            // A null result means the identity number was rejected.
            if (PatternUtils.IDCardValidate(indentity) == null) {
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(RegisterActivity.this, R.string.username_empty_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        // Username must be 4 to 12 characters inclusive, must not be all digits and must pass
        // isNumberCharChinese; for example "abc" (length 3) stops here.
        if((username.length() < 4 || username.length() > 12)||PatternUtils.isNumber(username)||!PatternUtils.isNumberCharChinese(username)){
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(RegisterActivity.this, R.string.password_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PatternUtils.isLegalPassword(password)) {
            return;
        }
        if (!PatternUtils.isShuZiYing(password)) {
            return;
        }

        if (TextUtils.isEmpty(passwordagain)) {
            return;
        }

        // Compares the trimmed passwords exactly, so a case difference fails.
        if (!password.equals(passwordagain)) {
            return;
        }

		Map<String, Object> m = new HashMap<String, Object>();
		m.put("loginName", username);
		m.put("gmsfhm", indentity);
		// Only the MD5 hash from EncryptionUtil is sent, never the plain password.
		m.put("password", EncryptionUtil.md5Encrypt(password));
		createLoadingDialog(RegisterActivity.this);
		// Clears the stored session id before the registration request is sent.
		MyApplication.getInstance().setSessionId("");
		showDialog("注册中");
		sendRequest(Config.REGISTER_URL, m, BaseResponse.class);
		// Disabled until handleMessage re-enables it, so a second tap cannot send a duplicate
		// request while one is pending.
		RegisterBtn.setEnabled(false);
    }
	
	/**
	 * 线程消息获取
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Runs for every reply, null included, so the button and dialog never stay stuck after
			// a request.
			RegisterBtn.setEnabled(true);
			dismissDialog();
			BaseResponse response = (BaseResponse) msg.obj;
			if (response == null) {
				Toast.makeText(RegisterActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
				return false;
			} else {
				LogUtil.v("Gao", response.toString());
				// Every code except "001000032" shows the server message, including the success
				// code "200".
				if (!"001000032".equals(response.getCode())) {
					Toast.makeText(RegisterActivity.this, response.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				// On success the username goes back under "loginName" with REGISTER_FINISH_CODE
				// before the screen closes.
				if(response.getCode().equals("200")) {
                    Intent intent = new Intent();
                    intent.putExtra("loginName", userName);
                    setResult(REGISTER_FINISH_CODE, intent);
                    finish();
                }
			}
			return false;
		}
	});
	
	@Override
	public void onRequestFinish(BaseResponse response) {
		// Posts the response to mHandler so the button, dialog and toast updates run in
		// handleMessage on the handler's thread, not on the calling thread.
		Message msg = mHandler.obtainMessage();
		msg.obj = response;
		mHandler.sendMessage(msg);		
	}
}
