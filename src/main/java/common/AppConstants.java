/*
 * Holds compile-time string constants and two mutable statics shared process-wide. BASE_URL is
 * prefixed to every request's action. RESULT_PRESENTER is set by HomeActivity in onCreate. The
 * user parameter names equal the SessionPrefs keys, so fields saved from a reply and read back
 * line up with what is sent.
 */
package common;

import listener.ResultPresenter;

/**
 * Constants the home screen reads: intent extras, service titles and codes, request parameters
 * and actions, and the app's server address.
 */
public final class AppConstants {
    public static final boolean DEBUG = false;

    /** The app's server: requests go to this address plus their action. A setting, on this machine. */
    public static String BASE_URL = "http://localhost:8080/";

    /** The screen that re-shows the home screen after the service data is reloaded; set by it. */
    public static ResultPresenter RESULT_PRESENTER;

    /**
     * Intent extra keys: a postpaid tile tap starts OperatorsActivity with title "Postpaid" and
     * service code "POSTPAID" under these.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SERVICE_CODE = "service_code";

    /**
     * Appended to BASE_URL with no separator added, so the slash before the action must come from
     * BASE_URL.
     */
    public static final String REQUEST_SERVICE_TOKEN_ACTION = "servicetoken";
    public static final String LOAD_SERVICE_DATA_ACTION = "servicedata";
    public static final String LOADING_MESSAGE = "Please wait Loading.....";

    /**
     * PARAM_USER_ID and PARAM_AUTH_TOKEN also serve PaymentRequester as the header names for the
     * user id and token.
     */
    public static final String PARAM_USER_KEY = "user_key";
    public static final String PARAM_USER_ID = "user_id";
    public static final String PARAM_AUTH_TOKEN = "token";
    public static final String PARAM_EMAIL = "email";
    public static final String PARAM_DEVICE_ID = "device_id";
    public static final String PARAM_SOURCE_KEY = "source";
    public static final String PARAM_SOURCE_VALUE = "android";

    /**
     * The titles are the tile labels the tests compare grid contents against; the service codes
     * travel as EXTRA_SERVICE_CODE.
     */
    public static final String PREPAID_TITLE = "Prepaid";
    public static final String PREPAID_SERVICE_CODE = "PREPAID";
    public static final String POSTPAID_TITLE = "Postpaid";
    public static final String POSTPAID_SERVICE_CODE = "POSTPAID";
    public static final String DTH_TITLE = "DTH";
    public static final String DTH_SERVICE_CODE = "DTH";
    public static final String ELECTRICITY_TITLE = "Electricity";
    public static final String ELECTRICITY_SERVICE_CODE = "ELECTRICITY";

    // Codes that the home grid dispatches on but no tile of it carries yet.
    public static final String ENABLE_0_TITLE = "Service 0";
    public static final String ENABLE_0_SERVICE_CODE = "0";
    public static final String ENABLE_3_TITLE = "Service 3";
    public static final String ENABLE_3_SERVICE_CODE = "3";
    public static final String ENABLE_4_TITLE = "Service 4";
    public static final String ENABLE_4_SERVICE_CODE = "4";
    public static final String ENABLE_7_TITLE = "Service 7";
    public static final String ENABLE_7_SERVICE_CODE = "7";
    public static final String ENABLE_8_TITLE = "Service 8";
    public static final String ENABLE_8_SERVICE_CODE = "8";
    public static final String ENABLE_9_TITLE = "Service 9";
    public static final String ENABLE_9_SERVICE_CODE = "9";
    public static final String ENABLE_10_TITLE = "Service 10";
    public static final String ENABLE_10_SERVICE_CODE = "10";
    public static final String ENABLE_17_TITLE = "Service 17";
    public static final String ENABLE_17_SERVICE_CODE = "17";
    public static final String ENABLE_18_TITLE = "Service 18";
    public static final String ENABLE_23_SERVICE_CODE = "23";
    public static final String ENABLE_54_ACTION = "IPAYDMR";

    // Biller dialog services.
    public static final String LOAN_SERVICE_CODE = "LOAN";
    /**
     * The credit card code goes out as EXTRA_SERVICE_CODE when that biller is tapped; each biller
     * here is listed only when its SessionPrefs flag, such as creditcard, reads "true".
     */
    public static final String FASTAG_SERVICE_CODE = "FASTAG";
    public static final String CABLE_TV_SERVICE_CODE = "CABLETV";
    public static final String CLUBS_SERVICE_CODE = "CLUBS";
    public static final String CREDIT_CARD_SERVICE_CODE = "CREDITCARD";
    public static final String EDUCATION_SERVICE_CODE = "EDUCATION";
    public static final String HEALTH_INSURANCE_SERVICE_CODE = "HEALTHINSURANCE";
    public static final String HOSPITAL_SERVICE_CODE = "HOSPITAL";
    public static final String HOUSING_SOCIETY_SERVICE_CODE = "HOUSINGSOCIETY";
    public static final String LIFE_INSURANCE_SERVICE_CODE = "LIFEINSURANCE";
    public static final String LPG_GAS_SERVICE_CODE = "LPGGAS";
    public static final String MUNICIPAL_SERVICES_SERVICE_CODE = "MUNICIPALSERVICES";
    public static final String MUNICIPAL_TAXES_SERVICE_CODE = "MUNICIPALTAXES";
    public static final String MUTUAL_FUND_SERVICE_CODE = "MUTUALFUND";
    public static final String SUBSCRIPTION_FEES_SERVICE_CODE = "SUBSCRIPTIONFEES";

    /**
     * No instances; everything is static.
     */
    private AppConstants() {
    }
}
