/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived collects the fields from the data payload and lets a notification payload's
 * title and body replace them. It optionally downloads a picture, then hands everything to
 * showNotification. showNotification picks what a tap opens, builds the notification and posts it.
 * The instance fields only carry the message currently being handled from one method to the other.
 */
package math.tricks.shortcuts.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.data.SessionManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.NotificationActivity;
import math.tricks.shortcuts.activity.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    public SessionManager notificationHelper;
    /**
     * Starts at a random value and is raised by one for each notification. It serves as both the
     * notification id and the PendingIntent request code, so every post gets its own slot instead
     * of replacing the previous one. Past Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
     */
    public int notificationCounter = new Random().nextInt();
    public String notificationId, title, message, url, discussId, imageUrl ;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // Assigned anew for each message. showNotification reads it only when neither url nor
        // discussid is set, so it must be assigned before showNotification runs.
        notificationHelper = new SessionManager(this);
        // each message carries its own target: nothing is kept from an earlier one
        notificationId = title = message = url = discussId = imageUrl = null;

        // Keys absent from the data payload leave their field null, and those nulls later steer
        // the choice of tap target.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
            notificationId = remoteMessage.getData().get("nid");
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("message");
            imageUrl = remoteMessage.getData().get("image");
            url = remoteMessage.getData().get("url");
            discussId = remoteMessage.getData().get("discussid");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification());
            // A notification payload overrides the title and message read from the data payload,
            // while nid, image, url and discussid still come only from data.
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
        }

        Bitmap bitmap = null;
        // The picture is fetched in this same call, before the notification is posted. Any
        // failure, such as a malformed URL or a network error, is caught and leaves bitmap null,
        // so the notification still appears without the picture. decodeStream also yields null for
        // bytes it cannot decode.
        if (imageUrl != null) {

            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            showNotification(notificationId, title, message, bitmap, url, discussId);
        } else {
            showNotification(notificationId, title, message, null, url, discussId);
        }

    }

    /**
     * The tap target is chosen in order. A non-empty url is opened with ACTION_VIEW. Otherwise a
     * non-empty discussid goes to SplashActivity as an extra. Otherwise logged-in users get
     * NotificationActivity (with nid when it is non-empty) and everyone else gets HomeActivity.
     * For example, url "" and discussid "7" yield SplashActivity carrying discussid "7".
     */
    public final void showNotification(String notificationId, String title, String message, Bitmap image, String ur, String discussId) {
        ++notificationCounter;
        Intent intent;

        if (ur != null && !ur.equals("")) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(ur));
        } else if (discussId != null && !discussId.equals("")) {
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("discussid", discussId);
        } else {
            if (notificationHelper.isLoggedIn()) {
                intent = new Intent(this, NotificationActivity.class);
                if (notificationId != null && !notificationId.equals("")) {
                    intent.putExtra("nid", notificationId);
                }
            } else {
                intent = new Intent(this, HomeActivity.class);
            }

        }
        // CLEAR_TOP brings an already running instance of the target activity forward and finishes
        // the activities above it, rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap intent fire only once.
        // The notification's own id as request code keeps each notification's extras apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationCounter /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        if (image != null) {
            notificationBuilder.setLargeIcon(image);
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(image);
            // Hides the large icon in the expanded view so the picture is not shown twice there.
            style.bigLargeIcon(null);
            notificationBuilder.setStyle(style);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationCounter /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "Refreshed token: " + token);

        // The refreshed token is only logged, because sendRegistrationToServer does nothing with
        // it.
        sendRegistrationToServer();
    }

    public final void sendRegistrationToServer() {
        // No server registration is done.
    }

}
