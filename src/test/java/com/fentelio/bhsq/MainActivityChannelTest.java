/*
 * Each test starts MainActivity on a Google device with notification permission granted and a
 * c2c_u1 conversation from PushNotificationTest, then sends calls through the engine's
 * DartExecutor under MainActivity.CHANNEL. Assertions cover both the reply and its effects: posted
 * notifications, the intents the activity started and the stored owner hash.
 */
package com.fentelio.bhsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

/**
 * Jobs 6-10: Dart's calls on MainActivity's channel.
 */
public class MainActivityChannelTest extends AppTest {
    final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    MainActivity activity;
    DartExecutor dart;

    @Before
    public void launch() {
        // A Google maker gives the fcm family that the channel status test expects.
        ShadowBuild.setManufacturer("Google");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PushNotificationTest.conversation("c2c_u1", 0);
        // setup runs onCreate, so configureFlutterEngine has opened the channel before any call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * Arguments alternate key and value: call(m, "ownerId", "alice") sends one entry, ownerId to
     * alice; an odd count throws on the missing value.
     */
    Object call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        DartAnswer answer = DartAnswer.call(dart, MainActivity.CHANNEL, method, arguments);
        // The method name is the assertion message, so an unanswered call names itself.
        assertTrue(method, answer.answered);
        return answer.value;
    }

    @Test
    public void channelStatusNamesTheFamilyChannel() {
        Map<?, ?> status = (Map<?, ?>) call("getNotificationChannelStatus");
        assertEquals(MyApplication.MESSAGE_CHANNEL_ID, status.get("channelId"));
        assertEquals("fcm", status.get("channelFamily"));
        assertEquals(true, status.get("ready"));
    }

    @Test
    public void activeConversationSetByDartSuppressesItsPushesUntilCleared() {
        call("setActiveConversationId", "conversationId", "c2c_u1");
        assertEquals("c2c_u1", call("getActiveConversationId"));
        PushNotificationTest.push("hello", PushNotificationTest.userExt("u1"), "m1");
        // The push for the active conversation posts nothing.
        assertEquals(0, notifications.getActiveNotifications().length);

        // Clearing a different id leaves the active one set.
        call("clearActiveConversation", "conversationId", "c2c_other");
        assertEquals("c2c_u1", call("getActiveConversationId"));
        call("clearActiveConversation", "conversationId", "c2c_u1");
        PushNotificationTest.push("hello", PushNotificationTest.userExt("u1"), "m2");
        assertEquals(1, notifications.getActiveNotifications().length);
    }

    @Test
    public void ownerRegistryRecordsAndClearsThatOwnersNotifications() {
        call("bindOwner", "ownerId", "alice");
        PushNotificationTest.push("hello", PushNotificationTest.userExt("u1"), "m1");
        // The revision comes back from the channel as a Long.
        long revision = (Long) call("latestDeliveredRevision", "ownerId", "alice", "conversationId", "c2c_u1");
        assertTrue(revision > 0);
        // Another owner has no revision and reads 0.
        assertEquals(0L, call("latestDeliveredRevision", "ownerId", "bob", "conversationId", "c2c_u1"));

        // maxRevision is inclusive: revision - 1 clears none, and revision clears the one
        // notification.
        assertEquals(0, call("clearDeliveredChatNotifications",
                "ownerId", "alice", "conversationId", "c2c_u1", "maxRevision", revision - 1));
        assertEquals(1, call("clearDeliveredChatNotifications",
                "ownerId", "alice", "conversationId", "c2c_u1", "maxRevision", revision));
        assertEquals(0, notifications.getActiveNotifications().length);

        call("clearOwner", "ownerId", "bob");
        // Clearing bob, who is not bound, keeps alice's hash.
        assertEquals(app.sha256Hex("alice"), app.ownerHash);
        call("clearOwner", "ownerId", "alice");
        // Once alice is cleared, her revision reads 0 even after a new push.
        PushNotificationTest.push("hello", PushNotificationTest.userExt("u1"), "m2");
        assertEquals(0L, call("latestDeliveredRevision", "ownerId", "alice", "conversationId", "c2c_u1"));
    }

    @Test
    public void academyFilesOpenAndShareWithTheResolvedTypeAndReadGrant() {
        String uri = "content://com.example.docs/files/7";
        // With an empty mimeType the type resolves to application/pdf, matching Guide.pdf.
        assertEquals("opened", call("openAcademyFile", "contentUri", uri, "displayName", "Guide.pdf", "mimeType", ""));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(uri), view.getData());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // An empty displayName gives the chooser the title download, and the requested text/plain
        // is kept.
        assertEquals("shared", call("shareAcademyFile", "contentUri", uri, "displayName", "", "mimeType", "text/plain"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(Uri.parse(uri), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("download", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser itself carries the read grant.
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        assertEquals("opened", call("openDownloads"));
        assertEquals("android.intent.action.VIEW_DOWNLOADS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void academyFileCallsAnswerInvalidFileNoHandlerAndNotImplemented() {
        assertEquals("invalid_file", call("openAcademyFile", "contentUri", "file:///sdcard/a.pdf", "displayName", "a.pdf"));
        assertEquals("invalid_file", call("shareAcademyFile", "contentUri", "", "displayName", "a.pdf"));
        // checkActivities makes startActivity throw ActivityNotFoundException when nothing
        // resolves, which the launcher reports as no_handler.
        shadowOf(app).checkActivities(true);
        assertEquals("no_handler", call("openAcademyFile", "contentUri", "content://com.example.docs/1", "displayName", "a.pdf"));
        // An unknown method is answered as not implemented, even with null arguments.
        assertTrue(DartAnswer.call(dart, MainActivity.CHANNEL, "unknown", null).notImplemented);
    }
}
