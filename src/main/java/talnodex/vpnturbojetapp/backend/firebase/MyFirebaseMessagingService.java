/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification that opens the
 * splash screen when tapped. onMessageReceived hands the message's notification part and its data
 * map to sendNotification. sendNotification takes the title and body from the notification part if
 * there is one, and otherwise from the "title" and "body" data keys.
 */
package talnodex.vpnturbojetapp.backend.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import talnodex.vpnturbojetapp.R;
import talnodex.vpnturbojetapp.ui.splash.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        sendNotification(remoteMessage.getNotification(), remoteMessage.getData());
    }
    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data){
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP makes the system reuse an existing SplashActivity and close the activities
        // above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, so a second tap on the same
        // pending intent does nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (API 26). Creating the "messages"
        // channel again with the same values does nothing, so it is safe to repeat this on every
        // message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "messages")
                .setSmallIcon(R.drawable.ic_connect)
                .setContentTitle(notification != null ? notification.getTitle() : data.get("title"))
                .setContentText(notification != null ? notification.getBody() : data.get("body"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another one.
        notificationManager.notify(0, builder.build());
    }
}
