// Stand-in for the OneSignal SDK: push set-up whose builder chain does nothing.
package com.onesignal;

import android.content.Context;

/**
 * Push notifications are never registered or received; every call is a no-op.
 */
public class OneSignal {

    private OneSignal() {
    }

    /** How a notification is shown while the app is in front. Only None is used. */
    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    /** Called when a notification arrives; never called here. */
    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Set-up chain; the settings are ignored and init() does nothing.
     */
    public static class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            return this;
        }

        public void init() {
        }
    }
}
