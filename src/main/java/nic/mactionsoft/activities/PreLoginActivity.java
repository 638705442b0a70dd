/*
 * Shows the first screen, with two buttons: Login opens LoginActivity and Public Report opens
 * PublicReportActivity.
 */
package nic.mactionsoft.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import nic.mactionsoft.R;

/**
 * The first screen after the splash: field staff go on to the login, anyone to the public report.
 */
public class PreLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_login);
        Button login = (Button) findViewById(R.id.loginBtn);
        Button publicReport = (Button) findViewById(R.id.publicReportBtn);

        // Neither handler finishes this screen, so Back from either target returns here.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PreLoginActivity.this, LoginActivity.class));
            }
        });
        publicReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PreLoginActivity.this, PublicReportActivity.class));
            }
        });
    }
}
