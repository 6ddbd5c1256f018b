/*
 * Shows one of three add-campaign forms chosen by the launching intent's "position" extra: 0, 1
 * and 2 map to FragmentAddSafe, FragmentAddEdu and FragmentAddTec, and the same index picks the
 * title from the campaigntype string array. initData has to run before initView and showFragment,
 * because both read position and types. The activity owns only the title, the back button and the
 * commit button, and it passes commit and activity results on to the hosted fragment.
 */
package com.elvavel.safePad.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.fragment.FragmentAddEdu;
import com.elvavel.safePad.ui.fragment.FragmentAddSafe;
import com.elvavel.safePad.ui.fragment.FragmentAddTec;

public class SafeCampaignAddActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvTitle;
	private Button btCommit;
	private String[] types;
	private int position;
	private FragmentAddSafe fragmentAddSafe;
	private FragmentAddEdu fragmentAddEdu;
	private FragmentAddTec fragmentAddTec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_campaign);
		initData();
		initView();
		showFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(types[position]);
		btCommit = (Button) findViewById(R.id.bt_commit);
		btCommit.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	private void initData() {

		// Defaults to 0, i.e. FragmentAddSafe, when the extra is absent.
		position = getIntent().getIntExtra("position", 0);
		types = getResources().getStringArray(R.array.campaigntype);
	}

	private void showFragment() {
		FragmentManager manager = getFragmentManager();
		// After recreation the framework has already re-added the fragment into R.id.content, so
		// the existing instance is kept and no second copy is added.
		Fragment restored = manager.findFragmentById(R.id.content);
		if (restored instanceof FragmentAddSafe) {
			fragmentAddSafe = (FragmentAddSafe) restored;
			return;
		} else if (restored instanceof FragmentAddEdu) {
			fragmentAddEdu = (FragmentAddEdu) restored;
			return;
		} else if (restored instanceof FragmentAddTec) {
			fragmentAddTec = (FragmentAddTec) restored;
			return;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		Bundle bundle = new Bundle();
		// Each form gets its campaign type string under "type"; a position outside 0 to 2 adds no
		// fragment and commits an empty transaction.
		bundle.putString("type", types[position]);
		switch (position) {
		case 0:
			fragmentAddSafe = new FragmentAddSafe();
			fragmentAddSafe.setArguments(bundle);
			transaction.add(R.id.content, fragmentAddSafe);
			break;
		case 1:
			fragmentAddEdu = new FragmentAddEdu();
			fragmentAddEdu.setArguments(bundle);
			transaction.add(R.id.content, fragmentAddEdu);
			break;
		case 2:
			fragmentAddTec = new FragmentAddTec();
			fragmentAddTec.setArguments(bundle);
			transaction.add(R.id.content, fragmentAddTec);
			break;
		}
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// only the fragment for the current position has been created
		if (fragmentAddSafe != null) {
			fragmentAddSafe.onActivityResult(requestCode, resultCode, data);
		}
		if (fragmentAddEdu != null) {
			fragmentAddEdu.onActivityResult(requestCode, resultCode, data);
		}
		if (fragmentAddTec != null) {
			fragmentAddTec.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that isRepeatClick flags are dropped before dispatch.
		if (isRepeatClick(v)) {
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_commit:
			commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Hands off to the form for the current position; the null checks cover a position for which
	 * no fragment was created.
	 */
	private void commit() {
		switch (position) {
		case 0:
			if (fragmentAddSafe != null) {
				fragmentAddSafe.commit();
			}
			break;
		case 1:
			if (fragmentAddEdu != null) {
				fragmentAddEdu.commit();
			}
			break;
		case 2:
			if (fragmentAddTec != null) {
				fragmentAddTec.commit();
			}
			break;
		}
	}

}
