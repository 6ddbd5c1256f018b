/*
 * Shows one screen by inflating a single fixed layout on top of the shared base activity setup.
 */
package com.elvavel;

import android.os.Bundle;

import com.elvavel.gxsh.R;
import com.elvavel.safePad.ui.BaseActivity;

public class TestAc extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_figer_print1);
	}
}
