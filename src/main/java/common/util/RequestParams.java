/*
 * Static helpers several screens call for small repeated steps. They create request maps (one of
 * them also shows the progress dialog), copy session values into those maps, and append numbers or
 * paths to a caller's StringBuilder before putting the text into a view. The helpers hold no
 * state, and every StringBuilder passed in is changed in place.
 */
package common.util;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import app.data.SessionManager;

/**
 * Small snippets shared by many screens: request maps, url builders and counter texts.
 */
public class RequestParams {

    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }

    /**
     * Shows the dialog (the request's handler dismisses it) and returns an empty parameter map.
     */
    public static HashMap<String, String> createParams(ProgressDialog progressDialog) {
        progressDialog.show();
        return new HashMap<String, String>();
    }

    /**
     * Head of an inlined session read: the caller puts the stored values itself.
     */
    public static HashMap<String, String> createSessionMap(SharedPreferences prefs) {
        prefs.edit().apply();
        return new HashMap<String, String>();
    }

    public static void putSessionValue(SessionManager session, String key, HashMap<String, String> map,
                                       String mapKey) {
        // Reads the session's user details on each call and copies the value for key into map
        // under mapKey, replacing any earlier value there.
        map.put(mapKey, session.getUserDetails().get(key));
    }

    public static String concat(String s, int i) {
        return s + i;
    }

    public static void appendIndex(int index, int plus, StringBuilder sb, String separator) {
        // Adds plus to index before appending. For example, index 0, plus 1 and separator "/"
        // append "1/", which gives one-based counters.
        sb.append(index + plus);
        sb.append(separator);
    }

    public static void appendToText(StringBuilder sb, int total, TextView textView) {
        // Appends total and shows the builder's whole text, so a builder prepared by appendIndex
        // shows, for example, "1/10".
        sb.append(total);
        textView.setText(sb.toString());
    }

    public static void loadImage(StringBuilder sb, String path, SimpleDraweeView imageView) {
        sb.append(path);
        // The image URI is the builder's existing prefix followed by path.
        imageView.setImageURI(sb.toString());
    }

    public static String join(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendInt(int n, StringBuilder sb) {
        sb.append(n);
        return sb.toString();
    }

    /**
     * Hides the fragment under the tag in the given transaction and commits it.
     */
    public static void hideFragment(FragmentManager fragmentManager, String tag, FragmentTransaction transaction) {
        // The commit happens here, so the caller must not commit the same transaction again. A
        // commit is also not allowed after the activity's state has been saved.
        transaction.hide(fragmentManager.findFragmentByTag(tag));
        transaction.commit();
    }
}
