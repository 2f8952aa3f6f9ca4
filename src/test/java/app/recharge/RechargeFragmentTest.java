/*
 * Robolectric tests that drive the home fragment through HomeActivity against AppServerStub, a
 * local server loaded from stubs/users.json and started anew for each test. Each test writes
 * session data with signIn, launches the activity, then acts on the fragment's views or calls its
 * request methods. Replies arrive on background threads, so awaitMain idles the main looper until
 * the expected screen, dialog or toast appears. Assertions read started intents, dialogs and
 * toasts through Robolectric shadows.
 */
package app.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.paytreeapp.R;
import com.paytreeapp.activity.HomeActivity;
import com.paytreeapp.activity.LoginActivity;
import com.paytreeapp.activity.NotificationsActivity;
import com.paytreeapp.activity.OTPActivity;
import com.paytreeapp.activity.OperatorsActivity;
import com.paytreeapp.model.TabBean;
import com.paytreeapp.usingupi.activity.UsingMobRobUPIActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import common.AppConstants;
import in.co.eko.ekopay.EkoPayActivity;
import prefs.SessionPrefs;
import server.AppServerStub;

/** The home screen's jobs, through the fragment as the launcher hosts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {
    /** The stand-in server's user (stubs/users.json) as a login signs it in. */
    static final String SIGNED_IN_USER = "{user_key:'UK-1001', user_id:'1001', token:'tok-1001-7f3a',"
            + " email:'asha@example.com', device_id:'device-1001'}";

    private AppServerStub server;

    @Before
    public void startServer() throws Exception {
        server = AppServerStub.start(new File("stubs/users.json"));
        // BASE_URL is a shared static, so it is pointed at this test's server before any screen is
        // launched.
        AppConstants.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void signIn(String json) throws Exception {
        // Merges into the session file, so calls layer: SIGNED_IN_USER followed by
        // {device_id:'device-2002'} keeps the user's key and token but changes the device.
        new SessionPrefs(RuntimeEnvironment.getApplication()).save(new JSONObject(json));
    }

    static RechargeFragment launchHome() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // setup runs create through resume; idling then runs the fragment transaction, whose
        // commit is queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return (RechargeFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s; idling on each round runs the callbacks that
        // ApiClient.deliver posted from the request threads.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the presenter to show the home screen anew after a reload, and returns it. */
    static RechargeFragment awaitRefreshedHome(FragmentActivity host, RechargeFragment old)
            throws InterruptedException {
        // A reload replaces the fragment, so a new instance in the content area marks the refresh;
        // the extra idle lets its views settle.
        awaitMain(() -> host.getSupportFragmentManager().findFragmentById(android.R.id.content) != old);
        shadowOf(Looper.getMainLooper()).idle();
        return (RechargeFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        // A grid with no adapter yields an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            titles.add(((TabBean) adapter.getItem(i)).getTitle());
        return titles;
    }

    private static String latestDialogMessage() {
        // Reads the newest AlertDialog; a dialog without a message reads as "null".
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Reloads the service data on a new home screen and names the screen that replaces it. */
    private static String screenAfterReload() throws InterruptedException {
        RechargeFragment home = launchHome();
        home.loadServiceData();
        // Each call launches its own host; the host finishing is the sign that the reply has
        // opened the next screen.
        awaitMain(() -> home.getActivity().isFinishing());
        return shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsExactlyTrueServicesInOrderAndTheMarquee() throws Exception {
        // postpaid is "True", not "true", so it gets no tile. mobrobo with gateway mrobo adds
        // Mobile Robo first, and the marquee's tags are stripped to plain text.
        signIn("{mobrobo:'true', gateway:'mrobo', electricity:'true', postpaid:'True', dth:'true',"
                + " prepaid:'true', marquee:'<b>Offer</b> today'}");
        RechargeFragment home = launchHome();

        assertEquals(Arrays.asList("Mobile Robo", AppConstants.PREPAID_TITLE, AppConstants.DTH_TITLE,
                AppConstants.ELECTRICITY_TITLE), titles(home.gridView));
        assertEquals("Offer today", home.marqueeText.getText().toString());
        assertEquals(View.VISIBLE, home.marqueeText.getVisibility());
    }

    @Test
    public void noTileHidesTheGridAndAOneCharacterMarquee() throws Exception {
        // Nothing qualifies: mobrobo without gateway mrobo and prepaid "1" give no tile, and a
        // one-character marquee is hidden as well.
        signIn("{mobrobo:'true', gateway:'icici', prepaid:'1', marquee:'x'}");
        RechargeFragment home = launchHome();

        assertEquals(View.GONE, home.rootView.findViewById(R.id.liner).getVisibility());
        assertEquals(View.GONE, home.marqueeText.getVisibility());
        assertEquals(R.drawable.no_records, shadowOf(
                home.rootView.findViewById(R.id.coordinator).getBackground()).getCreatedFromResId());
    }

    @Test
    public void tileTapOpensItsScreenWithTitleAndServiceCode() throws Exception {
        signIn("{mobrobo:'true', gateway:'mrobo', postpaid:'true'}");
        RechargeFragment home = launchHome();
        Activity host = home.getActivity();

        // The grid holds Mobile Robo then Postpaid, so position 1 is Postpaid, which opens
        // OperatorsActivity with its title, its code and the slide-in animation.
        home.gridView.performItemClick(null, 1, 2L);
        Intent postpaid = shadowOf(host).getNextStartedActivity();
        assertEquals(OperatorsActivity.class.getName(), postpaid.getComponent().getClassName());
        assertEquals(AppConstants.POSTPAID_TITLE, postpaid.getStringExtra(AppConstants.EXTRA_TITLE));
        assertEquals(AppConstants.POSTPAID_SERVICE_CODE,
                postpaid.getStringExtra(AppConstants.EXTRA_SERVICE_CODE));
        assertEquals(R.anim.slide_right, shadowOf(host).getPendingTransitionEnterAnimationResourceId());

        // Position 0, Mobile Robo, opens the UPI screen directly.
        home.gridView.performItemClick(null, 0, 510L);
        assertEquals(UsingMobRobUPIActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billerDialogTapClosesItAndOpensThatBiller() throws Exception {
        // hospital is "false", so only the two "true" billers appear, in the order shown.
        signIn("{loan:'true', creditcard:'true', hospital:'false'}");
        RechargeFragment home = launchHome();

        home.showBillerDialog();
        androidx.appcompat.app.AlertDialog dialog =
                (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView billers = dialog.findViewById(R.id.gridviewtabbbps);
        assertEquals(Arrays.asList("Loan", "Credit Card"), titles(billers));

        // Position 1 is Credit Card: the dialog closes, and OperatorsActivity gets its title
        // resource and the CREDITCARD code.
        billers.performItemClick(null, 1, 31L);
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(OperatorsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(home.getString(R.string.TITLE_CREDITCARD_HOME),
                intent.getStringExtra(AppConstants.EXTRA_TITLE));
        assertEquals(AppConstants.CREDIT_CARD_SERVICE_CODE,
                intent.getStringExtra(AppConstants.EXTRA_SERVICE_CODE));
    }

    @Test
    public void notificationsButtonOpensNotifications() throws Exception {
        // Runs with no session data at all.
        RechargeFragment home = launchHome();

        home.rootView.findViewById(R.id.fab).performClick();
        assertEquals(NotificationsActivity.class.getName(),
                shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentAfterTheServiceTokenReloadsTheHomeScreen() throws Exception {
        signIn(SIGNED_IN_USER);
        // Adds the prepaid flag on top of the user's data, so the first home screen has exactly
        // one tile.
        signIn("{prepaid:'true'}");
        RechargeFragment home = launchHome();
        HomeActivity host = (HomeActivity) home.getActivity();
        assertEquals(1, home.gridView.getAdapter().getCount());

        // The progress dialog is already showing when the call returns. The reply then opens the
        // payment activity for a result, with fixed extras and a non-empty secret key, and by that
        // point the dialog is gone.
        home.requestServiceToken();
        assertTrue(home.progressDialog.isShowing());
        awaitMain(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent payment = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(EkoPayActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("uat", payment.getStringExtra("environment"));
        assertEquals("20810200", payment.getStringExtra("user_code"));
        assertFalse(payment.getStringExtra("secret_key").isEmpty());
        assertFalse(home.progressDialog.isShowing());

        // Even a cancelled payment reloads the service data; the reloaded flags switch on five
        // tiles and the marquee.
        shadowOf(host).receiveResult(payment, Activity.RESULT_CANCELED, null);
        RechargeFragment refreshed = awaitRefreshedHome(host, home);
        assertEquals(Arrays.asList("Mobile Robo", AppConstants.PREPAID_TITLE, AppConstants.DTH_TITLE,
                AppConstants.POSTPAID_TITLE, AppConstants.ELECTRICITY_TITLE), titles(refreshed.gridView));
        assertEquals(View.VISIBLE, refreshed.marqueeText.getVisibility());
    }

    @Test
    public void refusedServiceTokenShowsItsStatusAsToast() throws Exception {
        // The server refuses this key; its status text arrives as a toast, and no payment screen
        // opens.
        signIn("{user_key:'UK-404'}");
        RechargeFragment home = launchHome();

        home.requestServiceToken();
        awaitMain(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unknown user key", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.getActivity()).getNextStartedActivityForResult());
    }

    @Test
    public void reloadOpensOtpForANewDeviceAndLoginForAWrongToken() throws Exception {
        signIn(SIGNED_IN_USER);
        // A device id other than the user's leads to OTPActivity; then, with the device matching
        // again, a wrong token leads to LoginActivity.
        signIn("{device_id:'device-2002'}");
        assertEquals(OTPActivity.class.getName(), screenAfterReload());

        signIn("{device_id:'device-1001', token:'expired'}");
        assertEquals(LoginActivity.class.getName(), screenAfterReload());
    }

    @Test
    public void offlineShowsTheNetworkDialogAndSendsNothing() throws Exception {
        signIn(SIGNED_IN_USER);
        RechargeFragment home = launchHome();
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, ConnectivityUtils reports false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        // Both requests stop at the network dialog without showing progress.
        home.requestServiceToken();
        assertEquals(context.getString(R.string.network_conn), latestDialogMessage());
        home.loadServiceData();
        assertEquals(context.getString(R.string.network_conn), latestDialogMessage());
        assertFalse(home.progressDialog.isShowing());
        // Waiting and idling again confirms that no late reply arrives: nothing is started and
        // prepaid is still unsaved.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home.getActivity()).getNextStartedActivity());
        assertEquals("", new SessionPrefs(context).getPrepaidEnabled());
    }

    @Test
    public void httpErrorAndNoReplyShowTheirMessage() throws Exception {
        // An empty user key draws an HTTP error, whose reason phrase becomes the dialog text.
        signIn("{user_key:''}");
        RechargeFragment home = launchHome();

        home.requestServiceToken();
        // The progress dialog is an AlertDialog too: wait for the reply's dialog after it.
        awaitMain(() -> ShadowAlertDialog.getLatestAlertDialog() != home.progressDialog);
        assertEquals("Bad Request", latestDialogMessage());

        // With the server gone, the connection is refused, and the exception's text reaches a
        // dialog.
        server.stop();
        signIn(SIGNED_IN_USER);
        home.loadServiceData();
        awaitMain(() -> latestDialogMessage().contains("refused"));
    }
}
