package com.phoneutils.crosspromotion;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the cross-promotion SDK's policy screen, which no registry serves: it shows no
 * consent screen, opens the activity that getNextActivity names and finishes.
 */
public abstract class RequestPolicyActivity extends BaseActivity {

    public abstract Class getNextActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, getNextActivity()));
        finish();
    }
}
