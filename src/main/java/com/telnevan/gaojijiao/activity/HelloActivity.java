/*
 * Entry screen that forwards straight to ChooseSpecializedActivity.
 */
package com.telnevan.gaojijiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnevan.kotlin.login.ChooseSpecializedActivity;

/**
 * The launcher: opens the school list.
 */
public class HelloActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ChooseSpecializedActivity.class));
        // Finishing removes this screen from the back stack, so pressing back on the list does not
        // return here.
        finish();
    }
}
