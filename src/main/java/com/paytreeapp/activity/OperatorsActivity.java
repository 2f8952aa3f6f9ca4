package com.paytreeapp.activity;

import android.app.Activity;

/**
 * Operators of a service, opened from the home screen with its title and service code: a plain
 * activity with no content of its own here.
 */
public class OperatorsActivity extends Activity {
}
