package oss.gallerynew.android.Widgets;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

/**
 * Push notification callback while the app runs; it only logs the notification.
 */
public class NotificationReceiver implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        Log.d("NotificationReceiver", "Notification received: " + notification);
    }
}
