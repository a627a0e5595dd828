package oss.gallerynew.android.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, either at once or through a listener that is
 * called on a worker thread.
 */
public class ConnectionDetector {

    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the check on a worker thread and reports once, from that thread. */
    public void checkInternet(final CheckInternetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onInternetAvailable(isConnectingToInternet());
            }
        }).start();
    }

    public interface CheckInternetListener {
        void onInternetAvailable(boolean check);
    }
}
