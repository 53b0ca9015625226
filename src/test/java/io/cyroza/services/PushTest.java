/*
 * Robolectric tests that give push messages to MyFirebaseMessagingService and check what it posts.
 * A message whose "notification" entry is JSON with a title and a body must post a notification
 * under id 0 whose tap opens NewDashActivity, and afterwards Utils.syncMessages(app) must return
 * true. A message without a title must post nothing, and afterwards Utils.syncMessages(app) must
 * return false. Each test builds its service with Robolectric.setupService and reads what was
 * posted through the shadow of the system NotificationManager.
 */
package io.cyroza.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.utils.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Puts the JSON text into the message's data map under the key "notification", the only entry
     * these tests send.
     */
    private static RemoteMessage message(String notification) {
        return new RemoteMessage(Collections.singletonMap("notification", notification));
    }

    @Test
    public void messageWithTitleAndBodyPostsNotificationOpeningHome() {
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(message("{\"title\":\"Doctor replied\",\"body\":\"Your report is fine\"}"));

        Notification shown = shadowOf(notifications).getNotification(0);
        assertNotNull(shown);
        assertEquals("Doctor replied", shadowOf(shown).getContentTitle().toString());
        assertEquals("Your report is fine", shadowOf(shown).getContentText().toString());
        // getSavedIntent gives the Intent the PendingIntent was built from, so this checks which
        // activity a tap would start.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NewDashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(Utils.syncMessages(app));
    }

    @Test
    public void messageWithoutTitlePostsNothing() {
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(message("{\"body\":\"Your report is fine\"}"));

        assertEquals(0, shadowOf(notifications).size());
        assertFalse(Utils.syncMessages(app));
    }
}
