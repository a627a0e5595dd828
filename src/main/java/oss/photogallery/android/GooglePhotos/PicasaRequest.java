/*
 * A Volley JSON request that attaches an auth token and fixed protocol headers. The token is
 * stored at construction, and getHeaders builds a new header map each time Volley asks for it.
 */
package oss.photogallery.android.GooglePhotos;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PicasaRequest extends JsonObjectRequest {
    private String mAuthToken;

    public PicasaRequest(String authToken, String url, JSONObject jsonRequest,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // JsonObjectRequest picks the HTTP method from jsonRequest: a null body, as every caller
        // here passes, gives GET.
        super(url, jsonRequest, listener, errorListener);

        mAuthToken = authToken;
    }

    @Override
    public Map<String,String> getHeaders() throws AuthFailureError {
        return createHeaders(mAuthToken);
    }

    private Map<String, String> createHeaders(String authToken) {
        Map<String, String> headers = new HashMap<>();

        // The token follows a "GoogleLogin auth=" prefix. An empty token still sends the prefix
        // with nothing after it.
        headers.put("Authorization", "GoogleLogin auth=" + authToken);
        headers.put("Content-Type", "application/json");
        headers.put("User-Agent", "lh2 GData-Java/0.0");
        headers.put("Accept-Encoding", "gzip");
        headers.put("GData-Version", "2.0");

        return headers;
    }
}
