/*
 * Holds one lazily created Volley RequestQueue shared by every request this package sends. The
 * first addToRequestQueue call creates the queue from the context it is given. Later calls ignore
 * their context and reuse that queue.
 */
package oss.photogallery.android.GooglePhotos;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class Volley {

    private static Volley mInstance;

    private RequestQueue mRequestQueue;

    private static String TAG = Volley.class.getSimpleName();

    private Volley() {
        // constructor is private for Singleton pattern forcing use of getInstance()
    }

    public static synchronized Volley getInstance() {

        if (mInstance == null) {
            Log.d(TAG,"getInstance creating VOLLEY instance ");
            mInstance = new Volley();
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue(Context appContext) {
        if (mRequestQueue == null) {
            Log.d(TAG,"getRequestQueue creating VOLLEY queue");

            // The fully qualified name is needed because this class has the same simple name as
            // the library's Volley class.
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(appContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Context appContext, Request<T> req) {
        getRequestQueue(appContext).add(req);
    }

}
