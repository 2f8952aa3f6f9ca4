/*
 * Hosts RechargeFragment in the window's content area. Registered as
 * AppConstants.RESULT_PRESENTER, it swaps in a fresh fragment whenever refresh is called.
 */
package com.paytreeapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.recharge.RechargeFragment;
import common.AppConstants;
import listener.ResultPresenter;
import prefs.SessionPrefs;

/**
 * The launcher: hosts the home screen fragment and, as the result presenter, shows it anew from
 * the settings once the service data has been reloaded.
 */
public class HomeActivity extends AppCompatActivity implements ResultPresenter {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the fragment is created, since the fragment reads it in onCreate.
        AppConstants.RESULT_PRESENTER = this;
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only on a first start.
        if (savedInstanceState == null)
            showHome();
    }

    @Override
    public void refresh(SessionPrefs settings, String message, String first, String second) {
        showHome();
    }

    private void showHome() {
        // replace rather than add, so at most one home fragment fills the content area; the commit
        // runs later on the main looper.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, RechargeFragment.newInstance())
                .commit();
    }
}
