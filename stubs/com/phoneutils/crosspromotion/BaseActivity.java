package com.phoneutils.crosspromotion;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the cross-promotion SDK's base activity, which no registry serves: a plain
 * AppCompatActivity that shows no promotion.
 */
public class BaseActivity extends AppCompatActivity {
}
