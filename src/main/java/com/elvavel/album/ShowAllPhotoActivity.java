/*
 * Shows the device's images in a grid, grouped by folder bucket, and lets the user pick up to
 * maxCount of them into the static tempSelectBitmap list. A worker thread loads the buckets, and
 * message 1 on mHandler then binds the list to the grid on the main thread. A sliding folder panel
 * swaps which bucket's list the grid shows. The broadcast receiver, the preview screen and the
 * camera result all work on the same static selection list. Confirming ends with RESULT_OK and
 * keeps the selection, while back or cancel clears it.
 */
package com.elvavel.album;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.gxsh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个是进入相册显示所有图片的界面
 */
public class ShowAllPhotoActivity extends Activity {
	// 显示手机里的所有图片的列表控件
	private GridView gridView;
	// 全部图片数据
	private ArrayList<ImageItem> dataList;
	// 完成按钮
	private Button okButton;
	// 返回按钮
	private LinearLayout back;
	private Context mContext;
	// 预览按钮
	private View preview;
	// 预览按钮文字
	private TextView previewText;
	// 模型 帮助类
	private AlbumHelper helper;
	/**
	 * Recreated in each onCreate, so every launch starts empty. No setResult call attaches data,
	 * so the chosen items are available only through this public static list.
	 */
	public static ArrayList<ImageItem> tempSelectBitmap; // 选择的图片的临时列表
	private String finishStr;
	private Intent intent;
	// 当前界面实例
	public static Activity activity;
	private ProgressBar progressBar;
	public List<ImageBucket> contentList;
	// 一次选择照片的最大数
	public static int maxCount = 10;
	private ListView fileListView;
	// 底部切换目录的控件
	private View switchFolder;
	private FolderAdapter folderAdapter;
	private TextView switchFolderText;
	private AlbumGridViewAdapter gridImageAdapter;
	// 底部列出目录的布局
	private RelativeLayout rlFileListView;

	/**
	 * Message 0 hides the folder panel after the slide-out animation. Message 1 binds the loaded
	 * dataList to the grid, because the loader thread must not touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					rlFileListView.setVisibility(View.GONE);
					break;
				case 1:
					gridImageAdapter.setDataList(dataList);
					gridView.setAdapter(gridImageAdapter);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * fromY of 1f starts the list one own height below its place and slides it up. mHiddenAction
	 * runs the same path in reverse.
	 */
	private TranslateAnimation mShowAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);

	private TranslateAnimation mHiddenAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_show_all_photo);
		mContext = this;
		activity = this;
		tempSelectBitmap = new ArrayList<ImageItem>();
		back = findViewById(R.id.showallphoto_back);
		preview = findViewById(R.id.show_photo_preview);
		previewText=findViewById(R.id.show_photo_preview_text);
		okButton = findViewById(R.id.showallphoto_ok_button);
		switchFolder = findViewById(R.id.switch_image_folder);
		switchFolderText = findViewById(R.id.switch_image_folder_text);
		fileListView = findViewById(R.id.file_list_view);
		rlFileListView = findViewById(R.id.rl_file_list_view);

		// 从选择照片界面传过来能选择的来的数量
		intent = getIntent();
		maxCount = intent.getIntExtra("count", maxCount);
		switchFolder.setOnClickListener(new SwitchListener());
		back.setOnClickListener(new BackListener());
		preview.setOnClickListener(new PreviewListener());
		// init must come before initListener, because initListener uses gridView and the finish
		// string that init sets up.
		init();
		initListener();
	}

	private void showFileList() {
		mShowAction.setDuration(300);
		rlFileListView.setVisibility(View.VISIBLE);
		fileListView.startAnimation(mShowAction);
	}

	private void hiddenFileList() {
		mHiddenAction.setDuration(300);
		fileListView.startAnimation(mHiddenAction);
		// The 300 ms delay matches the animation length, so the panel turns GONE only after it has
		// slid out. Hiding it at once would cut the animation off.
		mHandler.sendEmptyMessageDelayed(0, 300);
	}

	// 加载数据
	private void init() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		new Thread() {
			public void run() {
				// Runs on the worker thread. contentList and dataList are written here and read on
				// the main thread only after message 1.
				contentList = helper.getImagesBucketList(true);
				if (contentList != null && contentList.size() > 0) {
					String allPhoto = getResources().getString(R.string.all_photo);
					// When the first bucket already carries the all-photos name, its list is used
					// directly. Otherwise a merged list is built that starts with a take-photo
					// placeholder item.
					if (allPhoto.equals(contentList.get(0).bucketName)) {
						dataList = (ArrayList<ImageItem>) contentList.get(0).imageList;
					} else {
						dataList = new ArrayList<ImageItem>();
						ImageItem takePhoto = new ImageItem();
						takePhoto.setTakePhoto(true);
						dataList.add(takePhoto);
						// Example: buckets of 3 and 5 images give a dataList of 9 entries (the
						// placeholder plus 8). A bucket with count 9 is then inserted at index 0,
						// so the folder list shows it first.
						for (int i = 0; i < contentList.size(); i++) {
							dataList.addAll(contentList.get(i).imageList);
						}
						if (dataList.size() > 0) {
							ImageBucket allImage = new ImageBucket();
							allImage.bucketName = allPhoto;
							allImage.count = dataList.size();
							allImage.imageList = dataList;
							contentList.add(0, allImage);
						}
					}
				} else {
					// With no buckets, the grid shows only the take-photo placeholder.
					dataList = new ArrayList<ImageItem>();
					ImageItem takePhoto = new ImageItem();
					takePhoto.setTakePhoto(true);
					dataList.add(takePhoto);
				}
				mHandler.sendEmptyMessage(1);
			}
		}.start();
		IntentFilter intentFilter = new IntentFilter(
				"data.broadcast.action");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(broadcastReceiver, intentFilter); // 注册广播

		progressBar = findViewById(R.id.showallphoto_progressbar);
		progressBar.setVisibility(View.GONE);
		gridView = findViewById(R.id.showallphoto_myGrid);
		gridImageAdapter = new AlbumGridViewAdapter(this);
		okButton = findViewById(R.id.showallphoto_ok_button);
		finishStr = getResources().getString(R.string.finish);
		// The selection is empty at this point, so the button shows, for example, finish(0/10) and
		// starts disabled.
		isShowOkBt();
	}

	private void initListener() {
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				final View v = view.findViewById(R.id.image_view_selected);
				boolean isSelected = false;
				int selectIndex = 0;
				// Items are matched by image path rather than by object, so the same image reached
				// through another bucket's list still counts as selected.
				for (int i = 0; i < tempSelectBitmap.size(); i++) {
					String str = tempSelectBitmap.get(i).getImagePath();
					if (str.equals(dataList.get(position).getImagePath())) {
						isSelected = true;
						selectIndex = i;
						break;
					}
				}
				if (isSelected) {
					tempSelectBitmap.remove(selectIndex);
					v.setVisibility(View.GONE);
				} else {
					// Adds nothing at the cap. With maxCount 3 and 3 images chosen, the toast
					// shows and the overlay stays hidden.
					if (tempSelectBitmap.size() >= maxCount) {
						Toast.makeText(ShowAllPhotoActivity.this,
								R.string.only_choose_num, Toast.LENGTH_SHORT).show();
						return;
					}
					v.setVisibility(View.VISIBLE);
					tempSelectBitmap.add(dataList.get(position));
				}
				okButton.setText(finishStr + "(" + tempSelectBitmap.size()
						+ "/" + maxCount + ")");
				isShowOkBt();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Made unclickable before the size check, so an empty selection leaves it off
				// until isShowOkBt turns it back on.
				okButton.setClickable(false);
				if(tempSelectBitmap.size()>0){
					Intent intent = new Intent();
					// The result carries no extras. The selection stays in tempSelectBitmap.
					setResult(RESULT_OK);
					ShowAllPhotoActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Both branches write the same count label. Only the enabled and clickable state and the text
	 * colour differ, so preview and finish work only when something is selected.
	 */
	public void isShowOkBt() {
		if (tempSelectBitmap.size() > 0) {
			okButton.setText(finishStr + "(" + tempSelectBitmap.size() + "/"
					+ maxCount + ")");
			preview.setClickable(true);
			okButton.setClickable(true);
			preview.setEnabled(true);
			okButton.setEnabled(true);
			okButton.setTextColor(Color.WHITE);
			previewText.setTextColor(Color.WHITE);
		} else {
			okButton.setText(finishStr + "(" + tempSelectBitmap.size() + "/"
					+ maxCount + ")");
			preview.setClickable(false);
			okButton.setClickable(false);
			preview.setEnabled(false);
			okButton.setEnabled(false);
			okButton.setTextColor(0xFF6A6C6E);
			previewText.setTextColor(0xFF6A6C6E);
		}
	}

	// 监听返回
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open folder panel first. Only when the panel is closed does it clear
			// the selection and cancel.
			if(rlFileListView.getVisibility()==View.VISIBLE){
				hiddenFileList();
			}else{
				tempSelectBitmap.clear();
				setResult(RESULT_CANCELED);
				this.finish();
			}
		}
		return false;
	}

	private class BackListener implements OnClickListener {// 返回按钮监听
		public void onClick(View v) {
			if (rlFileListView.getVisibility() == View.VISIBLE) {
				hiddenFileList();
			} else {
				tempSelectBitmap.clear();
				setResult(RESULT_CANCELED);
				ShowAllPhotoActivity.this.finish();
			}
		}
	}

	private class PreviewListener implements OnClickListener {// 预览按钮的监听
		public void onClick(View v) {
			if (tempSelectBitmap.size() > 0) {
				Intent intent = new Intent(ShowAllPhotoActivity.this,
						GalleryActivity.class);
				startActivityForResult(intent, 2);
			}
		}
	}

	private class SwitchListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The folder list stays unusable until message 1 has bound the grid adapter, because
			// contentList may still be null before that.
			if (gridView.getAdapter() == null) {
				return;
			}
			// Built once and then reused. It holds the contentList that the loader produced,
			// including any merged all-photos bucket.
			if (folderAdapter == null) {
				folderAdapter = new FolderAdapter(mContext,
						contentList);
				fileListView.setAdapter(folderAdapter);
				fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Swapping dataList also changes which list grid clicks index into. The
						// panel is hidden at once, without the slide animation.
						dataList = (ArrayList<ImageItem>) contentList.get(position).imageList;
						String bucketName = contentList.get(position).bucketName;
						switchFolderText.setText(bucketName);
						gridImageAdapter.setDataList(dataList);
						gridImageAdapter.notifyDataSetChanged();
						folderAdapter.setSelectedFile(position);
						folderAdapter.notifyDataSetChanged();
						rlFileListView.setVisibility(View.GONE);
					}
				});
			}
			if (rlFileListView.getVisibility() == View.VISIBLE) {
				hiddenFileList();
			} else {
				showFileList();
			}
		}
	}

	// 接收选择变化的广播，刷新完成按钮和图片列表
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Refreshes the button state and the grid overlays after another screen has changed
			// the shared selection.
			isShowOkBt();
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	protected void onDestroy() {
		// 注销广播
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	// take picture
	public String takePhotoUrl;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK result reaches this point, whatever the request code. Work is done only
		// when takePhotoUrl is non-empty.
		if (resultCode == Activity.RESULT_OK) {// 用相机拍照
			if (!TextUtils.isEmpty(takePhotoUrl)) {
				sendBroadCastRemountSDcard(takePhotoUrl);
			}
			// 选择照片完毕
			if (!TextUtils.isEmpty(takePhotoUrl)) {
				// The captured photo replaces any earlier picks and becomes the only selected
				// item.
				tempSelectBitmap.clear();
				ImageItem takePhoto = new ImageItem();
				takePhoto.setImagePath(takePhotoUrl);
				tempSelectBitmap.add(takePhoto);
				setResult(RESULT_OK);
				this.finish();
			}
		}
	}

	private void sendBroadCastRemountSDcard(String filePath) {
		// 通知媒体库扫描文件
		Intent intentBc = new Intent();
		// Asks the media scanner to index the new file, so later image queries include it.
		intentBc.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intentBc.setData(Uri.fromFile(new File(filePath)));
		mContext.sendBroadcast(intentBc);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A recreated instance closes at once, because the static selection and the loaded bucket
		// data are not saved in the bundle. The base method is not called, so no saved view state
		// is applied.
		this.finish();
	}

}
