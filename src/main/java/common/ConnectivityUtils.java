/*
 * A shared, stateless instance answers whether an active network is connected.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, asking the ConnectivityManager.
 */
public class ConnectivityUtils {
    public static final ConnectivityUtils checker = new ConnectivityUtils();

    public boolean isConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network gives false, and so does a network that is still
        // connecting.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
