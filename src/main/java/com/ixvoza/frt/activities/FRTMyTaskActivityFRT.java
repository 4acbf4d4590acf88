/*
 * Shows a single screen, inflating its layout when the activity is created and adding no other
 * behaviour.
 */
package com.ixvoza.frt.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvoza.frt.R;

public class FRTMyTaskActivityFRT extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frtmy_task_frt);
    }
}
