package com.paytreeapp.ipaykyc;

import android.app.Activity;

/**
 * Screen for KYC for the ipay money transfer, opened from the home screen: a plain activity with
 * no content of its own here.
 */
public class KYCIPayActivity extends Activity {
}
