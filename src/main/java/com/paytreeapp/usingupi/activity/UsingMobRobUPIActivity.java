package com.paytreeapp.usingupi.activity;

import android.app.Activity;

/**
 * Screen for mobile-robo UPI payment, opened from the home screen: a plain activity with no
 * content of its own here.
 */
public class UsingMobRobUPIActivity extends Activity {
}
