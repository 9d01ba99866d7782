package talnodex.vpnturbojetapp.backend.firebase;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import talnodex.vpnturbojetapp.ui.splash.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // getNotification() is null for data-only messages, so the notification argument may be
        // null while data holds the payload.
        sendNotification(remoteMessage.getNotification(), remoteMessage.getData());
    }
    /**
     * Intent targets SplashActivity with CLEAR_TOP, so any instances above an existing splash on
     * the task stack would be finished when it is started.
     */
    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }
}
