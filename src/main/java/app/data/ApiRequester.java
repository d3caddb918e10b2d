package app.data;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the url, form parameters and listener for one call; all calls share one request queue.
 */
public class ApiRequester {

    public Context context;
    public String url;
    public HashMap<String, String> params;
    public ResponseListener listener;

    /** Made and started by the first sendRequest, then reused by every later call. */
    private static RequestQueue requestQueue;

    public ApiRequester(Context context, String url, HashMap<String, String> params, ResponseListener listener) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void sendRequest() {

        Request<String> request = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // the reply body goes to onError, where the handlers read it
                        listener.onError(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onSuccess(errorText(error));
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };

        // build a request queue backed by a disk cache in the app's cache folder
        BasicNetwork network = new BasicNetwork(new HurlStack(new BaseUrlRewriter()));
        // Every call points at the same folder name under the app's cache directory.
        File cacheDir = new File(context.getCacheDir(), "volley");
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);

            // start the dispatchers once; later calls reuse the running queue
            requestQueue.start();
        }

        // attach the retry policy and enqueue the request
        request.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0F));
        requestQueue.add(request);
    }

    /**
     * The text shown for a failed call: the HTTP status when the server answered, else a
     * connection failure.
     */
    public static String errorText(VolleyError error) {
        if (error.networkResponse != null) {
            return "Server error " + error.networkResponse.statusCode + ".";
        }
        return "Could not connect to the server.";
    }

    /**
     * The address setting: when the system property api.base is set (e.g. http://127.0.0.1:8080),
     * it replaces the scheme and host of every request URL; unset, URLs are used as written.
     */
    public static class BaseUrlRewriter implements HurlStack.UrlRewriter {
        @Override
        public String rewriteUrl(String originalUrl) {
            String base = System.getProperty("api.base");
            if (base == null || base.isEmpty()) {
                return originalUrl;
            }
            int hostStart = originalUrl.indexOf("://") + 3;
            int pathStart = originalUrl.indexOf('/', hostStart);
            return base + (pathStart < 0 ? "" : originalUrl.substring(pathStart));
        }
    }
}
