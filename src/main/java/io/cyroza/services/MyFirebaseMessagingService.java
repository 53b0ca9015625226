/*
 * Turns each incoming push data message into a status-bar notification. The message's
 * "notification" data field is parsed as JSON, and its "title" and "body" strings fill a
 * notification that opens the dashboard when tapped. Utils.setSyncMessages is called only after
 * that notification is posted.
 */
package io.cyroza.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.cyroza.R;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("firebase","recieved");
        // Reads the payload from the data map, not the message's notification part; a missing key
        // gives null.
        String notification = remoteMessage.getData().get("notification");
        JSONObject jsonObject = null;
        // Any parse failure, including a null string, is logged and leaves jsonObject null, which
        // ends handling below.
        try {
            jsonObject = new JSONObject(notification);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }

        // Both getString calls run first and throw JSONException if a key is missing. In that case
        // neither the notification nor the sync call happens.
        try {
            sendNotification(jsonObject.getString("body"),jsonObject.getString("title"));
            Utils.setSyncMessages(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageBody,String messageTitle) {
        Intent intent = new Intent(this, NewDashActivity.class);
        // Clears activities above an existing dashboard instance, so a tap returns to it instead
        // of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_chat_bubble_outline_white_48dp)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
