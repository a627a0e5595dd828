/*
 * Volley JSON request that adds the auth token and the GData headers needed by the Picasa feed
 * calls. The headers are rebuilt from the stored token each time Volley calls getHeaders while
 * sending the request.
 */
package oss.gallerynew.android.GooglePhotos;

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
        // With a null body, as both callers pass, JsonObjectRequest sends a GET.
        super(url, jsonRequest, listener, errorListener);
        mAuthToken = authToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return createHeaders(mAuthToken);
    }

    private Map<String, String> createHeaders(String token) {
        Map<String, String> params = new HashMap<String, String>();
        // The token is sent in the GoogleLogin auth scheme.
        params.put("Authorization", "GoogleLogin auth=" + token);
        params.put("Content-Type", "application/json");
        params.put("User-Agent", "lh2 GData-Java/0.0");
        params.put("Accept-Encoding", "gzip");
        params.put("GData-Version", "2.0");
        return params;
    }
}
