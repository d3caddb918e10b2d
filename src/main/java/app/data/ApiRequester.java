package app.data;

import android.content.Context;

import d.a.b.j;
import d.a.b.n;
import d.a.b.o;
import d.a.b.p;
import d.a.b.v.f_2;
import d.a.b.v.h_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the url, form parameters and listener for one call; each sendRequest builds a fresh queue.
 */
public class ApiRequester {

    public Context context;
    public String url;
    public HashMap<String, String> params;
    public ResponseListener listener;

    public ApiRequester(Context context, String url, HashMap<String, String> params, ResponseListener listener) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void sendRequest() {

        n request = new h_2(1, url,
                new p.b_2<String>() {
                },
                new p.a_2() {
                }
        ) {
            @Override
            public Map<String, String> v() {
                return params;
            }
        };

        // build a request queue backed by a disk cache in the app's cache folder
        d.a.b.v.b_2 network = new d.a.b.v.b_2(new f_2());
        // Every call points at the same folder name under the app's cache directory.
        File cacheDir = new File(context.getCacheDir(), "volley");
        o requestQueue = new o(new d.a.b.v.d_2(cacheDir), network);

        // stop any running dispatchers, then start fresh ones
        d.a.b.d_2 cacheDispatcher = requestQueue.i;
        // Guarded because this field can be null before anything has been started.
        if (cacheDispatcher != null) {
            cacheDispatcher.f = true;
            cacheDispatcher.interrupt();
        }
        for (j dispatcher : requestQueue.h) {
            if (dispatcher != null) {
                dispatcher.f = true;
                dispatcher.interrupt();
            }
        }
        // Replacements are built from the queue's own fields, so they serve the same queues the
        // request is added to below.
        requestQueue.i = new d.a.b.d_2(requestQueue.c, requestQueue.d, requestQueue.e, requestQueue.g);
        requestQueue.i.start();
        // One new dispatcher per slot; the array's length decides how many run.
        for (int i = 0; i < requestQueue.h.length; i++) {
            j dispatcher = new j(requestQueue.d, requestQueue.f, requestQueue.e, requestQueue.g);
            requestQueue.h[i] = dispatcher;
            dispatcher.start();
        }

        // attach the retry policy and enqueue the request
        request.l = new d.a.b.f_2(0, -1, 1.0F);
        request.i = requestQueue;
        // Locked so concurrent adds and removals on the same set do not interleave.
        synchronized (requestQueue.b) {
            requestQueue.b.add(request);
        }
        // Numbers come from the queue's atomic counter, so later requests get higher values.
        request.h = requestQueue.a.incrementAndGet();
        request.g("add-to-queue");
        (!request.j ? requestQueue.d : requestQueue.c).add(request);
    }
}
