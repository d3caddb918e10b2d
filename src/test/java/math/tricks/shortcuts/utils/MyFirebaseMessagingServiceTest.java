/*
 * Sends MyFirebaseMessagingService four pushes and checks the notification each one posts. message
 * builds a data push with a title, a text and one routing key, and tapIntent reads the intent
 * saved in a notification's content PendingIntent. With a user saved in the session, pushes with
 * "nid" must open NotificationActivity with their own nid. A "discussid" push must go through
 * SplashActivity, and a push with only a notification title must still be shown.
 */
package math.tricks.shortcuts.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.SessionManager;
import math.tricks.shortcuts.activity.NotificationActivity;
import math.tricks.shortcuts.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    static RemoteMessage message(String key, String value, String title) {
        Bundle data = new Bundle();
        data.putString("from", "server");
        data.putString("title", title);
        data.putString("message", "Tap to open");
        data.putString(key, value);
        return new RemoteMessage(data);
    }

    static Intent tapIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachPushOpensItsOwnItem() {
        new SessionManager(RuntimeEnvironment.getApplication())
                .saveUserDetails("5", "Asha", "9", "a@example.org", "", "0", "0", "", "");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Two nid pushes in a row check that each notification keeps its own extra. If both shared
        // one PendingIntent, its extras could be overwritten and both would open the same item.
        service.onMessageReceived(message("nid", "3", "First"));
        service.onMessageReceived(message("nid", "4", "Second"));
        service.onMessageReceived(message("discussid", "9", "Third"));
        Bundle notificationOnly = new Bundle();                     // keeps nothing of the message before
        notificationOnly.putString("gcm.n.title", "Fourth");
        service.onMessageReceived(new RemoteMessage(notificationOnly));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Four active notifications show that no push replaced another, which means each push got
        // its own notification id.
        assertEquals(4, shown.size());
        for (Notification notification : shown) {
            String title = shadowOf(notification).getContentTitle().toString();
            Intent tap = tapIntent(notification);
            if (title.equals("Third")) {
                assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
                assertEquals("9", tap.getStringExtra("discussid"));
            } else {
                assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
                // The title-only push carries no nid, so its tap intent must have none.
                assertEquals(title.equals("First") ? "3" : title.equals("Second") ? "4" : null, tap.getStringExtra("nid"));
            }
        }
    }
}
