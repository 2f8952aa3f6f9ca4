package com.paytreeapp.activity;

import android.app.Activity;

/**
 * Screen for one-time password check, opened from the home screen: a plain activity with no
 * content of its own here.
 */
public class OTPActivity extends Activity {
}
