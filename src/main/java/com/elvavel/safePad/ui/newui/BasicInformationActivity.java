/*
 * Collects two required text fields and starts TemplateSelectionActivity with them. It also
 * forwards categoryId, orgId, personId and moban_type, which it read from the launching intent.
 * initDate runs before initView in onCreate, so those values are set before any click can forward
 * them.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.BaseActivity;

public class BasicInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the two EditTexts only when next3 is clicked, then passed on as extras.
     */
    private String jiaodipalce;
    private String jiaodiperson;
    private View back;
    private EditText et_contact_jiaodi;
    private EditText et_contact_person;
    private Button next3;
    private String categoryId;
    private String orgId;
    private String personId;
    private String moban_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_information);
        initDate();
        initView();
    }

    /**
     * Any extra missing from the launching intent stays null and is forwarded as null.
     */
    private void initDate() {
        Intent intent = getIntent();
        categoryId = intent.getStringExtra("categoryId");
        orgId = intent.getStringExtra("orgId");
        personId = intent.getStringExtra("personId");
        moban_type = intent.getStringExtra("moban_type");
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        et_contact_jiaodi = (EditText) findViewById(R.id.et_contact_jiaodi);
        et_contact_person = (EditText) findViewById(R.id.et_contact_person);
        next3 = (Button) findViewById(R.id.next3);
        next3.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The back view behaves like the system back key.
                super.onBackPressed();
                break;
            case R.id.next3:
                Intent intent2 = new Intent(this, TemplateSelectionActivity.class);
                // Text is read at click time, so the latest edits are forwarded.
                jiaodipalce = et_contact_jiaodi.getText().toString();
                jiaodiperson = et_contact_person.getText().toString();
                // Both fields must be non-empty; there is no trimming, so a single space counts as
                // filled.
                if (!jiaodipalce.isEmpty()&&!jiaodiperson.isEmpty()) {

                    intent2.putExtra("categoryId", categoryId);
                    intent2.putExtra("orgId", orgId);
                    intent2.putExtra("personId", personId);
                    intent2.putExtra("jiaodipalce", jiaodipalce);
                    intent2.putExtra("jiaodiperson", jiaodiperson);
                    intent2.putExtra("moban_type", moban_type);
                    startActivity(intent2);
                }else {
                    // With either field empty, a long toast is shown and no activity is started.
                    Toast.makeText(this, "技术交底和交底人不能为空",Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

}
