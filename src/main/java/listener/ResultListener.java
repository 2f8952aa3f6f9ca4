/*
 * Callback that ApiClient.deliver invokes with a result code and a message.
 */
package listener;

/**
 * Hears the result of a request to the app's server, on the main thread.
 */
public interface ResultListener {
    void onStatusReceived(String result, String message);
}
