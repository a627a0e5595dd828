/*
 * Lazily created singleton that holds one Volley RequestQueue for every request in this package.
 */
package oss.gallerynew.android.GooglePhotos;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Provides a single access point to the volleyRequest Queue
 *
 */
public class Volley {
    private static String TAG = "Volley";
    private static Volley mInstance = null;

    private RequestQueue mRequestQueue = null;

    private Volley() {
        // Nothing to do in the constructor
    }

    /**
     * Synchronized, so two threads calling at once still get one instance.
     */
    public static synchronized Volley getInstance() {
        if (null == mInstance) {
            Log.d(TAG, "getInstance creating VOLLEY instance ");
            mInstance = new Volley();
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue(Context context) {
        // The queue is built once, from the context of the first caller; contexts passed later are
        // ignored.
        if (null == mRequestQueue) {
            Log.d(TAG, "getRequestQueue creating VOLLEY queue");
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Context context, Request<T> req) {
        // Queued requests run on Volley's worker threads, and their callbacks come back on the
        // main thread.
        getRequestQueue(context).add(req);
    }
}
