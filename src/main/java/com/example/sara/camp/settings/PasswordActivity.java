/*
 * Activity that only shows the activity_password layout and adds no behaviour of its own.
 */
package com.example.sara.camp.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.sara.camp.R;

public class PasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
    }
}
