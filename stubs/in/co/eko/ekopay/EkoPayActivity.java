package in.co.eko.ekopay;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the outside payment SDK's screen, which can't be had here. It takes no payment:
 * it answers unpaid (RESULT_CANCELED) at once, whatever extras it is given.
 */
public class EkoPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
