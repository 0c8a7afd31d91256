/*
 * Shows the disposition-trial layout and copies four string extras from the launching intent into
 * fields.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

public class TestActivity extends AppCompatActivity {
    private String statusName;
    private String caseId;
    private String caseType1;
    private String processId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disposition_trial);
        Intent intent = new Intent();
        // getStringExtra returns null for any extra the launcher did not supply.
        statusName = getIntent().getStringExtra("statusName");
        caseId = getIntent().getStringExtra("caseId");
        caseType1 = getIntent().getStringExtra("caseType1");
        processId = getIntent().getStringExtra("processId");

    }

}
