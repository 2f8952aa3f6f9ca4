package com.paytreeapp.usingupi.activity;

import android.app.Activity;

/**
 * Screen for UPI payment through the icici gateway, opened from the home screen: a plain activity
 * with no content of its own here.
 */
public class UsingUPIActivity extends Activity {
}
