package com.lorletia.navigationview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pridazo.applnhr.R;

/**
 * Policy screen. The continue button stays disabled until the agreement checkbox is ticked, and
 * unticking disables it again.
 */
public class CAgreement extends AppCompatActivity {
    Button agree_continue;
    CheckBox agree_checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_page);

        agree_continue = (Button) findViewById(R.id.agree_continue);
        agree_checkbox = (CheckBox) findViewById(R.id.agree_checkbox);

        //disable continue button before checkbox is checked
        agree_continue.setEnabled(false);

        //enable continue button when checkbox is checked
        agree_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agree_continue.setEnabled(true);
                } else {
                    agree_continue.setEnabled(false);
                }
            }
        });

        agree_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the policy as accepted by storing "1" under "policy".
                // commit() writes synchronously, so the flag is saved before this screen closes.
                SharedPreferences mPrefs = getSharedPreferences("com.lorletia.navigationview.policy", MODE_PRIVATE);
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("policy", "1");
                editor.commit();
                // finish() only schedules this activity's removal, so the lines after it still run
                // and open the permissions screen.
                finish();
                Intent i = new Intent(CAgreement.this, CPermissions.class);
                startActivity(i);
            }
        });
    }
}
