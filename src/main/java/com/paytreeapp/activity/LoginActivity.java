package com.paytreeapp.activity;

import android.app.Activity;

/**
 * Screen for login, opened from the home screen: a plain activity with no content of its own here.
 */
public class LoginActivity extends Activity {
}
