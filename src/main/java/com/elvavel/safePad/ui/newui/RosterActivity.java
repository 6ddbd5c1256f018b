/*
 * Shows a roster menu of four entries and a back button, all dispatched through a single onClick.
 * Entries one, three and four open NomalRosterActivity with type "01", "03" or "04". Entry two
 * opens ConstructionRosterActivity, and back defers to the superclass back handling.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.BaseActivity;

/**
 * 名册页面
 */
public class RosterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear1, linear2, linear3, linear4;
    private View back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roster);
        // initDate has an empty body. initView registers this activity as the click listener of
        // all five views.
        initDate();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initView() {
        linear1 = findViewById(R.id.linear1);
        linear1.setOnClickListener(this);
        linear2 = findViewById(R.id.linear2);
        linear2.setOnClickListener(this);
        linear3 = findViewById(R.id.linear3);
        linear3.setOnClickListener(this);
        linear4 = findViewById(R.id.linear4);
        linear4.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. An id outside the five cases does nothing.
        switch (v.getId()) {
            case R.id.linear1:
                Intent intent = new Intent(this, NomalRosterActivity.class);
                intent.putExtra("type", "01");
                startActivity(intent);
                break;
            case R.id.linear2://施工名册
                Intent intent2 = new Intent(this, ConstructionRosterActivity.class);
                startActivity(intent2);
                break;
            case R.id.linear3:
                Intent intent3 = new Intent(this, NomalRosterActivity.class);
                intent3.putExtra("type", "03");
                startActivity(intent3);
                break;
            case R.id.linear4:
                Intent intent4 = new Intent(this, NomalRosterActivity.class);
                intent4.putExtra("type", "04");
                startActivity(intent4);
                break;
            case R.id.back:
                // Back is handled by calling the superclass's onBackPressed directly.
                super.onBackPressed();
                break;
        }
    }

    private void initDate() {

    }
}
