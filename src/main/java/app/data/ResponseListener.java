/*
 * Two callbacks, each taking one string, that ApiRequester invokes when a call ends.
 */
package app.data;

public interface ResponseListener {
    void onSuccess(String response);

    void onError(String error);
}
