package com.paytreeapp.activity;

import android.app.Activity;

/**
 * Screen for load money through the R gateway, opened from the home screen: a plain activity with
 * no content of its own here.
 */
public class RLoadMoneyActivity extends Activity {
}
