// Stand-in for the OneSignal SDK: a received push notification (none ever arrives).
package com.onesignal;

/**
 * Handed to OneSignal.NotificationReceivedHandler. Carries nothing.
 */
public class OSNotification {
}
