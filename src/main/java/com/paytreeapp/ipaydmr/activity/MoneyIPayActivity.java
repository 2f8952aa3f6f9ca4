package com.paytreeapp.ipaydmr.activity;

import android.app.Activity;

/**
 * Screen for money transfer through the ipay gateway, opened from the home screen: a plain
 * activity with no content of its own here.
 */
public class MoneyIPayActivity extends Activity {
}
