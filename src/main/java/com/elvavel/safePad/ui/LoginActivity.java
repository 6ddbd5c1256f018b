/*
 * Runs the login screen: on creation it clears cached picture folders, loads the stored server
 * setting, asks the server for app info and shows any login-timeout notice. The login button and
 * the password field's Go key first fetch the user's project list through getHostUrl and show it
 * in a chooser dialog. Confirming that dialog calls login, whose result reaches MyHandler as a
 * message; on success it requests the current user's info and then opens NewMainActivity. Hidden
 * rapid-tap gestures on labels open dialogs that set the server address, which saveUrl stores
 * through SettingDao before re-reading Config. Every HttpListener result is posted to mHandler, so
 * all response handling runs on the main thread.
 */
package com.elvavel.safePad.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.utils.ToastUtil;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.UrlAdapter;
import com.elvavel.safePad.bean.AdressBean;
import com.elvavel.safePad.bean.AppInfoBean;
import com.elvavel.safePad.bean.AppInfoResponse;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.ImeiResponse;
import com.elvavel.safePad.bean.LoginResponse;
import com.elvavel.safePad.bean.OrgBeanResponse;
import com.elvavel.safePad.bean.Setting;
import com.elvavel.safePad.bean.UMCCLoginBean;
import com.elvavel.safePad.dao.SettingDao;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.http.common.ResponseObserver;
import com.elvavel.safePad.http.common.RetrofitHelper;
import com.elvavel.safePad.http.common.RxUtil;
import com.elvavel.safePad.services.VersionUpdateService;
import com.elvavel.safePad.ui.fragment.DialogFragmentChoose_Adress_Dialog;
import com.elvavel.safePad.ui.newui.NewMainActivity;
import com.elvavel.safePad.util.CommonUtils;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.FileUtils;
import com.elvavel.safePad.ui.custom.JyCustomDialog2;
import com.elvavel.safePad.util.PatternUtils;
import com.elvavel.safePad.util.PreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面
 */

public class LoginActivity extends BaseRequestActivity implements TextView.OnEditorActionListener, View.OnClickListener,
		DialogFragmentChoose_Adress_Dialog.ItemCheckedListener {

	private TextView tvVersion;
	private TextView tvName;
	private TextView tvSystemName;
	private TextView loginBtn;
	private EditText loginNameEt;
	private EditText passwordEt;
	private String loginName;
	private String password;
	/**
	 * Request codes travel as Message.what and pick the branch in MyHandler.handleMessage; each
	 * request method tags its response with its own code.
	 */
	private static final int GET_CUR_USERINFO = 102;
	private static final int LOGIN_CODE = 200;
	private static final int GET_APPINFO_CODE = 100;
	private static final int GET_BY_IMEI = 101;
	private static final int QUERY_ACCOUNT_ORG = 103;
	private TextView add_testadress;
	private TextView tv_imei;
	private boolean loginTimeOut;
	/**
	 * Public static so the project dialog's confirm button can pass them to login; nothing in this
	 * class assigns them.
	 */
	public static String chooseOrgId;
	public static String chooseProjectId;


	private SettingDao settingDao;

	/**
	 * The one server-setting record; saveUrl always gives it id 1 before inserting it, and the
	 * GET_APPINFO_CODE branch writes it back.
	 */
	private Setting setting;
	/**
	 * Tap timestamps for the hidden multi-tap gestures, newest in the last slot. With five slots,
	 * slot 0 holds the tap four taps back, so five taps within 1000 ms trigger; taps at 0, 200,
	 * 400, 600 and 800 ms give 800 - 0 <= 1000. The initial zeros never trigger because uptime is
	 * far above 1000. The array is shared by every tap handler, so taps on different labels count
	 * together.
	 */
	private long[] mClocks = new long[5];
	/**
	 * Fixed server lists indexed by position in onChecked: flag 1 selects this list, any other
	 * flag the second one.
	 */
	private List<AdressBean> adressBeans = new ArrayList<AdressBean>();
	private List<AdressBean> adressBeans_im = new ArrayList<AdressBean>();
	private Dialog urlDialog;
	private UrlAdapter urlAdapter;
	private final String[] PERMISSION_STORAGE = {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE"};
	/**
	 * Reused by getHostUrl, which replaces its contents before handing it to the project dialog's
	 * adapter.
	 */
	private List<UMCCLoginBean.DataBean> urlList = new ArrayList<>();
	/**
	 * Created during field initialization on the main thread, so the handler is bound to the main
	 * looper.
	 */
	private MyHandler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		DisplayMetrics metrics = new DisplayMetrics();
		// The display metrics are only logged.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		float density = metrics.density;
		int densityDpi = metrics.densityDpi;
		Log.d("hhhhhh", "onCreate: width:"+widthPixels+",height:"+heightPixels
				+",density:"+density+",densityDpi:"+densityDpi);
		Log.d("hhhhhh", "dp: "+(int)(heightPixels/density));

		/**每次登陆删除图片等资源*/
		FileUtils.DeleteFolder(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				+ "/Android/data/file/image/");

		FileUtils.DeleteFolder(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				+ "/dskqxt/pic/");

		FileUtils.DeleteFolder(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				+ "/Android/data/file/images/");

		// 初始化View
		init();

		//初始化数据
		initData();
		//初始化接口地址
		Config.initUrl();
		//获取应用信息
		getAppInfo();
		if (settingDao == null) {
			settingDao = new SettingDao(LoginActivity.this);
		}
		setting = settingDao.getCurrentInfo();
		if(setting == null) {
			setting = new Setting();
		}


		// Set by whoever starts this screen after a session timeout; it only decides whether the
		// prompt dialog appears.
		loginTimeOut = getIntent().getBooleanExtra("loginTimeOut", false);
		if(loginTimeOut) {
			createPromptDialog(LoginActivity.this, null, getResources().getString(R.string.login_time_out),getResources().getString(R.string.ok), null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume; with no server domain configured the update service is not
		// started, and the toast repeats each time.
		if(TextUtils.isEmpty(Config.BASE_WITH_DOMAIN)){
			Toast.makeText(LoginActivity.this, "请设置服务器地址", Toast.LENGTH_SHORT).show();
			return;
		}
		//更新服务启动
		startUpdateService();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending response messages so no queued result touches the views of a destroyed
		// activity.
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * List order matters: onChecked looks entries up by the index the address dialog reports, so
	 * inserting or reordering entries changes which server an index selects.
	 */
	private void initData() {
		AdressBean adressBean = new AdressBean();
		adressBean.setAdress("http://xtsgms.site.example/sgms");
		adressBean.setName("锡通");
		adressBeans.add(adressBean);
		AdressBean adressBean1 = new AdressBean();
		adressBean1.setAdress("http://sgms.site.example/sgms");
		adressBean1.setName("海启");
		adressBeans.add(adressBean1);
		AdressBean adressBean2 = new AdressBean();
		adressBean2.setAdress("http://njwq.site.example/sgms");
		adressBean2.setName("南京五桥");
		adressBeans.add(adressBean2);

		AdressBean adressBean3 = new AdressBean();
		adressBean3.setAdress("http://bh328.site.example/sgms");
		adressBean3.setName("滨海");
		adressBeans.add(adressBean3);

		AdressBean adressBean4 = new AdressBean();
		adressBean4.setAdress("http://wfs.site.example/wfs");
		adressBean4.setName("五峰山");
		adressBeans.add(adressBean4);

		AdressBean adressBean5 = new AdressBean();
		adressBean5.setAdress("http://nbtd.site.example/nbtd");
		adressBean5.setName("南部通道");
		adressBeans.add(adressBean5);

		AdressBean adressBean6 = new AdressBean();
		adressBean6.setAdress("http://lggc.site.example/sgms");
		adressBean6.setName("溧高高淳");
		adressBeans.add(adressBean6);

		AdressBean adressBean7 = new AdressBean();
		adressBean7.setAdress("http://lg.site.example/lg");
		adressBean7.setName("溧高常州");
		adressBeans.add(adressBean7);

		AdressBean adressBean8 = new AdressBean();
		adressBean8.setAdress("http://cy.site.example/sgms");
		adressBean8.setName("常宜");
		adressBeans.add(adressBean8);

		AdressBean adressBean9 = new AdressBean();
		adressBean9.setAdress("http://yc.site.example/sgms");
		adressBean9.setName("宜长");
		adressBeans.add(adressBean9);

		AdressBean adressBean10 = new AdressBean();
		adressBean10.setAdress("http://tytz.site.example/sgms");
		adressBean10.setName("通扬高速");
		adressBeans.add(adressBean10);

		AdressBean adressBean11 = new AdressBean();
		adressBean11.setAdress("http://jhyj.site.example/sgms");
		adressBean11.setName("京沪应急");
		adressBeans.add(adressBean11);

		AdressBean adressBean12 = new AdressBean();
		adressBean12.setAdress("http://nbzs.site.example/sgms");
		adressBean12.setName("宁波舟山");
		adressBeans.add(adressBean12);

		AdressBean adressBean13 = new AdressBean();
		adressBean13.setAdress("http://xy.site.example/sgms");
		adressBean13.setName("盱眙");
		adressBeans.add(adressBean13);

		AdressBean adressBean14 = new AdressBean();
		adressBean14.setAdress("http://tyxh.site.example/sgms");
		adressBean14.setName("通扬兴化");
		adressBeans.add(adressBean14);

		AdressBean adressBean15 = new AdressBean();
		adressBean15.setAdress("http://jhsq.site.example/sgms");
		adressBean15.setName("金湖三桥");
		adressBeans.add(adressBean15);

		AdressBean addAdress16 = new AdressBean();
		addAdress16.setAdress("http://dxtd.site.example/sgms");
		addAdress16.setName("地下通道");
		adressBeans.add(addAdress16);

		AdressBean addAdress17 = new AdressBean();
		addAdress17.setAdress("http://tydeh.site.example/sgms");
		addAdress17.setName("山西路桥");
		adressBeans.add(addAdress17);

		AdressBean i1 = new AdressBean();
		i1.setAdress("http://xtsgms-beta.site.example/sgms");
		i1.setName("锡通内测");
		adressBeans_im.add(i1);

		AdressBean i2 = new AdressBean();
		i2.setAdress("http://nbzs-beta.site.example/sgms");
		i2.setName("宁波舟山内测");
		adressBeans_im.add(i2);

		AdressBean i3 = new AdressBean();
		i3.setAdress("http://192.168.1.33:8085/sgms");
		i3.setName("DevA");
		adressBeans_im.add(i3);

		AdressBean i4 = new AdressBean();
		i4.setAdress("http://192.168.1.35:8080/sgms");
		i4.setName("DevB");
		adressBeans_im.add(i4);

		AdressBean i5 = new AdressBean();
		i5.setAdress("http://nc.site.example/sgms");
		i5.setName("内测");
		adressBeans_im.add(i5);


	}

	/**
	 * Besides finding the views, pre-fills the name and password from the preferences written by a
	 * previous successful login (empty strings on first run).
	 */
	private void init() {

		tv_imei = (TextView) findViewById(R.id.imei_tv);
		tv_imei.setOnClickListener(this);
		loginBtn = (TextView) findViewById(R.id.login_btn);
		loginNameEt = (EditText) findViewById(R.id.username_text);
		passwordEt = (EditText) findViewById(R.id.password_text);
		tvName = (TextView) findViewById(R.id.tv_setting_name);
		tvName.setOnClickListener(this);
		tvSystemName = (TextView) findViewById(R.id.tv_system_name);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvVersion.setOnClickListener(this);
		// The version label reads the installed version, e.g. "V" followed by it.
		tvVersion.setText("V" + MyApplication.getLocalVersion());
		loginBtn.setOnClickListener(this);
		tvSystemName.setOnClickListener(this);
		SharedPreferences preferences = PreferencesUtil.getSharedPreferences(null);
		loginName = preferences.getString("loginName", "");
		password = preferences.getString("password", "");
		loginNameEt.setText(loginName);
		passwordEt.setText(password);
		// The password field's Go key acts like the login button; see onEditorAction.
		passwordEt.setOnEditorActionListener(this);
		add_testadress = (TextView) findViewById(R.id.add_testadress);
		add_testadress.setOnClickListener(this);


	}

	/**
	 * 开启更新服务
	 */
	private void startUpdateService() {
		Intent intent = new Intent(this, VersionUpdateService.class);
		startService(intent);

	}

	/**
	 * 登陆
	 *
	 * @param orgId
	 * @param projectId
	 */
	private void login(String orgId, String projectId) {
		// Inputs are trimmed, and an empty name or password stops the login with a toast before
		// any request is built.
		loginName = loginNameEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		if (TextUtils.isEmpty(loginName)) {
			Toast.makeText(this, R.string.username_empty_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.password_empty_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", loginName);
		params.put("password", password);
		// orgId and projectId come from the project chooser and may be null if they were never
		// set.
		params.put("orgId", orgId);
		params.put("projectId", projectId);

		// The loading dialog opened here stays open through a successful login and is closed only
		// in the GET_CUR_USERINFO branch or on a failure path.
		createLoadingDialog(LoginActivity.this);
		// The stored session id is emptied before the login request is sent.
		MyApplication.getInstance().setSessionId("");
		showDialog("登录中");
		HttpThread httpThread = new HttpThread(Config.LOGIN_URL, new HttpListener() {
			@Override
			public void onRequestFinish(BaseResponse baseResponse) {
				// Posting to mHandler moves result handling onto the main thread, whichever thread
				// calls onRequestFinish.
				Message msg = mHandler.obtainMessage();
				msg.obj = baseResponse;
				msg.what = LOGIN_CODE;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onNotLogin(BaseResponse baseResponse) {
				Toast.makeText(LoginActivity.this, "请设置服务器地址!", Toast.LENGTH_SHORT).show();
				dismissDialog();
			}
		}, params, LoginResponse.class);
		MyApplication.getInstance().getRequestQueue().execute(httpThread);
	}

	/**
	 * Called only after a successful login; its reply decides whether the app moves on to
	 * NewMainActivity.
	 */
	private void getCurUserInfo() {
		RequestData requestDataInfo = new RequestData(Config.GET_CUR_USERINFO, OrgBeanResponse.class, new HttpListener() {
			@Override
			public void onRequestFinish(BaseResponse response) {
				Message msg = mHandler.obtainMessage();
				msg.obj = response;
				msg.what = GET_CUR_USERINFO;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onNotLogin(BaseResponse baseResponse) {
				Toast.makeText(LoginActivity.this, "请设置服务器地址!", Toast.LENGTH_SHORT).show();
				dismissDialog();
			}
		});
		requestDataInfo.sendJsonPost();
	}
	/**
	 * 登陆前获取项目地址列表
	 */
	private void getHostUrl() {
		// Repeats login's empty-field checks so the project list is fetched only when both fields
		// are filled.
		loginName = loginNameEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		if (TextUtils.isEmpty(loginName)) {
			Toast.makeText(this, R.string.username_empty_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.password_empty_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		RetrofitHelper.getApiService()
				.getHostUrl(Config.LOGIN_UMCC,loginNameEt.getText().toString().trim())
				.compose(RxUtil.<UMCCLoginBean>rxSchedulerHelper(LoginActivity.this,false,"获取项目地址..."))
				.subscribe(new ResponseObserver<UMCCLoginBean>() {
					@Override
					public void onSuccess(UMCCLoginBean response) {
						// A null response is treated as a network or path problem; code 200 fills
						// the list and opens the chooser, and any other code shows the server's
						// message.
						if (response == null) {
							dismissDialog();
							Toast.makeText(LoginActivity.this, "请检查网络或服务器请求路径", Toast.LENGTH_SHORT).show();
						} else if (response.getCode() == 200) {
							// Clears and refills the same list, so the adapter built in
							// showProjectDialog sees only the latest projects.
							urlList.clear();
							urlList.addAll(response.getData());
							showProjectDialog(urlList);
						} else {
							dismissDialog();
							ToastUtil.showToast(LoginActivity.this,response.getMsg());
						}

					}

					@Override
					public void onFail(String errorMsg) {
						super.onFail(errorMsg);
						dismissDialog();

					}


					@Override
					public void onFinish() {
						super.onFinish();
						// The loading dialog is also closed on finish, so every outcome of this
						// request ends with it dismissed.
						dismissDialog();
					}

					@Override
					public void onException(ResponseObserver.ExceptionReason reason) {
						super.onException(reason);
						dismissDialog();
					}
				});

	}
	/**
	 * The dialog is built and sized once and then reused; each call attaches a fresh adapter and a
	 * new confirm listener, which replaces the previous one.
	 */
	private void showProjectDialog(List<UMCCLoginBean.DataBean> urlList) {
		if (urlDialog == null) {
			urlDialog = new Dialog(LoginActivity.this, R.style.DialogTheme);
			urlDialog.setContentView(R.layout.dialog_url_choose);
			Window win = urlDialog.getWindow();
			WindowManager.LayoutParams params = win.getAttributes();
			// Sized from the screen: on a 1280 x 800 display the width becomes 896 and the height
			// 480.
			params.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.7);
			params.height = (int) (getWindow().getWindowManager().getDefaultDisplay().getHeight() * 0.6);
			win.setAttributes(params);
		}
		RecyclerView urlRecyclerView = (RecyclerView) urlDialog.findViewById(R.id.recyclerview_project);
		urlRecyclerView.setLayoutManager(new LinearLayoutManager(LoginActivity.this));
		TextView confirm = (TextView) urlDialog.findViewById(R.id.tv_ok);
		urlAdapter = new UrlAdapter(LoginActivity.this, urlList);
		urlRecyclerView.setAdapter(urlAdapter);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A check position of -1 means no project is selected, so login is refused until
				// the user picks one.
				if (urlAdapter.getCheckPosition() == -1) {
					ToastUtil.showToast(LoginActivity.this, "请选择项目之后再点击登录按钮");
					return;
				}
				login(chooseOrgId,chooseProjectId);
				urlDialog.dismiss();
			}
		});
		urlDialog.show();
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Go action is consumed; any other action returns false so the default handling
		// still runs.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			CommonUtils.hideSoftKeyboard(this);
			getHostUrl();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the login button and the two hidden tap labels do anything here; every other id
		// falls through to default.
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.login_btn:
				getHostUrl();

				break;
			case R.id.imei_tv:
				displayImeaSetting();
				break;
			case R.id.tv_setting_name:
				displaySetting();
				break;
			default:
				break;
		}
	}

	/**
	 * IMEI
	 */
	private void displayImeaSetting() {

		// Shifts the timestamps left by one, dropping the oldest, and stores the current tap in
		// the last slot.
		System.arraycopy(mClocks, 1, mClocks, 0, mClocks.length - 1);
		mClocks[mClocks.length - 1] = SystemClock.uptimeMillis();

		// Triggers when the tap stored in slot 0 is at most 1000 ms old; the array is then
		// replaced so the next gesture starts counting again.
		if (SystemClock.uptimeMillis() - mClocks[0] <= 1000) {// 1秒内连续点击
			showImeaDialog();
			mClocks = new long[3];
		}
	}

	/**
	 * IMEI显示框
	 */
	private void showImeaDialog() {
		// Shows the device IMEI in an editable field; both buttons only close the dialog and hide
		// the keyboard, so edits are discarded.
		final JyCustomDialog2 dialog = new JyCustomDialog2(this).createTwoButtonWithEdittextDialog();

		dialog.setMessage("IMEI：").setEditText(getImei(this)).setLeftBtnClick(R.string.bt_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancelAndHideKey();
			}
		}).setRightBtnClick(R.string.bt_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancelAndHideKey();
			}
		}).show();
	}

	/**
	 * 按IMEI校验
	 */
	private void getByIme() {
		// The IMEI is appended directly to Config.GET_BY_IME; on a 200 reply the handler goes on
		// to getHostUrl.
		if (Config.GET_BY_IME != null) {
			createLoadingDialog(LoginActivity.this);
			showDialog("校验中");
			RequestData requestData = new RequestData(Config.GET_BY_IME + getImei(this), ImeiResponse.class, new HttpListener() {
				@Override
				public void onRequestFinish(BaseResponse response) {
					Message msg = mHandler.obtainMessage();
					msg.obj = response;
					msg.what = GET_BY_IMEI;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onNotLogin(BaseResponse baseResponse) {
					Toast.makeText(LoginActivity.this, "请设置服务器地址!", Toast.LENGTH_SHORT).show();
					dismissDialog();
				}
			});
			requestData.sendGetIme();
		} else {
			Toast.makeText(LoginActivity.this, "请先设置服务器地址!", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * 查询账号所属机构
	 */
	private void queryAccountOrg() {
		if (Config.GET_BY_IME != null) {
			createLoadingDialog(LoginActivity.this);
			showDialog("校验中");
			// Requests Config.QUERY_ACCOUNT_ORG with the trimmed user name appended, and posts the
			// reply under QUERY_ACCOUNT_ORG.
			RequestData requestData = new RequestData(Config.QUERY_ACCOUNT_ORG+loginNameEt.getText().toString().trim(), ImeiResponse.class, new HttpListener() {
				@Override
				public void onRequestFinish(BaseResponse response) {
					Message msg = mHandler.obtainMessage();
					msg.obj = response;
					msg.what = QUERY_ACCOUNT_ORG;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onNotLogin(BaseResponse baseResponse) {
					Toast.makeText(LoginActivity.this, "请设置服务器地址!", Toast.LENGTH_SHORT).show();
					dismissDialog();
				}
			});
			requestData.sendGetIme();
		} else {
			Toast.makeText(LoginActivity.this, "请先设置服务器地址!", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 服务器地址设置
	 */
	private void displaySetting() {
		// Five taps on the name label within 1000 ms open the manual server address dialog; the
		// array is then reset to five slots.
		System.arraycopy(mClocks, 1, mClocks, 0, mClocks.length - 1);
		mClocks[mClocks.length - 1] = SystemClock.uptimeMillis();

		if (SystemClock.uptimeMillis() - mClocks[0] <= 1000) {// 1秒内连续点击5次
			showSettingDialog();
			mClocks = new long[5];
		}
	}

	/**
	 * Same tap test, opening the address chooser with flag 1, the first fixed list.
	 */
	private void chooseFormalAdress() {
		System.arraycopy(mClocks, 1, mClocks, 0, mClocks.length - 1);
		mClocks[mClocks.length - 1] = SystemClock.uptimeMillis();

		if (SystemClock.uptimeMillis() - mClocks[0] <= 1000) {// 1秒内连续点击
			showBaseInfoDialog(1);
			mClocks = new long[5];
		}
	}

	/**
	 * 选择服务器地址
	 */

	private void chooseImFormalAdress() {
		// Same tap test, opening the chooser with flag 2, which onChecked resolves to the second
		// list.
		System.arraycopy(mClocks, 1, mClocks, 0, mClocks.length - 1);
		mClocks[mClocks.length - 1] = SystemClock.uptimeMillis();

		if (SystemClock.uptimeMillis() - mClocks[0] <= 1000) {// 1秒内连续点击
			showBaseInfoDialog(2);
			mClocks = new long[5];
		}
	}

	/**
	 * 服务器地址选择框
	 */
	private void showBaseInfoDialog(int i) {
		// The flag passed to setDatas comes back as onChecked's flag argument, so the dialog and
		// onChecked must agree on which list a flag means.
		DialogFragmentChoose_Adress_Dialog settingFragment = new DialogFragmentChoose_Adress_Dialog();
		settingFragment.setItemCheckedListener(this);
		settingFragment.setDatas(i);
		settingFragment.show(getFragmentManager(), "base_info_dialog");
	}


	/**
	 * 服务器地址设置框
	 */
	private void showSettingDialog() {
		final JyCustomDialog2 dialog = new JyCustomDialog2(this).createTwoButtonWithEdittextDialog();

		dialog.setMessage("地址：").setEditText(Config.BASE_WITH_DOMAIN).setLeftBtnClick(R.string.bt_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancelAndHideKey();
			}
		}).setRightBtnClick(R.string.bt_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is rejected; otherwise spaces are stripped, the address is saved,
				// and app info and the update service are refreshed for the server.
				if(dialog.getInputMsg().isEmpty()){
					Toast.makeText(LoginActivity.this,"请输入项目地址!",Toast.LENGTH_SHORT).show();
					return;
				}
				saveUrl(handleUrl(dialog.getInputMsg().replaceAll(" ", "")));
				getAppInfo();
				startUpdateService();
				dialog.cancelAndHideKey();
			}
		}).show();
	}

	/**
	 * @param url 保存地址到数据库
	 */
	private void saveUrl(String url) {
		// An empty address is ignored silently, and a malformed one only produces a toast, leaving
		// the stored setting unchanged.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (PatternUtils.isUrl(url)) {
			setting.setId(1);
			setting.setServerUrl(url);
			settingDao.insertSetting(setting);
			// Re-read after the insert so Config's request URLs use the newly stored server.
			Config.initUrl();
		} else {
			Toast.makeText(getApplicationContext(), "输入的url不合法", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Reloads the setting record and shows its project full name when one is set; the label keeps
	 * its old text when the name is null.
	 */
	private void initUrl() {
		if (settingDao == null) {
			settingDao = new SettingDao(LoginActivity.this);
		}
		setting = settingDao.getCurrentInfo();
		if(setting == null) {
			setting = new Setting();
		}
		if (setting.getProjectFullName() != null) {
			tvSystemName.setText(setting.getProjectFullName());
		}

	}

	private void getAppInfo() {
		Map<String, Object> params = new HashMap<>();
		// The body holds only an empty mapParams map, so the server returns its app settings
		// without filters.
		params.put("mapParams", new HashMap<>());
		RequestData requestData = new RequestData(Config.APP_INFO_URL, params, AppInfoResponse.class, new HttpListener() {
			@Override
			public void onRequestFinish(BaseResponse response) {
				Message msg = mHandler.obtainMessage();
				msg.obj = response;
				msg.what = GET_APPINFO_CODE;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onNotLogin(BaseResponse baseResponse) {
				Toast.makeText(LoginActivity.this, "请设置服务器地址!", Toast.LENGTH_SHORT).show();
				dismissDialog();
			}
		});
		requestData.sendJsonPost();
	}

	@Override
	public void onChecked(int adressId, int flag) {
		if (flag == 1) {
			saveUrl(handleUrl(adressBeans.get(adressId).getAdress()));
			getAppInfo();
			startUpdateService();
		} else {
			saveUrl(handleUrl(adressBeans_im.get(adressId).getAdress()));
			getAppInfo();
			startUpdateService();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 地址处理，目前原样返回
	 */
	private String handleUrl(String url) {
		return url;
	}

	/**
	 * Static, and holding the activity only through a WeakReference, so queued messages do not
	 * keep a finished activity alive.
	 */
	private static class MyHandler extends Handler {
		WeakReference<LoginActivity> mActivityReference;

		MyHandler(LoginActivity activity) {
			mActivityReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final LoginActivity activity = mActivityReference.get();
			LoginResponse loginResponse;
			super.handleMessage(msg);
			switch (msg.what) {
				// On code "200": isChecked is stored if present, and orgtype defaults to "3"
				// unless the org bean carries a type. Then the credentials and orgtype are saved,
				// the user info is kept, and the follow-up user-info request is sent. The loading
				// dialog stays open for that request.
				case LOGIN_CODE:
					loginResponse = (LoginResponse) msg.obj;
					if (loginResponse == null) {
						activity.dismissDialog();
						Toast.makeText(activity, "请检查网络或服务器请求路径", Toast.LENGTH_SHORT).show();
					} else if (loginResponse.getCode().equals("200")) {
						if(loginResponse.getIsChecked()!=null) {
							MyApplication.setISCHECKED(loginResponse.getIsChecked());
						}
						String orgtype = "3";
						if(loginResponse.getOrgBean()!=null) {
							if(loginResponse.getOrgBean().getType() !=null){
								orgtype = loginResponse.getOrgBean().getType();
								MyApplication.setOrgtype(orgtype);
							}
						}
						Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
						SharedPreferences.Editor editor = PreferencesUtil.getSharedPreferencesEditor(null);
						editor.putString("loginName", activity.loginName);
						editor.putString("password", activity.password);
						editor.putString("orgtype", orgtype);
						editor.commit();
						MyApplication.getInstance().saveUserInfo(loginResponse);
						activity.getCurUserInfo();
					} else {
						// Failed logins close the dialog and show the server message, or a generic
						// failure text when the message is empty.
						if (TextUtils.isEmpty(loginResponse.getMessage())) {
							activity.dismissDialog();
							Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
						} else {
							activity.dismissDialog();
							Toast.makeText(activity, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();

						}
					}
					break;
				case GET_CUR_USERINFO:
					// Closed first, so the loading dialog from login ends whatever this reply
					// contains.
					activity.dismissDialog();
					OrgBeanResponse response1 = (OrgBeanResponse) msg.obj;
					if (response1 == null) {
						ToastUtil.showToast(activity,"请检查网络或服务器请求路径");
					} else if (response1.getCode().equals("200")) {
						SharedPreferences.Editor editor = PreferencesUtil.getSharedPreferencesEditor(null);
						// Missing aliases are stored as empty strings, so later reads never get
						// null from these keys.
						editor.putString("orgAlias",response1.getOrgBean().getAliasName()!=null ? response1.getOrgBean().getAliasName() : "");
						editor.putString("projectAlias",response1.getOrgBean().getProjectAlias()!=null ? response1.getOrgBean().getProjectAlias() : "");
						editor.commit();
						MyApplication.getInstance().setSystemCode(response1.getSystemCode());
						CrashReport.setUserId(activity.loginName);
						// Finishing after starting the main screen keeps Back from returning to
						// login.
						activity.startActivity(new Intent(activity, NewMainActivity.class));
						activity.finish();
					} else {
						ToastUtil.showToast(activity,response1.getMessage());
					}
					break;
				case GET_APPINFO_CODE:
					AppInfoResponse appInfoResponse = (AppInfoResponse) msg.obj;
					// A null reply clears the shown project name and the setting's project name;
					// the setting is still saved below.
					if (appInfoResponse == null) {
						Toast.makeText(activity, "请检查网络或服务器请求路径", Toast.LENGTH_LONG).show();
						activity.tvName.setText("");
						activity.setting.setProjectName("");
					} else if (appInfoResponse.getCode().equals("200")) {
						List<AppInfoBean> appInfoBeanList = new ArrayList<AppInfoBean>();
						Map<String, String> appInfoMap = new HashMap<>();
						appInfoBeanList.addAll(appInfoResponse.getRows());
						AppInfoBean infoBean = null;
						// Rows become a key/value map; if a key repeats, the later row's value
						// wins.
						for (int i = 0; i < appInfoBeanList.size(); i++) {
							infoBean = appInfoBeanList.get(i);
							appInfoMap.put(infoBean.getKey(), infoBean.getValue());
						}
						String projectName = appInfoMap.get("project_name");
						String ischecked = appInfoMap.get("is_checked");
						String versionAD = appInfoMap.get("archives_version");
						// Stored even when the key is absent, in which case null is passed.
						MyApplication.setISCHECKED(ischecked);
						if(versionAD!=null){
							MyApplication.setArchivesVersion(versionAD);
						}
						activity.tvName.setText(projectName);
					} else {
						Toast.makeText(activity, "" + appInfoResponse.getMessage(), Toast.LENGTH_SHORT).show();
						// Returns before the insert below, so a non-200 reply leaves the stored
						// setting untouched.
						return;
					}
					// Reached on the null and success paths; the success path writes the setting
					// back as loaded.
					activity.settingDao.insertSetting(activity.setting);
					break;
				// A 200 reply continues to getHostUrl, so the project-list fetch, with its own
				// empty-field checks, follows a passed IMEI check.
				case GET_BY_IMEI:
					activity.dismissDialog();
					ImeiResponse imeiResponse = (ImeiResponse) msg.obj;
					if (imeiResponse == null) {
						Toast.makeText(activity, "请检查网络或服务器请求路径", Toast.LENGTH_SHORT).show();
					} else if ("200".equals(imeiResponse.getCode())) {
						activity.getHostUrl();
					} else {
						ToastUtil.showToast(activity,imeiResponse.getMessage());
					}
					break;
			}

		}
	}
}
