/*
 * Drives MyApplication's push listener end to end under Robolectric, with a Google-made device,
 * notifications allowed and MainActivity in the foreground. Each test feeds messages, revokes or
 * clicks through TIMPushManager. It then checks the notifications posted on the shadow
 * NotificationManager, the delivered-record registry, and the calls captured on two Dart channels:
 * the push plugin's and MainActivity's own. A push for a conversation that was never registered
 * with its receive option posts nothing, and records are only checked after an owner is bound.
 */
package com.fentelio.bhsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.tencent.chat.flutter.push.tencent_cloud_chat_push.TencentCloudChatPushPlugin;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMTopicInfo;
import com.tencent.qcloud.tim.push.TIMPushManager;
import com.tencent.qcloud.tim.push.TIMPushMessage;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/**
 * Jobs 2-5: pushes reach the app's listener from its start, with an activity started (the app in the
 * foreground), the maker in the FCM family and notifications permitted.
 */
public class PushNotificationTest extends AppTest {
    /**
     * Bound only in the tests that check records, since recording needs an owner.
     */
    static final String OWNER = "owner-1";

    final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Calls the app sends on the push plugin channel, in arrival order.
     */
    final List<MethodCall> pushPluginCalls = new ArrayList<>();
    final List<MethodCall> appChannelCalls = new ArrayList<>();
    ActivityController<MainActivity> controller;

    /**
     * The maker, permission and c2c_u1 conversation are set before setup so the first push already
     * sees them; the listeners go on last because they need the activity's Flutter engine.
     */
    @Before
    public void startInForeground() {
        ShadowBuild.setManufacturer("Google");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        conversation("c2c_u1", 0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        listenAsDart(controller.get());
    }

    /**
     * Registers the conversation with its receive option: 0 lets pushes through, while 2 and 3
     * suppress them in the tests below, 3 only without a mention.
     */
    static V2TIMConversation conversation(String id, int recvOpt) {
        V2TIMConversation conversation = new V2TIMConversation(id, recvOpt);
        V2TIMManager.getInstance().getConversationManager().putConversation(conversation);
        return conversation;
    }

    /**
     * setDartHandler replaces any earlier handler on the channel, so calling this again moves
     * capture to another activity's engine; the handlers record each call and never answer result.
     */
    void listenAsDart(MainActivity activity) {
        activity.getFlutterEngine().getDartExecutor()
                .setDartHandler(TencentCloudChatPushPlugin.CHANNEL, (call, result) -> pushPluginCalls.add(call));
        activity.getFlutterEngine().getDartExecutor()
                .setDartHandler(MainActivity.CHANNEL, (call, result) -> appChannelCalls.add(call));
    }

    /**
     * The first TIMPushMessage field is left empty; desc becomes the body and ext feeds
     * conversation resolution.
     */
    static void push(String desc, String ext, String messageId) {
        TIMPushManager.getInstance().deliverMessage(new TIMPushMessage("", desc, ext, messageId));
    }

    /**
     * An ext naming only a peer, which resolves to "c2c_" plus that id.
     */
    static String userExt(String userId) {
        return "{\"userID\":\"" + userId + "\"}";
    }

    int posted() {
        return shadowOf(notifications).getAllNotifications().size();
    }

    @Test
    public void foregroundPushPostsTheFamilyChannelNotificationAndRecordsIt() {
        app.bindOwner(OWNER);
        push("hello", userExt("u1"), "m1");

        assertEquals(1, posted());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(MyApplication.MESSAGE_CHANNEL_ID, notification.getChannelId());
        // The title is derived as in the rules test, and the body "hello" is kept because it is
        // not generic.
        assertEquals("普通聊天 · u1", shadowOf(notification).getContentTitle());
        assertEquals("hello", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        // The tap intent targets MainActivity with the foreground click action and carries the
        // resolved conversation id, the message id and the raw ext string.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(MyApplication.FOREGROUND_CLICK_ACTION, tap.getAction());
        assertEquals("c2c_u1", tap.getStringExtra(MyApplication.PUSH_CONVERSATION_ID_KEY));
        assertEquals("m1", tap.getStringExtra(MyApplication.PUSH_MESSAGE_ID_KEY));
        assertEquals(userExt("u1"), tap.getStringExtra(MyApplication.PUSH_EXT_KEY));
        // Recorded because an owner was bound before the push.
        assertTrue(app.latestDeliveredRevision(OWNER, "c2c_u1") > 0);

        // The plugin still receives the raw push with its messageID.
        assertEquals("onRecvPushMessage", pushPluginCalls.get(0).method);
        assertEquals("m1", ((Map<?, ?>) pushPluginCalls.get(0).arguments).get("messageID"));
    }

    @Test
    public void pushIsSuppressedWhenMutedActiveUnknownEmptyUnpermittedOrInBackground() {
        // Each push below is blocked for one reason: receive option 2, option 3 without a mention,
        // the active conversation, a conversation never registered, empty desc and ext, then
        // denied permission.
        conversation("c2c_muted", 2);
        push("hello", userExt("muted"), "m1");
        conversation("c2c_quiet", 3);
        push("hello", userExt("quiet"), "m2");
        app.setActiveConversationId("c2c_u1");
        push("hello", userExt("u1"), "m3");
        // Clearing the active conversation keeps the later u1 push from being blocked as active,
        // so only the denial stops m6.
        app.clearActiveConversation("c2c_u1");
        push("hello", userExt("nobody"), "m4");
        push("", "", "m5");
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        push("hello", userExt("u1"), "m6");
        assertEquals(0, posted());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Stopping the only activity sends the app to the background, so the permitted u1 push
        // still posts nothing.
        controller.pause().stop();
        push("hello", userExt("u1"), "m7");
        assertEquals(0, posted());
        // The listener still forwards every push to Flutter.
        assertEquals(7, pushPluginCalls.size());
    }

    @Test
    public void aMentionLetsAMutedExceptMentionsConversationThrough() {
        // One group-at entry on a receive-option-3 conversation is enough for a push to post.
        conversation("c2c_at", 3).getGroupAtInfoList().add(new V2TIMGroupAtInfo(1));
        push("hello", userExt("at"), "m1");
        assertEquals(1, posted());
    }

    @Test
    public void topicPushGoesOnToTheTopicQueryAndIsTitledWithItsCachedName() {
        String conversationId = "group_grp@TOPIC#_t1";
        // Topic info is stored under its group "grp"; the title comes from the topic lookup, which
        // also fills the name cache keyed by the bare topic id.
        V2TIMManager.getInstance().getGroupManager()
                .putTopicInfo("grp", new V2TIMTopicInfo("grp@TOPIC#_t1", "Daily news", 0));
        push("hi", "{\"conversationID\":\"" + conversationId + "\"}", "m1");

        assertEquals(1, posted());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Daily news", shadowOf(notification).getContentTitle());
        assertEquals("Daily news", app.getCachedTopicName("grp@TOPIC#_t1"));

        // Topic t2 is registered with 2 where t1 had 0, and neither it nor the unregistered topic
        // adds a notification.
        V2TIMManager.getInstance().getGroupManager()
                .putTopicInfo("grp", new V2TIMTopicInfo("grp@TOPIC#_t2", "Muted topic", 2));
        push("hi", "{\"conversationID\":\"group_grp@TOPIC#_t2\"}", "m2");
        push("hi", "{\"conversationID\":\"group_grp@TOPIC#_unknown\"}", "m3");
        assertEquals(1, posted());
    }

    @Test
    public void revokeCancelsThatMessagesNotificationAndDropsItsRecord() {
        app.bindOwner(OWNER);
        push("hello", userExt("u1"), "m1");
        assertEquals(1, notifications.getActiveNotifications().length);

        // Revoking cancels the posted notification, removes its record so the latest revision
        // reads 0, and forwards the bare message id to the plugin.
        TIMPushManager.getInstance().deliverRevoke("m1");

        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(0, app.latestDeliveredRevision(OWNER, "c2c_u1"));
        MethodCall revoke = pushPluginCalls.get(pushPluginCalls.size() - 1);
        assertEquals("onRevokePushMessage", revoke.method);
        assertEquals("m1", revoke.arguments);
    }

    @Test
    public void clickOpensMainActivityWhichHandsThePushExtrasToDart() {
        // A click from the push SDK starts MainActivity with the click action and the ext string,
        // and the plugin sees onNotificationClicked.
        TIMPushManager.getInstance().deliverNotificationClick("{\"k\":1}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MyApplication.FOREGROUND_CLICK_ACTION, opened.getAction());
        assertEquals("{\"k\":1}", opened.getStringExtra(MyApplication.PUSH_EXT_KEY));
        assertEquals("onNotificationClicked", pushPluginCalls.get(0).method);

        // A tapped local notification: a new MainActivity is created with its intent ...
        push("hello", userExt("u1"), "m1");
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The saved tap intent of the locally posted notification creates a second MainActivity.
        MainActivity created = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // Drops earlier captures, so index 0 is the new activity's click call, read after its
        // engine gets the capture handler.
        appChannelCalls.clear();
        listenAsDart(created);
        assertEquals("onNotificationClicked", appChannelCalls.get(0).method);
        Map<?, ?> extras = (Map<?, ?>) appChannelCalls.get(0).arguments;
        assertEquals("c2c_u1", extras.get(MyApplication.PUSH_CONVERSATION_ID_KEY));
        assertEquals("m1", extras.get(MyApplication.PUSH_MESSAGE_ID_KEY));
        assertEquals(userExt("u1"), extras.get(MyApplication.PUSH_EXT_KEY));

        // ... or the running one is given it.
        appChannelCalls.clear();
        listenAsDart(controller.get());
        // Handing the SDK click intent to the running activity through newIntent sends the same
        // extras on the app channel.
        controller.newIntent(opened);
        assertEquals("{\"k\":1}", ((Map<?, ?>) appChannelCalls.get(0).arguments).get(MyApplication.PUSH_EXT_KEY));
    }

    @Test
    public void backToForegroundClearsNonOngoingNotificationsAndRecordsButARotationDoesNot() {
        app.bindOwner(OWNER);
        push("hello", userExt("u1"), "m1");
        // An ongoing notification on the message channel, which the foreground clear must leave
        // alone.
        Notification ongoing = new Notification.Builder(app, MyApplication.MESSAGE_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification).setOngoing(true).build();
        notifications.notify(99, ongoing);

        // A recreate, as on rotation, clears neither notifications nor records.
        controller.recreate();
        assertEquals(2, notifications.getActiveNotifications().length);
        assertTrue(app.latestDeliveredRevision(OWNER, "c2c_u1") > 0);

        // A real background-to-foreground cycle: stop, then start again.
        controller.pause().stop();
        controller.start();
        // Only the ongoing notification 99 is left, and the record for c2c_u1 is gone.
        assertEquals(1, notifications.getActiveNotifications().length);
        assertEquals(99, notifications.getActiveNotifications()[0].getId());
        assertEquals(0, app.latestDeliveredRevision(OWNER, "c2c_u1"));
    }
}
