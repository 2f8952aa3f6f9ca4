/*
 * Shows a grid of recharge and bill-payment tiles, chosen by per-session settings flags, and sends
 * each tap to the matching screen. A biller tile opens a dialog with a second grid of bill
 * categories, which is dispatched the same way by tab id. The fragment registers itself as the
 * network callback, so every reply from the token request and the service-data request arrives in
 * onStatusReceived. A successful token reply is parsed into extras for an SDK payment activity
 * started for result. When that activity returns with the stored request code, service data is
 * reloaded, and a SUCCESS reply then makes the presenter refresh. onCreate builds the settings,
 * progress dialog and callback, and every later method relies on them.
 */
package app.recharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.paytreeapp.R;
import com.paytreeapp.activity.JioBookingActivity;
import com.paytreeapp.activity.LoadMoneyActivity;
import com.paytreeapp.activity.LoginActivity;
import com.paytreeapp.activity.NotificationsActivity;
import com.paytreeapp.activity.OTPActivity;
import com.paytreeapp.activity.OperatorsActivity;
import com.paytreeapp.activity.PancardActivity;
import com.paytreeapp.activity.RLoadMoneyActivity;
import com.paytreeapp.activity.ScanPayActivity;
import com.paytreeapp.clare.clareactivity.ClareMoneyActivity;
import com.paytreeapp.ipaydmr.activity.MoneyIPayActivity;
import com.paytreeapp.ipaykyc.KYCIPayActivity;
import com.paytreeapp.model.TabBean;
import com.paytreeapp.usingupi.activity.UsingMobRobUPIActivity;
import com.paytreeapp.usingupi.activity.UsingUPIActivity;
import com.paytreeapp.usingupi.activity.UsingUPIClareActivity;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.ServiceTileAdapter;
import api.ApiClient;
import common.AppConstants;
import common.AppHelper;
import common.ConnectivityUtils;
import config.StartupConfig;
import dialogs.AlertDialogBuilder;
import listener.ResultListener;
import listener.ResultPresenter;
import payment.PaymentRequester;
import prefs.SessionPrefs;
import reporting.ErrorReporter;
import sdk.SdkConfigFactory;
import sdk.SdkManager;

import org.json.JSONObject;

/**
 * Implements the click listener for the floating button and ResultListener, so replies from
 * ApiClient and PaymentRequester come back to onStatusReceived on this instance.
 */
public class RechargeFragment extends Fragment implements View.OnClickListener, ResultListener {
    /**
     * Used as the log label passed to ErrorReporter just before each exception is reported.
     */
    public static final String TAG = RechargeFragment.class.getSimpleName();

    public View rootView;
    public SessionPrefs settings;
    public AppHelper helper;
    /**
     * Set to this in onCreate and handed to every request, which is how replies reach
     * onStatusReceived.
     */
    public ResultListener callback;
    /**
     * Taken from AppConstants in onCreate; it is used only on a SUCCESS reply, and only after a
     * null check.
     */
    public ResultPresenter presenter;
    public GridView gridView, dialogGrid;
    public ServiceTileAdapter gridAdapter, dialogAdapter;
    /**
     * Created in onCreate and made non-cancelable; it is shown before a request is sent and
     * dismissed as the first step of onStatusReceived.
     */
    public ProgressDialog progressDialog;
    public TextView marqueeText;
    public AlertDialog.Builder dialogBuilder;
    /**
     * The same value is passed to startActivityForResult in onStatusReceived and compared in
     * onActivityResult, so both sides must keep using this field for the reload to run.
     */
    public int requestCode = 10923;
    /**
     * Holds the raw message of the last reply with result code 100; the initial "0" is replaced
     * before it is ever parsed.
     */
    public String responseJson = "0";
    /**
     * Filled from the token reply JSON and copied one to one into the launch bundle; they keep the
     * last received values after the activity starts.
     */
    public String environment = "", product = "", secretKeyTimestamp = "", secretKey = "", developerKey = "",
            initiatorId = "", callbackUrl = "", userCode = "", initiatorLogoUrl = "", partnerName = "";

    /**
     * Passed unchanged to the main grid adapter, while the biller dialog's adapter gets an empty
     * string.
     */
    public String mSelectedService = "OP";

    static {
        // Runs once when the class is first loaded, before any instance or lifecycle callback.
        StartupConfig.setEnabled(true);
    }

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden each time the view is built; onCreate sets the same mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_recharges, container, false);
        marqueeText = rootView.findViewById(R.id.marqueetext);
        // settings is assigned in onCreate, which the fragment lifecycle runs before onCreateView.
        // Text shorter than two characters hides the view, so an empty string or a single
        // character gives GONE.
        if (settings.getMarqueeText().length() > 1) {
            // Html.fromHtml renders any markup in the stored text; single-line mode and the
            // selected state are what let a TextView with marquee ellipsizing scroll.
            marqueeText.setText(Html.fromHtml(settings.getMarqueeText()));
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }
        // gridView and rootView must both be assigned before populateRechargeGrid, which reads
        // both of them.
        gridView = rootView.findViewById(R.id.gridview);
        populateRechargeGrid();
        // The floating button's clicks are handled in onClick, which opens the notifications
        // screen.
        rootView.findViewById(R.id.fab).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Inflates the dialog layout, fills its grid from getDialogTabs and maps each tapped tab id
     * from 27 to 41 to an OperatorsActivity launch with a title and a service code.
     */
    public void showBillerDialog() {
        try {
            View dialogLayout = View.inflate(getContext(), R.layout.dialog_bbps, null);
            // The returned list is discarded; getDialogTabs builds a new list again on each later
            // call here and in the click handler.
            getDialogTabs();
            dialogGrid = dialogLayout.findViewById(R.id.gridviewtabbbps);
            dialogBuilder = new AlertDialog.Builder(requireContext()).setView(dialogLayout);
            // The dialog is created before the listener is attached, so the click handler can
            // dismiss it through this final reference.
            final AlertDialog dialog = dialogBuilder.create();

            // With no enabled categories the grid gets no adapter, but the dialog is still shown,
            // empty.
            if (getDialogTabs().size() > 0) {
                dialogAdapter = new ServiceTileAdapter(getActivity(), getDialogTabs(), "");
                // set adapter
                dialogGrid.setAdapter(dialogAdapter);
                dialogGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Dismissing first closes the dialog even when the tapped id has no branch
                        // and the handler returns.
                        dialog.dismiss();
                        // The list is rebuilt on every tap, so a position matches the shown tile
                        // only while the enabled flags stay unchanged. With only loan and cable TV
                        // enabled, position 1 gives id 29 and opens cable TV.
                        long tabId = getDialogTabs().get(position).getId();

                        Intent intent = null;

                        // These ids are the ones assigned in getDialogTabs, so adding a category
                        // there needs a matching branch here, or the tap only closes the dialog.
                        if (tabId == 27L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.LOAN_SERVICE_CODE);

                        } else if (tabId == 28L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.FASTAG_SERVICE_CODE);

                        } else if (tabId == 29L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_CABLETV_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.CABLE_TV_SERVICE_CODE);

                        } else if (tabId == 30L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.CLUBS_SERVICE_CODE);

                        } else if (tabId == 31L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.CREDIT_CARD_SERVICE_CODE);

                        } else if (tabId == 32L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.EDUCATION_SERVICE_CODE);

                        } else if (tabId == 33L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.HEALTH_INSURANCE_SERVICE_CODE);

                        } else if (tabId == 34L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.HOSPITAL_SERVICE_CODE);

                        } else if (tabId == 35L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.HOUSING_SOCIETY_SERVICE_CODE);

                        } else if (tabId == 36L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.LIFE_INSURANCE_SERVICE_CODE);

                        } else if (tabId == 37L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.LPG_GAS_SERVICE_CODE);

                        } else if (tabId == 38L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.MUNICIPAL_SERVICES_SERVICE_CODE);

                        } else if (tabId == 39L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.MUNICIPAL_TAXES_SERVICE_CODE);

                        } else if (tabId == 40L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.MUTUAL_FUND_SERVICE_CODE);

                        } else if (tabId == 41L) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.SUBSCRIPTION_FEES_SERVICE_CODE);

                        } else return;

                        // intent is non-null here, because any id without a branch has already
                        // returned.
                        getActivity().startActivity(intent);
                        // Called right after startActivity so the slide transition applies to the
                        // screen just launched.
                        getActivity().overridePendingTransition(R.anim.slide_right,
                                R.anim.abc_anim);
                    }
                });
            }

            // Reached with or without an adapter; an exception thrown earlier skips it, so nothing
            // is shown.
            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog is printed, logged with TAG and reported, and
            // nothing is rethrown.
            e.printStackTrace();
            ErrorReporter.getInstance().log(TAG);
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * Builds the main grid from getEnabledTabs and sends each tapped tile to a screen by its
     * enable string, except where a branch shows a toast, opens the biller dialog or requests a
     * token.
     */
    public final void populateRechargeGrid() {
        try {
            // An empty tab list skips the adapter entirely, and the else branch hides the liner
            // view.
            if (getEnabledTabs().size() > 0) {
                // getEnabledTabs returns a new list on each call; the adapter and the click
                // handler each build their own.
                gridAdapter = new ServiceTileAdapter(getActivity(), getEnabledTabs(), mSelectedService);
                // set adapter
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        // Dispatch uses the enable string, the fourth TabBean argument, not the
                        // numeric id. With only DTH and electricity enabled the list is [5, 6], so
                        // position 1 gives "6" and opens electricity.
                        String enable = getEnabledTabs().get(position).getEnable();

                        // Each branch either sets intent for the shared launch at the end, or acts
                        // on its own and returns before it.
                        Intent intent = null;

                        // Comparisons are exact string matches, so an enable value with spaces or
                        // a value outside these cases falls through to the final return and does
                        // nothing.
                        if (enable.equals("0")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.ENABLE_0_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.ENABLE_0_SERVICE_CODE);

                        } else if (enable.equals("1")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.PREPAID_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.PREPAID_SERVICE_CODE);

                        } else if (enable.equals("2")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.POSTPAID_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.POSTPAID_SERVICE_CODE);

                        } else if (enable.equals("3")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.ENABLE_3_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.ENABLE_3_SERVICE_CODE);

                        } else if (enable.equals("4")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.ENABLE_4_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.ENABLE_4_SERVICE_CODE);

                        } else if (enable.equals("5")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.DTH_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.DTH_SERVICE_CODE);

                        } else if (enable.equals("6")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.ELECTRICITY_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.ELECTRICITY_SERVICE_CODE);

                        } else if (enable.equals("7")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.ENABLE_7_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.ENABLE_7_SERVICE_CODE);

                        } else if (enable.equals("8")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.ENABLE_8_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.ENABLE_8_SERVICE_CODE);

                        } else if (enable.equals("9")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.ENABLE_9_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.ENABLE_9_SERVICE_CODE);

                        } else if (enable.equals("10")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.ENABLE_10_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.ENABLE_10_SERVICE_CODE);

                        } else if(enable.equals("11")){

                            // Opens the PAN card screen with no extras.
                            intent = new Intent(getActivity(), PancardActivity.class);

                        } else if(enable.equals("12")) {

                            // Shows a coming-soon toast and returns, so no activity is started.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                            return;

                        } else if(enable.equals("13")) {

                            // Opens the booking screen with no extras.
                            intent = new Intent(getActivity(), JioBookingActivity.class);

                        } else if(enable.equals("14") || enable.equals("15") || enable.equals("16")) {

                            // These three values share the coming-soon toast and return early.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                            return;

                        } else if (enable.equals("17")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.ENABLE_17_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.ENABLE_17_SERVICE_CODE);

                        } else if (enable.equals("18")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.ENABLE_18_TITLE);
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.ENABLE_18_TITLE);


                        } else if (enable.equals("19")) {

                            // Opens the scan-and-pay screen with no extras.
                            intent = new Intent(getActivity(), ScanPayActivity.class);

                        } else if (enable.equals("20")) {//Load Money

                            // Opens the load money screen with no extras.
                            intent = new Intent(getActivity(), LoadMoneyActivity.class);

                        } else if (enable.equals("21")) {

                            // The first gateway name that matches wins, checked in this order; if
                            // none of the three match, a coming-soon toast is shown instead.
                            if (settings.isGateway("icici")) {
                                intent = new Intent(getActivity(), UsingUPIActivity.class);
                                // Each gateway branch starts its own activity with the
                                // right-to-left animation, so the return below skips the shared
                                // launch and prevents a second start.
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                            } else if (settings.isGateway("clareinfotech")) {

                                intent = new Intent(getActivity(), UsingUPIClareActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                            } else if (settings.isGateway("native")) {
                                intent = new Intent(getActivity(), LoadMoneyActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                            }
                            // Reached on every gateway outcome, including the toast case.
                            return;

                        } else if (enable.equals("510")) {

                            // This is the tile getEnabledTabs adds only when both its flag and its
                            // gateway check pass.
                            intent = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                        } else if (enable.equals("22")) {

                            // The token request is asynchronous; its reply is handled in
                            // onStatusReceived, so nothing is launched here.
                            requestServiceToken();
                            return;

                        } else if (enable.equals("23")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.ENABLE_23_SERVICE_CODE);

                        } else if (enable.equals("24")) {

                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intent.putExtra(AppConstants.EXTRA_SERVICE_CODE, AppConstants.LOAN_SERVICE_CODE);

                        } else if (enable.equals("54")) {

                            // The transfer type is written to settings before the target activity
                            // is chosen, on both paths.
                            settings.setTransferType(AppConstants.ENABLE_54_ACTION);

                            // When KYC is mandatory, an approved profile goes to the money screen
                            // and an unapproved one goes to KYC; when KYC is not mandatory, the
                            // money screen opens directly.
                            if (settings.getProfile().isIpaydmrkycmandatory()) {

                                if (settings.getProfile().isIsipaykycapproved()) {
                                    intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), KYCIPayActivity.class);
                                }
                            }else{
                                intent = new Intent(getActivity(), MoneyIPayActivity.class);
                            }

                        } else if (enable.equals("55")) {

                            // Opens the money transfer screen for this value with no extras.
                            intent = new Intent(getActivity(), ClareMoneyActivity.class);

                        } else if (enable.equals("57")) {

                            // Opens the load money screen for this value with no extras.
                            intent = new Intent(getActivity(), RLoadMoneyActivity.class);


                        } else if (enable.equals("1500")) {

                            // This value opens the category dialog instead of an activity, so the
                            // method returns before the shared launch.
                            showBillerDialog();
                            return;

                        } else return;

                        // Shared launch for every branch that set intent and did not return.
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right,
                                R.anim.abc_anim);
                    }
                });
            } else {
                // With no enabled tabs the liner view is hidden; the check below then sets the
                // empty-state background.
                rootView.findViewById(R.id.liner).setVisibility(View.GONE);
            }

            // The same count picks the background: a semi-transparent colour when tiles exist, and
            // the no_records drawable when the list is empty.
            if (getEnabledTabs().size() > 0) {
                rootView.findViewById(R.id.coordinator).setBackgroundResource(R.color.black_semi_transparent_10);
            } else {
                rootView.findViewById(R.id.coordinator).setBackgroundResource(R.drawable.no_records);
            }
        } catch (Exception e) {
            // Any failure is printed, logged with TAG and reported, and the grid may be left
            // without an adapter.
            e.printStackTrace();
            ErrorReporter.getInstance().log(TAG);
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * Asks the server for a service token, sending the user key and the source value; the reply
     * goes to onStatusReceived through callback.
     */
    public void requestServiceToken() {
        try {
            if (ConnectivityUtils.checker.isConnected(getActivity())) {
                // Progress bar
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.PARAM_USER_KEY, settings.getUserKey());
                params.put(AppConstants.PARAM_SOURCE_KEY,
                        AppConstants.PARAM_SOURCE_VALUE);
                // Asynchronous; the progress dialog stays up until onStatusReceived hides it.
                ApiClient.getInstance(getActivity())
                        .request(callback, AppConstants.REQUEST_SERVICE_TOKEN_ACTION,
                                params);
            } else {
                // When offline, only a warning dialog appears: no request is sent and the progress
                // dialog is never shown.
                new AlertDialogBuilder(getActivity(), AlertDialogBuilder.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // A failure here is reported, but the progress dialog may already be showing and is
            // not hidden in this path.
            ErrorReporter.getInstance().log(TAG);
            ErrorReporter.getInstance().report(e);
            e.printStackTrace();
        }
    }

    /**
     * Adds a tile for each flag stored as exactly "true", in a fixed order: 510, 1, 5, 2, 6. Grid
     * position follows this order, not the ids.
     */
    public List<TabBean> getEnabledTabs() {
        List<TabBean> tabs = new ArrayList<>();
        try {

            // This tile needs both the flag and a gateway match, so either one being off leaves it
            // out.
            if (settings.getMobRoboEnabled().equals("true") && settings.isGateway("mrobo")) {
                tabs.add(new TabBean(510L, R.drawable.ic_mobrob, getResources().getString(R.string.mob_robo), "510"));
            }

            // A value of "TRUE" or "yes" does not match equals("true"), so the tile is left out.
            if (settings.getPrepaidEnabled().equals("true")) {
                tabs.add(new TabBean(1L, R.drawable.ic_prepaid, AppConstants.PREPAID_TITLE, "1"));
            }

            if (settings.getDthEnabled().equals("true")) {
                tabs.add(new TabBean(5L, R.drawable.ic_dishtv, AppConstants.DTH_TITLE, "5"));
            }

            if (settings.getPostpaidEnabled().equals("true")) {
                tabs.add(new TabBean(2L, R.drawable.ic_postpaid, AppConstants.POSTPAID_TITLE, "2"));
            }

            if (settings.getElectricityEnabled().equals("true")) {
                tabs.add(new TabBean(6L, R.drawable.ic_elect, AppConstants.ELECTRICITY_TITLE, "6"));
            }

        } catch (Exception e) {
            // A null flag throws on equals; the catch returns whatever tiles were added before it.
            e.printStackTrace();
            ErrorReporter.getInstance().log(TAG);
            ErrorReporter.getInstance().report(e);
        }

        // Never null, and empty when no flag matches, which populateRechargeGrid turns into the
        // empty-state view.
        return tabs;
    }

    /**
     * Builds the dialog's category list in the fixed order 27 to 41, one tile per flag equal to
     * "true"; each id matches a branch in showBillerDialog's handler.
     */
    public List<TabBean> getDialogTabs() {
        List<TabBean> tabs = new ArrayList<>();
        try {

            if (settings.getLoanEnabled().equals("true")) {
                // The id and the enable string carry the same number; the dialog handler
                // dispatches on the id.
                tabs.add(new TabBean(27L, R.drawable.ic_loan, getResources().getString(R.string.loan_HOME), "27"));
            }

            if (settings.getFastagEnabled().equals("true")) {
                tabs.add(new TabBean(28L, R.drawable.ic_fastags, getResources().getString(R.string.fastag_HOME), "28"));
            }

            if (settings.getCableTvEnabled().equals("true")) {
                tabs.add(new TabBean(29L, R.drawable.ic_cabletv, getResources().getString(R.string.cabletv_HOME), "29"));
            }

            if (settings.getClubsEnabled().equals("true")) {
                tabs.add(new TabBean(30L, R.drawable.ic_club, getResources().getString(R.string.clubsandassociations_HOME), "30"));
            }

            if (settings.getCreditCardEnabled().equals("true")) {
                tabs.add(new TabBean(31L, R.drawable.ic_crdr, getResources().getString(R.string.creditcard_HOME), "31"));
            }

            if (settings.getEducationFeesEnabled().equals("true")) {
                tabs.add(new TabBean(32L, R.drawable.ic_edufees, getResources().getString(R.string.educationfees_HOME), "32"));
            }

            if (settings.getHealthInsuranceEnabled().equals("true")) {
                tabs.add(new TabBean(33L, R.drawable.ic_healthinsurance, getResources().getString(R.string.healthinsurance_HOME), "33"));
            }

            if (settings.getHospitalEnabled().equals("true")) {
                tabs.add(new TabBean(34L, R.drawable.ic_hospital, getResources().getString(R.string.hospital_HOME), "34"));
            }

            if (settings.getHousingSocietyEnabled().equals("true")) {
                tabs.add(new TabBean(35L, R.drawable.ic_housing, getResources().getString(R.string.housingsociety_HOME), "35"));
            }

            if (settings.getLifeInsuranceEnabled().equals("true")) {
                tabs.add(new TabBean(36L, R.drawable.ic_life_insu, getResources().getString(R.string.lifeinsurance_HOME), "36"));
            }

            if (settings.getLpgGasEnabled().equals("true")) {
                tabs.add(new TabBean(37L, R.drawable.ic_gas_icon, getResources().getString(R.string.lpggas_HOME), "37"));
            }

            if (settings.getMunicipalServicesEnabled().equals("true")) {
                tabs.add(new TabBean(38L, R.drawable.ic_municipalservices, getResources().getString(R.string.municipalservices_HOME), "38"));
            }

            if (settings.getMunicipalTaxesEnabled().equals("true")) {
                tabs.add(new TabBean(39L, R.drawable.ic_municipaltaxes, getResources().getString(R.string.municipaltaxes_HOME), "39"));
            }

            if (settings.getMutualFundEnabled().equals("true")) {
                tabs.add(new TabBean(40L, R.drawable.ic_mutualfund, getResources().getString(R.string.mutualfund_HOME), "40"));
            }

            if (settings.getSubscriptionFeesEnabled().equals("true")) {
                tabs.add(new TabBean(41L, R.drawable.ic_subfees, getResources().getString(R.string.subscriptionfees_HOME), "41"));
            }

        } catch (Exception e) {
            // As with the main tabs, an exception returns only the categories added before the
            // failing flag.
            e.printStackTrace();
            ErrorReporter.getInstance().log(TAG);
            ErrorReporter.getInstance().report(e);
        }

        // Positions in this list are what the dialog's click handler indexes into.
        return tabs;
    }

    /**
     * Method to hide the progress bar
     */
    public final void hideProgress() {
        // The isShowing check makes it harmless to call when no dialog is showing, as with any
        // result that reaches onStatusReceived.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Method to show the progress bar
     */
    public final void showProgress() {
        // The guard keeps repeated calls from showing the dialog twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Requests service data with the user id, auth token, email, device id and source; its reply
     * comes back to onStatusReceived, where SUCCESS refreshes the presenter.
     */
    public final void loadServiceData() {
        try {
            if (ConnectivityUtils.checker.isConnected(getActivity())) {

                // Progress bar
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                // Shown before the request and hidden by onStatusReceived when the reply arrives.
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.PARAM_USER_ID, settings.getUserId());
                params.put(AppConstants.PARAM_AUTH_TOKEN,
                        settings.getAuthToken());
                params.put(AppConstants.PARAM_EMAIL, settings.getEmail());
                params.put(AppConstants.PARAM_DEVICE_ID,
                        settings.getDeviceId());
                params.put(AppConstants.PARAM_SOURCE_KEY, AppConstants.PARAM_SOURCE_VALUE);

                // The user id and auth token are passed both as arguments and inside params.
                PaymentRequester
                        .getInstance(getActivity())
                        .request(callback, settings.getUserId(),
                                settings.getAuthToken(), true,
                                AppConstants.LOAD_SERVICE_DATA_ACTION, params);
            } else {
                // When offline, this gives the same warning as requestServiceToken and sends no
                // request.
                new AlertDialogBuilder(getActivity(), AlertDialogBuilder.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().log(TAG);
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The floating button is the only view in this file that registers this listener.
            if (view.getId() == R.id.fab) {
                try {
                    Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } catch (Exception e) {
                    // This inner catch only prints, so a failure to open notifications is never
                    // sent to ErrorReporter.
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().log(TAG);
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The parameter shadows the field, so this.requestCode is the value used when
            // launching the SDK activity.
            if (requestCode == this.requestCode) {
                // With RESULT_OK, data is read without a null check; a null intent throws here,
                // the catch runs, and the reload below is skipped.
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    // The returned result string is logged only in debug builds.
                    if (AppConstants.DEBUG)
                        Log.e(TAG, result);

                } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    String status = data.getStringExtra("result");
                    if (status != null)
                        if (status.equalsIgnoreCase("")) {
                        }
                }
                // Runs for any result code once the request code matches, including a cancel with
                // null data.
                loadServiceData();
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().log(TAG);
            ErrorReporter.getInstance().report(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the same keyboard mode as onCreateView, before super.onCreate.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // These assignments must come before onCreateView and any request, because every method
        // reads settings, callback or progressDialog.
        settings = new SessionPrefs(getActivity());
        helper = new AppHelper(getActivity());
        callback = this;
        presenter = AppConstants.RESULT_PRESENTER;
        progressDialog = new ProgressDialog(getActivity());
        // Non-cancelable, so the user can't dismiss it; only hideProgress closes it.
        progressDialog.setCancelable(false);


        SdkManager sdkManager = SdkManager.getInstance();
        // The SDK manager is a shared instance, so init runs only when it is not yet initialized,
        // not on every fragment creation.
        if (!sdkManager.isInitialized()) {
            sdkManager.init(SdkConfigFactory.create(getActivity()));
        }


    }

    /**
     * Dispatches on the result string from either request: SUCCESS, LOGINOTP, 100, 101, FAILED and
     * ERROR each have a branch, and any other value gets the generic server message.
     */
    @Override
    public void onStatusReceived(String result, String message) {
        try {
            // Hiding first means every branch, including an unknown result, leaves no progress
            // dialog on screen.
            hideProgress();
            if (result.equals("SUCCESS")) {
                // The fixed arguments "1" and "2" are passed as they stand, along with settings
                // and a null.
                if (presenter != null)
                    presenter.refresh(settings, null, "1", "2");
            } else if (result.equals("LOGINOTP")) {
                // Goes to the OTP screen and finishes the host activity, so Back does not return
                // to this screen.
                Intent loginACT = new Intent(getActivity(), OTPActivity.class);
                startActivity(loginACT);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right,
                        R.anim.abc_anim);
            } else if (result.equals("100")) {
                try {
                    // Stored before the checks below, so responseJson holds the message even when
                    // it is skipped.
                    responseJson = message;

                    // A null message, the text "null", an empty string or "[]" is ignored
                    // silently, with no toast and no launch.
                    if (responseJson != null && !responseJson.equals("null") && !responseJson.equals("") && !responseJson.equals("[]")) {

                        // Text that is not a JSON object makes the org.json parser throw; the
                        // inner catch only prints it, and nothing else happens.
                        JSONObject jsonObject = new JSONObject(responseJson);

                        // statuscode decides the branch, and the status text is what the toast
                        // shows on failure.
                        String status = jsonObject.getString("statuscode");

                        String msg = jsonObject.getString("status");

                        if (status.equals("SUCCESS")) {

                            // org.json's getString throws when a key is missing, so all ten keys
                            // must be present; otherwise the inner catch stops the launch, and
                            // fields read before the missing key keep their new values.
                            environment = jsonObject.getString("environment");
                            product = jsonObject.getString("product");
                            secretKeyTimestamp = jsonObject.getString("secret_key_timestamp");
                            secretKey = jsonObject.getString("secret_key");
                            developerKey = jsonObject.getString("developer_key");
                            initiatorId = jsonObject.getString("initiator_id");
                            callbackUrl = jsonObject.getString("callback_url");
                            userCode = jsonObject.getString("user_code");
                            initiatorLogoUrl = jsonObject.getString("initiator_logo_url");
                            partnerName = jsonObject.getString("partner_name");

                            Intent intent = new Intent(getActivity(), EkoPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("environment", environment);
                            bundle.putString("product", product);
                            bundle.putString("secret_key_timestamp", secretKeyTimestamp);
                            bundle.putString("secret_key", secretKey);
                            bundle.putString("developer_key", developerKey);
                            bundle.putString("initiator_id", initiatorId);
                            bundle.putString("callback_url", callbackUrl);
                            bundle.putString("user_code", userCode);
                            bundle.putString("initiator_logo_url", initiatorLogoUrl);
                            bundle.putString("partner_name", partnerName);

                            intent.putExtras(bundle);

                            // Started from the fragment with the requestCode field, so the result
                            // comes back to this fragment's onActivityResult and triggers
                            // loadServiceData.
                            startActivityForResult(intent, requestCode);
                        } else {

                            // Any statuscode other than SUCCESS shows the server's status text as
                            // a short toast.
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result.equals("101")) {
                // Shows the server-supplied message, as the ERROR branch below also does.
                new AlertDialogBuilder(getActivity(), AlertDialogBuilder.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (result.equals("FAILED")) {
                // Sends the user to the login screen and finishes the host activity, so this
                // screen is left behind.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right,
                        R.anim.abc_anim);
            } else if (result.equals("ERROR")) {
                new AlertDialogBuilder(getActivity(), AlertDialogBuilder.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                // Any unrecognised result gets the generic server error text, not the message.
                new AlertDialogBuilder(getActivity(), AlertDialogBuilder.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            // Failures in dispatch, such as a null result string, are printed, logged with TAG and
            // reported.
            e.printStackTrace();
            ErrorReporter.getInstance().log(TAG);
            ErrorReporter.getInstance().report(e);
        }
    }
}
