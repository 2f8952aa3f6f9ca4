package com.paytreeapp.clare.clareactivity;

import android.app.Activity;

/**
 * Screen for money transfer through the clare gateway, opened from the home screen: a plain
 * activity with no content of its own here.
 */
public class ClareMoneyActivity extends Activity {
}
