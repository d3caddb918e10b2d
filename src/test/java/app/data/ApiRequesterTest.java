/*
 * Sends requests through ApiRequester to the test backend and records which listener method each
 * outcome reaches. send builds a Recorder, starts the request and waits until either field is set.
 * api.base is saved in setUp and restored in tearDown, since one test points it at a closed port.
 * The tests pin an application reply arriving through onError, HTTP and connection failures
 * arriving as text through onSuccess, and reuse of Volley's dispatcher threads across requests.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import java.util.HashMap;

import backend.BackendServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {

    /** Records which of the two methods was called, with its text. */
    static class Recorder implements ResponseListener {
        /**
         * Both fields stay null until a callback fires, which is what send waits on.
         */
        String success, error;

        @Override
        public void onSuccess(String response) {
            success = response;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }
    }

    private String base;

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        base = System.getProperty("api.base");
    }

    @After
    public void tearDown() {
        System.setProperty("api.base", base);
    }

    private Recorder send(String url, HashMap<String, String> params) {
        Recorder recorder = new Recorder();
        new ApiRequester(RuntimeEnvironment.getApplication(), url, params, recorder).sendRequest();
        Await.until(() -> recorder.success != null || recorder.error != null);
        return recorder;
    }

    @Test
    public void replyBodyReachesOnErrorThroughTheRewrittenHost() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_no", "9000000000");
        params.put("password", "wrong");

        // The api.example host is answered by the test backend at api.base.
        Recorder recorder = send("http://api.example/mobileapp/loginUser", params);

        // The reply body, a result of "-1", arrives unchanged through onError.
        assertEquals("{\"result\":\"-1\"}", recorder.error);
        assertNull(recorder.success);
    }

    @Test
    public void httpErrorReachesOnSuccessWithTheStatus() {
        Recorder recorder = send("http://api.example/mobileapp/noSuchAction", new HashMap<String, String>());

        // A 404 from the backend reaches onSuccess as this message.
        assertEquals("Server error 404.", recorder.success);
        assertNull(recorder.error);
    }

    @Test
    public void refusedConnectionReachesOnSuccess() {
        // Port 1 on loopback refuses connections.
        System.setProperty("api.base", "http://127.0.0.1:1");

        Recorder recorder = send("http://api.example/mobileapp/loginUser", new HashMap<String, String>());

        assertEquals("Could not connect to the server.", recorder.success);
        assertNull(recorder.error);
    }

    @Test
    public void laterCallsStartNoFurtherVolleyThreads() {
        send("http://api.example/mobileapp/noSuchAction", new HashMap<String, String>());
        // Counted after a first request, so the dispatchers that request started are included; the
        // second request must not add more.
        long before = volleyThreads();

        send("http://api.example/mobileapp/noSuchAction", new HashMap<String, String>());

        assertEquals(before, volleyThreads());
    }

    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof CacheDispatcher || t instanceof NetworkDispatcher).count();
    }
}
