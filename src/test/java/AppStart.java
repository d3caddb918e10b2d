/*
 * Boots the app the way the launcher does and prints what its first screen shows. It starts the
 * backend, builds the manifest's launcher activity and waits until that activity starts another
 * one. It then builds that second activity and waits until no progress dialog is showing. Last, it
 * lays the window out at phone size and walks the view tree depth first, collecting the non-empty
 * texts of the visible TextViews.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import testing.Await;

/**
 * The start (README "Start"): boots the app from the manifest's launcher activity with the backend
 * stand-in running, follows it to the first screen it opens and prints that screen's visible texts.
 * Not part of the test run (surefire's default includes do not match the name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + BackendServer.start());
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the activity the manifest marks as launcher, so the test
        // follows the real entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = build(launch);
        System.out.println("launcher: " + splash.getClass().getSimpleName() + " " + texts(splash));

        // The launcher may start the next screen only after a delay, so the test polls until an
        // intent has been recorded.
        Await.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the recorded intent, and build then runs that screen
        // through create, start and resume.
        Activity first = build(shadowOf(splash).getNextStartedActivity());
        // The first screen's lists fill from the backend; wait until no progress dialog shows.
        Await.until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        System.out.println("first screen: " + first.getClass().getSimpleName());
        for (String text : texts(first)) {
            System.out.println("  " + text);
        }
    }

    private static Activity build(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component; asSubclass throws if the named class is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown TextViews, after a layout pass of the window at a phone's size. */
    static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 480 by 1600 specs force a full measure and layout. Only then do RecyclerViews
        // create their item views, so list rows show up in the walk.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so texts inside gone
        // containers are never reported.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are dropped; the order of the output follows a depth-first, pre-order walk
        // of the tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
