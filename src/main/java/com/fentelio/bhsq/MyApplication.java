/*
 * Application class that, in the main process, prepares notification channels for the detected
 * device family, tracks whether any activity is visible, and listens for pushes from
 * TIMPushManager. Each received push is forwarded to the Flutter plugin when one exists. While the
 * app is in the foreground the push also goes through showFallbackNotification: it resolves a
 * conversation ID, skips the active conversation, queries receive options by reflection on
 * V2TIMManager, and then posts a local notification on the channel chosen by getPrimaryChannelId.
 * Each posted notification is stored as a DeliveredRecord in a private SharedPreferences registry,
 * keyed by SHA-256 hashes of the bound owner and the conversation, with a persistent revision
 * counter. Later calls can cancel these notifications by message ID, by conversation and revision,
 * or all at once when the app returns to the foreground. Several synchronized methods share this
 * registry, the owner hash and the active conversation ID.
 */
package com.fentelio.bhsq;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.baidu.mapapi.base.BmfMapApplication;
import com.tencent.chat.flutter.push.tencent_cloud_chat_push.TencentCloudChatPushPlugin;
import com.tencent.chat.flutter.push.tencent_cloud_chat_push.common.Utils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.push.TIMPushListener;
import com.tencent.qcloud.tim.push.TIMPushManager;
import com.tencent.qcloud.tim.push.TIMPushMessage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplication extends BmfMapApplication {
    public static final String TAG = "MyApplication";
    /**
     * Channel ID the app creates itself, and only for the FCM family; for every other family
     * ensureNotificationChannels deletes it, and isIgnorableChannel never offers it as a fallback.
     */
    public static final String MESSAGE_CHANNEL_ID = "im_message_high_v2";
    /**
     * ensureNotificationChannels deletes this channel on every call whenever it is present, and
     * isIgnorableChannel skips it for every family.
     */
    public static final String LEGACY_FOREGROUND_CHANNEL_ID = "im_foreground_push_channel";
    /**
     * Joined with XIAOMI_CHANNEL_PREFIX and the package name in buildXiaomiChannelId. The bare ID
     * is deleted for the XIAOMI family and ignored as a fallback candidate for every other family.
     */
    public static final String XIAOMI_CHANNEL_ID = "152890";
    public static final String XIAOMI_CHANNEL_PREFIX = "mipush|";
    /**
     * Second-choice channel for the OPPO family, tried after the important one; isIgnorableChannel
     * skips it when the family is anything else.
     */
    public static final String OPPO_LEGACY_CHANNEL_ID = "tuikit";
    public static final String OPPO_IMPORTANT_CHANNEL_ID = "push_oplus_category_important";
    /**
     * The service, mild and content IDs are ignored as fallback candidates for every family, so
     * they are never chosen for local notifications.
     */
    public static final String OPPO_SERVICE_CHANNEL_ID = "push_oplus_category_service";
    public static final String OPPO_MILD_CHANNEL_ID = "push_oplus_category_mild";
    public static final String OPPO_CONTENT_CHANNEL_ID = "push_oplus_category_content";
    /**
     * Compared against channel IDs, not display names, in isIgnorableChannel, which skips channels
     * with these IDs for every family.
     */
    public static final String HEYTAP_CHANNEL_NAME = "Heytap PUSH";
    public static final String SILENT_CHANNEL_NAME = "Silent PUSH";
    /**
     * Marks topic conversation IDs. A conversation counts as a topic only when it starts with
     * group_ and contains this marker, and normalizeConversationId adds group_ to unprefixed IDs
     * that contain it.
     */
    public static final String TOPIC_MARKER = "@TOPIC#_";
    /**
     * Both the local notification's content intent and the push-click launch use this action, so
     * both paths reach MainActivity with the same action.
     */
    public static final String FOREGROUND_CLICK_ACTION = "com.fentelio.bhsq.action.FOREGROUND_PUSH_CLICK";
    /**
     * Extra keys set on the MainActivity intent by buildContentIntent; openMainActivityFromPush
     * sets only PUSH_EXT_KEY.
     */
    public static final String PUSH_EXT_KEY = "push_ext";
    public static final String PUSH_USER_ID_KEY = "push_user_id";
    public static final String PUSH_GROUP_ID_KEY = "push_group_id";
    public static final String PUSH_CONVERSATION_ID_KEY = "push_conversation_id";
    public static final String PUSH_MESSAGE_ID_KEY = "push_message_id";
    /**
     * Preferences file for the delivered-notification registry: a JSON array under RECORDS_KEY,
     * the last used revision under REVISION_KEY, and the bound owner's hash under OWNER_HASH_KEY.
     */
    public static final String REGISTRY_PREFS_NAME = "im_delivered_notification_registry";
    public static final String RECORDS_KEY = "records";
    public static final String REVISION_KEY = "revision";
    public static final String OWNER_HASH_KEY = "owner_hash";
    /**
     * Limits applied by pruneDeliveredRecords: at most 200 records, each no older than seven days,
     * which is 7*24*60*60*1000 = 604,800,000 ms.
     */
    public static final int MAX_RECORDS = 200;
    public static final long RETENTION_MS = 7L * 24L * 60L * 60L * 1000L;

    /**
     * Result of detectOemFamily, derived from the manufacturer and brand strings. Each value
     * selects how findChannelForFamily picks the channel for local notifications, and UNSUPPORTED
     * yields no channel at all.
     */
    public enum ChannelFamily {
        XIAOMI,
        OPPO,
        HUAWEI,
        HONOR,
        VIVO,
        MEIZU,
        FCM,
        UNSUPPORTED
    }

    /**
     * Number of activities started but not yet stopped, changed by the lifecycle callbacks; 0
     * means no activity of this app is visible.
     */
    public int activityCount = 0;
    /**
     * Records whether the most recently stopped activity was stopping for a configuration change.
     * While it is set, the count reaching 0 or 1 neither flips foreground nor clears
     * notifications.
     */
    public boolean configurationChanging;
    /**
     * Read by onRecvPushMessage and again inside the mute-query callback, so a notification is
     * dropped if the app moved to the background while the query was running.
     */
    public volatile boolean foreground = false;
    /**
     * Normalized ID of the conversation that the UI reports as open. It is read and written under
     * synchronized(this) in the setters and in isActiveConversation.
     */
    public String activeConversationId = "";
    /**
     * SHA-256 hex of the bound owner identifier, restored from preferences in onCreate. While it
     * is empty, recordDeliveredNotification stores nothing.
     */
    public String ownerHash = "";
    /**
     * Maps a normalized topic conversation ID to its topic name. It is filled from topic info
     * queries, read when building titles, and guarded by synchronizing on the map itself.
     */
    public final Map<String, String> topicNameCache = new HashMap<>();

    /**
     * Outcome of a mute query. shouldNotify false means the receive option could not be
     * determined, and the notification is suppressed; muted true also suppresses it; detail is
     * used only in logs.
     */
    public interface ResultCallback {
        void onResult(boolean shouldNotify, boolean muted, String detail);
    }

    /**
     * One locally posted notification in the registry. Owner and conversation are stored only as
     * SHA-256 hex, message holds the raw message ID used for revocation, and revision orders
     * records across the whole registry.
     */
    public static final class DeliveredRecord {
        public final String ownerHash;
        public final String conversationHash;
        public final String message;
        public final int notificationId;
        public final long revision;
        public final long createdAtMs;

        public DeliveredRecord(
                String ownerHash,
                String conversationHash,
                String message,
                int notificationId,
                long revision,
                long createdAtMs
        ) {
            this.ownerHash = ownerHash;
            this.conversationHash = conversationHash;
            this.message = message;
            this.notificationId = notificationId;
            this.revision = revision;
            this.createdAtMs = createdAtMs;
        }

        /**
         * Returns null for a null object, or for any record that is missing owner, conversation or
         * message, or has a non-positive revision or creation time; loadDeliveredRecords therefore
         * drops incomplete entries instead of failing. notificationId is read with optInt and
         * becomes 0 when absent.
         */
        public static DeliveredRecord fromJson(JSONObject object) {
            if (object == null) {
                return null;
            }
            String owner = object.optString("ownerHash", "").trim();
            String conversation = object.optString("conversationHash", "").trim();
            String message = object.optString("message", "").trim();
            long revision = object.optLong("revision", 0L);
            long createdAtMs = object.optLong("createdAtMs", 0L);
            if (owner.isEmpty() || conversation.isEmpty() || message.isEmpty()
                    || revision <= 0L || createdAtMs <= 0L) {
                return null;
            }
            return new DeliveredRecord(
                    owner,
                    conversation,
                    message,
                    object.optInt("notificationId"),
                    revision,
                    createdAtMs
            );
        }

        /**
         * Writes the same six keys that fromJson reads, so a record comes back unchanged after a
         * save and load. Any exception from put is swallowed, and the object built so far is
         * returned.
         */
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("ownerHash", ownerHash);
                object.put("conversationHash", conversationHash);
                object.put("message", message);
                object.put("notificationId", notificationId);
                object.put("revision", revision);
                object.put("createdAtMs", createdAtMs);
            } catch (Throwable ignored) {
            }
            return object;
        }
    }

    /**
     * Title, body and message ID chosen by buildDisplayContent; the message ID also seeds the
     * notification ID and the PendingIntent request code.
     */
    public static class DisplayContent {
        public final String title;
        public final String description;
        public final String messageId;
        public DisplayContent(String title, String description, String messageId) {
            this.title = title;
            this.description = description;
            this.messageId = messageId;
        }
    }

    /**
     * Registered with TIMPushManager in onCreate, in the main process only. Each callback forwards
     * its event to the Flutter plugin only if the plugin's static instance exists at that moment.
     */
    public final TIMPushListener pushListener = new TIMPushListener() {
        @Override
        public void onNotificationClicked(String ext) {
            logDebug("onNotificationClicked =" + ext);
            // MainActivity is launched before Flutter is notified, so a click opens the app even
            // when no plugin instance is attached.
            openMainActivityFromPush(ext);

            TencentCloudChatPushPlugin pushPlugin = TencentCloudChatPushPlugin.instance;
            if (pushPlugin != null) {
                pushPlugin.toFlutterMethod("onNotificationClicked", ext);
            }
        }

        @Override
        public void onRecvPushMessage(TIMPushMessage message) {
            logDebug("onRecvPushMessage =" + message.toString());
            // Later stages look up title, desc, ext, conversationID and the alternate keys in this
            // converted map.
            HashMap messageMap = Utils.convertTIMPushMessageToMap(message);

            TencentCloudChatPushPlugin pushPlugin = TencentCloudChatPushPlugin.instance;
            if(pushPlugin != null){
                // Flutter receives a shallow copy, which is a separate map object from the one
                // passed to showFallbackNotification.
                pushPlugin.toFlutterMethodByJson("onRecvPushMessage", new HashMap(messageMap));
            }
            // A local notification is considered only while foreground is true; otherwise this
            // listener only forwards the push to Flutter.
            if (foreground) {
                showFallbackNotification(messageMap);
            }
        }

        @Override
        public void onRevokePushMessage(String msgID) {
            logDebug("onRevokePushMessage =" + msgID);
            // Cancels every local notification registered under this message ID and removes its
            // registry records before Flutter is told.
            clearDeliveredForMessage(msgID);
            TencentCloudChatPushPlugin pushPlugin = TencentCloudChatPushPlugin.instance;
            if (pushPlugin != null) {
                pushPlugin.toFlutterMethodByString("onRevokePushMessage", msgID);
            }
        }
    };

    /**
     * Builds a status map. supported, ready, channelId, channelName and importance are always
     * present; channelFamily, channelIds and degradedChannelIds are added only on API 26+ with a
     * NotificationManager. ready is false when the chosen channel's importance is below
     * IMPORTANCE_HIGH. For example, a user lowering the channel to IMPORTANCE_DEFAULT (3 < 4) puts
     * its ID into degradedChannelIds.
     */
    public Map<String, Object> getNotificationChannelStatus() {
        Map<String, Object> result = new HashMap<>();
        result.put("supported", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        result.put("ready", true);
        result.put("channelId", "");
        result.put("channelName", "");
        result.put("importance", NotificationManager.IMPORTANCE_UNSPECIFIED);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return result;
        }

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            result.put("supported", false);
            return result;
        }

        ChannelFamily family = detectOemFamily();
        // findChannelForFamily first runs ensureNotificationChannels, so even a status query can
        // create or delete channels.
        NotificationChannel foregroundChannel = findChannelForFamily(notificationManager, family);
        List<String> channelIds = new ArrayList<>();
        List<String> degradedChannelIds = new ArrayList<>();
        if (foregroundChannel != null) {
            channelIds.add(foregroundChannel.getId());
            if (foregroundChannel.getImportance() < NotificationManager.IMPORTANCE_HIGH) {
                degradedChannelIds.add(foregroundChannel.getId());
            }
            result.put("channelId", foregroundChannel.getId());
            result.put("channelName", String.valueOf(foregroundChannel.getName()));
            result.put("importance", foregroundChannel.getImportance());
        } else {
            // When no channel is found, which includes the UNSUPPORTED family, supported becomes
            // false while ready stays true, because degradedChannelIds is empty.
            result.put("supported", false);
        }
        result.put("channelFamily", family.name().toLowerCase(Locale.ROOT));
        result.put("ready", degradedChannelIds.isEmpty());
        result.put("channelIds", channelIds);
        result.put("degradedChannelIds", degradedChannelIds);
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ownerHash is restored in every process, so registry writes keep their owner across
        // restarts. Channel setup, foreground tracking and the push listener below run only in the
        // main process.
        ownerHash = getRegistryPreferences().getString(OWNER_HASH_KEY, "");

        if (isMainProcess()) {
            // Called only for its side effect: on API 26+ it runs ensureNotificationChannels,
            // which creates or deletes app channels at startup. The returned ID is discarded.
            getPrimaryChannelId();
            registerForegroundTracking();
            TIMPushManager.getInstance().addPushListener(pushListener);
            logDebug("TIMPushListener attached");
        }
    }

    public final void logDebug(String message) {
        // Logs only when the installed app is debuggable, which is checked at run time from the
        // ApplicationInfo flags.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d(TAG, message);
        }
    }

    public final void ensureNotificationChannels(
            NotificationManager notificationManager, ChannelFamily family
    ) {
        // Reconciles app-owned channels for the detected family. The legacy channel is removed on
        // every call, MESSAGE_CHANNEL_ID exists only for FCM (with a Chinese chat name and
        // description), and for XIAOMI the bare ID is removed while the prefixed one is left in
        // place. It calls channel APIs directly, so it needs API 26+.
        deleteChannelIfPresent(notificationManager, LEGACY_FOREGROUND_CHANNEL_ID);
        if (family == ChannelFamily.FCM) {
            createChannelIfAbsent(
                    notificationManager,
                    MESSAGE_CHANNEL_ID,
                    "聊天消息",
                    "私聊、群聊和商品会话的新消息提醒"
            );
        } else {
            deleteChannelIfPresent(notificationManager, MESSAGE_CHANNEL_ID);
            if (family == ChannelFamily.XIAOMI) {
                deleteChannelIfPresent(notificationManager, XIAOMI_CHANNEL_ID);
            }
        }
    }

    public final void deleteChannelIfPresent(NotificationManager notificationManager, String channelId) {
        // getNotificationChannel returns null for unknown IDs, so deletion is attempted only for
        // channels that exist.
        if (notificationManager.getNotificationChannel(channelId) != null) {
            notificationManager.deleteNotificationChannel(channelId);
        }
    }

    public final void createChannelIfAbsent(
            NotificationManager notificationManager,
            String channelId,
            String name,
            String description
    ) {
        // An existing channel causes an early return, so any importance, sound or vibration
        // settings the user changed on it are kept.
        if (notificationManager.getNotificationChannel(channelId) != null) {
            return;
        }
        // A new channel gets high importance, a badge, vibration, private lock-screen visibility,
        // and the default notification sound with notification audio attributes.
        NotificationChannel channel = new NotificationChannel(
                channelId,
                name,
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription(description);
        channel.setShowBadge(true);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
        );
        notificationManager.createNotificationChannel(channel);
    }

    public final NotificationChannel findChannelForFamily(
            NotificationManager notificationManager, ChannelFamily family
    ) {
        // The app's channels are reconciled first, so the FCM branch can find MESSAGE_CHANNEL_ID,
        // and channels deleted for other families cannot be returned.
        ensureNotificationChannels(notificationManager, family);

        // Picks the channel per family: the prefixed XIAOMI ID; for OPPO the important channel,
        // then the legacy one, then a fallback scan; the app's own channel for FCM; a fallback
        // scan for HUAWEI, HONOR, VIVO and MEIZU; and null for UNSUPPORTED.
        switch (family) {
            case XIAOMI:
                return notificationManager.getNotificationChannel(buildXiaomiChannelId());
            case OPPO:
            {
                NotificationChannel importantChannel = notificationManager.getNotificationChannel(
                        OPPO_IMPORTANT_CHANNEL_ID
                );
                if (importantChannel != null) {
                    return importantChannel;
                }
                NotificationChannel legacyChannel = notificationManager.getNotificationChannel(
                        OPPO_LEGACY_CHANNEL_ID
                );
                return legacyChannel != null
                        ? legacyChannel
                        : findFallbackChannel(notificationManager, family);
            }
            case FCM:
                return notificationManager.getNotificationChannel(MESSAGE_CHANNEL_ID);
            case HUAWEI:
            case HONOR:
            case VIVO:
            case MEIZU:
                return findFallbackChannel(notificationManager, family);
            default:
                return null;
        }
    }

    public final String getPrimaryChannelId() {
        // Below API 26 channels do not apply, so the constant ID is returned. On API 26+ an empty
        // string means no channel was found, and showForegroundNotification then skips posting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return MESSAGE_CHANNEL_ID;
        }
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return MESSAGE_CHANNEL_ID;
        }

        NotificationChannel channel = findChannelForFamily(
                notificationManager,
                detectOemFamily()
        );
        return channel == null ? "" : channel.getId();
    }

    public final String buildXiaomiChannelId() {
        // For example, with the package com.fentelio.bhsq this returns
        // mipush|com.fentelio.bhsq|152890.
        return XIAOMI_CHANNEL_PREFIX + getPackageName() + "|" + XIAOMI_CHANNEL_ID;
    }

    public final ChannelFamily detectOemFamily() {
        // Matches substrings in the lowercase manufacturer and brand joined by a space. Order
        // matters: the HONOR check runs before the HUAWEI check, so a device whose fields contain
        // both substrings resolves to HONOR. A device that matches no listed name is UNSUPPORTED.
        String identity = normalizeOemField(Build.MANUFACTURER)
                + " " + normalizeOemField(Build.BRAND);
        if (identity.contains("honor")) {
            return ChannelFamily.HONOR;
        }
        if (identity.contains("huawei")) {
            return ChannelFamily.HUAWEI;
        }
        if (identity.contains("xiaomi")
                || identity.contains("redmi") || identity.contains("poco")) {
            return ChannelFamily.XIAOMI;
        }
        if (identity.contains("oppo") || identity.contains("realme")) {
            return ChannelFamily.OPPO;
        }
        if (identity.contains("vivo") || identity.contains("iqoo")) {
            return ChannelFamily.VIVO;
        }
        if (identity.contains("meizu")) {
            return ChannelFamily.MEIZU;
        }
        if (identity.contains("google") || identity.contains("pixel")
                || identity.contains("samsung") || identity.contains("sony")) {
            return ChannelFamily.FCM;
        }
        return ChannelFamily.UNSUPPORTED;
    }

    public final String normalizeOemField(String value) {
        // Null-safe trim and lowercase with Locale.ROOT, so family matching does not depend on the
        // device locale.
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    public final NotificationChannel findFallbackChannel(
            NotificationManager manager, ChannelFamily family
    ) {
        // Picks a channel only when the choice is unambiguous: exactly one non-ignorable chat-like
        // channel wins; failing that, exactly one non-ignorable channel of any kind; otherwise
        // null. For example, two chat channels among seven candidates yield null even though chat
        // channels exist.
        List<NotificationChannel> activeChannels = new ArrayList<>();
        List<NotificationChannel> chatChannels = new ArrayList<>();
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            if (isIgnorableChannel(channel, family)) {
                continue;
            }
            activeChannels.add(channel);
            if (isChatChannel(channel, family)) {
                chatChannels.add(channel);
            }
        }
        if (chatChannels.size() == 1) {
            return chatChannels.get(0);
        }
        return activeChannels.size() == 1 ? activeChannels.get(0) : null;
    }

    public final boolean isIgnorableChannel(
            NotificationChannel channel, ChannelFamily family
    ) {
        // Null IDs, names and descriptions become empty strings, so every check below can run
        // without null tests.
        String id = channel.getId() == null
                ? "" : channel.getId();
        String lowerId = id.toLowerCase(Locale.ROOT);
        String name = channel.getName() == null
                ? "" : String.valueOf(channel.getName());
        String description = channel.getDescription() == null
                ? "" : String.valueOf(channel.getDescription());
        String identity = (name + " " + description)
                .toLowerCase(Locale.ROOT);

        // Exact-ID rejections apply to every family: app channels, the Heytap and Silent IDs, and
        // the OPPO service, mild and content channels; so does any ID containing fallback in any
        // case.
        if (LEGACY_FOREGROUND_CHANNEL_ID.equals(id)
                || MESSAGE_CHANNEL_ID.equals(id)
                || HEYTAP_CHANNEL_NAME.equals(id)
                || SILENT_CHANNEL_NAME.equals(id)
                || OPPO_SERVICE_CHANNEL_ID.equals(id)
                || OPPO_MILD_CHANNEL_ID.equals(id)
                || OPPO_CONTENT_CHANNEL_ID.equals(id)
                || lowerId.contains("fallback")) {
            return true;
        }
        // Another family's XIAOMI or OPPO channels are rejected, so for example leftover OPPO
        // channels on a VIVO device cannot become the fallback.
        if (family != ChannelFamily.XIAOMI
                && (XIAOMI_CHANNEL_ID.equals(id)
                || lowerId.startsWith(XIAOMI_CHANNEL_PREFIX))) {
            return true;
        }
        if (family != ChannelFamily.OPPO
                && (OPPO_LEGACY_CHANNEL_ID.equals(id)
                || OPPO_IMPORTANT_CHANNEL_ID.equals(id))) {
            return true;
        }
        // The last check is a substring test on name plus description, rejecting channels
        // described with marketing, silent or weak-reminder wording in Chinese or English.
        return identity.contains("营销") || identity.contains("静默")
                || identity.contains("弱提醒") || identity.contains("marketing")
                || identity.contains("silent");
    }

    public final boolean isChatChannel(
            NotificationChannel channel, ChannelFamily family
    ) {
        String name = channel.getName() == null
                ? "" : String.valueOf(channel.getName());
        String description = channel.getDescription() == null
                ? "" : channel.getDescription();
        // Chat-like means the name or description contains a generic chat or instant-message
        // keyword, or a family-specific Chinese category phrase. Families without a case below,
        // including XIAOMI and FCM, match only the generic keywords.
        String identity = (name + " " + description).toLowerCase(Locale.ROOT);

        if (identity.contains("聊天") || identity.contains("即时消息")
                || identity.contains("instant message")) {
            return true;
        }
        switch (family) {
            case OPPO:
                return identity.contains("通讯与服务")
                        || identity.contains("通信与服务");
            case HUAWEI:
            case HONOR:
                return identity.contains("服务与通讯")
                        || identity.contains("服务与通信")
                        || identity.contains("服务通讯")
                        || identity.contains("服务通信");
            case VIVO:
                return identity.contains("系统消息");
            case MEIZU:
                return identity.contains("私信");
            default:
                return false;
        }
    }

    /**
     * 应用回到前台时移除非常驻、非前台服务的通知，并清空本机已投递通知记录。
     */
    public final void clearForegroundTransitionNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE
        );
        if (notificationManager == null) {
            return;
        }
        int cleared = 0;
        int preservedOngoing = 0;
        try {
            // Cancels each notification by tag and ID, so tagged notifications are removed too;
            // getActiveNotifications lists only this app's own notifications.
            for (StatusBarNotification item : notificationManager.getActiveNotifications()) {
                int flags = item.getNotification().flags;
                boolean ongoing = (flags & Notification.FLAG_ONGOING_EVENT) != 0;
                boolean foregroundService = (flags & Notification.FLAG_FOREGROUND_SERVICE) != 0;
                if (ongoing || foregroundService) {
                    preservedOngoing += 1;
                    continue;
                }
                notificationManager.cancel(item.getTag(), item.getId());
                cleared += 1;
            }
        } catch (Throwable error) {
            Log.w(TAG, "foreground transition notification clear failed", error);
            return;
        }
        // The whole record list is removed only after the loop finished; REVISION_KEY and the
        // owner hash are left alone, so later revisions keep increasing.
        clearDeliveredRecords();
        logDebug(
                "foreground transition notification clear: cleared="
                        + cleared + ", preservedOngoing=" + preservedOngoing
        );
    }

    public final void registerForegroundTracking() {
        // Counts started minus stopped activities. During a rotation the old activity stops with
        // isChangingConfigurations true and the new one starts, so the count goes 1, 0, 1 without
        // toggling foreground or clearing notifications.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                if (activityCount == 1 && !configurationChanging) {
                    // On the first visible activity after a real background period, notifications
                    // and the registry are cleared before foreground becomes true.
                    clearForegroundTransitionNotifications();
                    foreground = true;
                    logDebug("appInForeground true");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Recorded before the decrement, so both the check below and the next
                // onActivityStarted know whether this stop belongs to a configuration change.
                configurationChanging = activity.isChangingConfigurations();
                activityCount--;
                if (activityCount == 0 && !configurationChanging) {
                    foreground = false;
                    logDebug("appInForeground false");
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public final void showFallbackNotification(Map<String, Object> map) {
        // Applies cheap filters before any query: a payload without title, desc and ext is
        // skipped, an unresolvable conversation is skipped, and the active conversation is
        // skipped.
        if (!hasDisplayableContent(map)) {
            logDebug("skip local foreground fallback: payload has no displayable content");
            return;
        }

        final String conversationId = resolveConversationId(map);
        if (conversationId.isEmpty()) {
            logDebug("foreground fallback: result=conversation_unknown_suppressed");
            return;
        }

        if (isActiveConversation(conversationId)) {
            logDebug("foreground fallback: conversationType="
                    + (isTopicConversation(conversationId) ? "topic" : "other")
                    + ", result=active_suppressed");
            return;
        }

        // The result arrives either synchronously, when reflection fails, or later from the SDK
        // callback. That is why active conversation and foreground are checked again inside, since
        // both can change meanwhile.
        queryConversationMuted(conversationId, new ResultCallback() {
            @Override
            public void onResult(boolean shouldNotify, boolean muted, String detail) {
                if (!shouldNotify) {
                    logDebug("foreground fallback notification: conversationType="
                            + (isTopicConversation(conversationId) ? "topic" : "other")
                            + ", result=mute_unknown_suppressed, detail=" + detail);
                    return;
                }
                // muted holds the value of isRecvOptNotifiable, which is true for receive options
                // 1 and 2, and for 3 or 4 when no mention was found; those cases are suppressed
                // here.
                if (muted) {
                    logDebug("foreground fallback notification: conversationType="
                            + (isTopicConversation(conversationId) ? "topic" : "other")
                            + ", result=muted, detail=" + detail);
                    return;
                }
                if (isActiveConversation(conversationId)) {
                    logDebug("foreground fallback notification: conversationType="
                            + (isTopicConversation(conversationId) ? "topic" : "other")
                            + ", result=active_suppressed_after_query");
                    return;
                }
                if (!foreground) {
                    logDebug("foreground fallback notification: conversationType="
                            + (isTopicConversation(conversationId) ? "topic" : "other")
                            + ", result=foreground_lost_suppressed");
                    return;
                }
                logDebug("foreground fallback notification: conversationType="
                        + (isTopicConversation(conversationId) ? "topic" : "other")
                        + ", result=allowed, detail=" + detail);
                showForegroundNotification(map, conversationId);
            }
        });
    }

    public final void showForegroundNotification(
            Map<String, Object> map,
            String conversationId
    ) {
        // On API 33+ nothing is posted without the POST_NOTIFICATIONS permission; earlier releases
        // skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "foreground notification skipped: POST_NOTIFICATIONS denied");
            return;
        }

        // Resolving the channel also re-runs ensureNotificationChannels on every post. An empty ID
        // means the device family has no usable channel.
        String channelId = getPrimaryChannelId();
        if (TextUtils.isEmpty(channelId)) {
            logDebug("foreground notification skipped: primary channel unavailable");
            return;
        }

        DisplayContent displayContent = buildDisplayContent(map, conversationId);
        PendingIntent pendingIntent = buildContentIntent(
                map,
                conversationId,
                displayContent.messageId
        );
        // Auto-cancel removes the notification when it is tapped, but its registry record stays
        // until it is pruned, revoked, cleared by conversation, or cleared at the foreground
        // transition.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(displayContent.title)
                        .setContentText(displayContent.description)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(displayContent.description))
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setAutoCancel(true);

        // 以消息 ID 的哈希作为通知 ID，便于撤回时按 ID 取消
        int notificationId = displayContent.messageId.hashCode();
        // Posting under an ID already in use replaces that notification, so a repeated message ID
        // updates one entry instead of stacking.
        NotificationManagerCompat.from(this).notify(
                notificationId,
                builder.build()
        );
        // Registered after notify, so revocation and per-conversation clearing can find it later.
        // Without a bound owner, no record is made, and only the foreground-transition clear
        // removes it.
        recordDeliveredNotification(conversationId, displayContent.messageId, notificationId);
        logDebug("foreground local notification posted: messageId="
                + displayContent.messageId
                + ", conversationId=" + conversationId
                + ", title=" + displayContent.title);
    }

    public final DisplayContent buildDisplayContent(
            Map<String, Object> map,
            String conversationId
    ) {
        // Builds the title and body from payload fields, ext JSON and the topic-name cache. For a
        // topic the title is the topic name from the payload, then from the cache, then a fixed
        // community label. Otherwise it is the category label plus the sender; for example,
        // c2c_alice with senderName Bob gives 普通聊天 · Bob. A non-generic raw title overrides this
        // only for non-topic conversations.
        String rawTitle = valueOrDefault(map.get("title"), "");
        String desc = valueOrDefault(map.get("desc"), "");
        // Without a messageID, the current time in milliseconds becomes the message ID, which a
        // later revocation is unlikely to match.
        String messageId = valueOrDefault(map.get("messageID"), String.valueOf(System.currentTimeMillis()));
        JSONObject extJson = parseJsonObject(valueOrDefault(map.get("ext"), ""));

        boolean isTopic = isTopicConversation(conversationId);
        String topicNamePayload = isTopic ? resolveTopicName(map, extJson, conversationId) : "";
        String topicNameCached = isTopic ? getCachedTopicName(conversationId) : "";
        String topicName = firstNonBlank(topicNamePayload, topicNameCached);

        String senderName = resolveSenderName(map, extJson, conversationId);
        String categoryLabel = resolveCategoryLabel(map, extJson, conversationId);

        String title;
        if (isTopic) {
            title = !topicName.isEmpty() ? topicName : "社群消息";
        } else {
            // The sender is appended only when it is non-empty and differs from the category
            // label.
            boolean canShowSender = !senderName.isEmpty() && !senderName.equals(categoryLabel);
            title = canShowSender ? categoryLabel + " · " + senderName : categoryLabel;
        }

        // 标题兜底
        if (title.isEmpty()) {
            title = "在线消息";
        }

        // 非话题会话且原始标题不是通用提示时，直接使用原始标题
        boolean titleGeneric = isGenericTitle(rawTitle);
        if (!isTopic && !titleGeneric) {
            title = rawTitle;
        }

        // 正文为通用提示（或话题会话中为话题标识）时，改用按发送者生成的描述
        boolean replaceBody = isGenericBody(desc);
        if (isTopic) {
            // For topics, a body that is just the topic ID, with or without group_ and #
            // characters, is also replaced.
            replaceBody = replaceBody || matchesTopicConversation(desc, conversationId);
        }
        if (replaceBody) {
            desc = senderName.isEmpty() ? "收到一条新消息" : "来自 " + senderName + " 的新消息";
        }

        // This block only logs which source supplied the topic title; it does not change the
        // returned content.
        if (isTopic) {
            String titleSource = !topicNamePayload.isEmpty()
                    ? "payload"
                    : (!topicNameCached.isEmpty() ? "cache" : "fallback");
            boolean identifierFiltered = isTopicIdentifierMatch(rawTitle, conversationId) || "社群话题".equals(rawTitle);
            logDebug("topic display resolved: conversationType=topic, titleSource="
                    + titleSource + ", identifierFiltered=" + identifierFiltered);
        }

        return new DisplayContent(title, desc, messageId);
    }

    public final String resolveConversationId(Map<String, Object> map) {
        // The order of attempts is: an explicit conversation ID prefixed group_; the entity
        // object; an explicit c2c_ ID; a group ID; a user ID; and finally the ext JSON. Group IDs
        // come before user IDs, so {groupID: g1, userID: u1} resolves to group_g1. An explicit ID
        // with neither prefix is not returned as it is; the search continues and may end empty.
        String best = normalizeConversationId(firstNonBlank(
                valueOrDefault(map.get("conversationID"), ""),
                valueOrDefault(map.get("conversationId"), ""),
                valueOrDefault(map.get("conversation_id"), "")
        ));

        if (!best.startsWith("group_")) {
            // The entity is consulted even when an explicit c2c_ ID exists, so an ID derived from
            // the entity takes precedence over it.
            String fromEntity = resolveConversationFromEntity(map.get("entity"));
            if (!fromEntity.isEmpty()) {
                return fromEntity;
            }

            if (!best.startsWith("c2c_")) {
                String groupId = firstNonBlank(
                        valueOrDefault(map.get("groupID"), ""),
                        valueOrDefault(map.get("groupId"), ""),
                        valueOrDefault(map.get("group_id"), "")
                );
                if (!groupId.isEmpty()) {
                    return normalizeConversationId("group_" + groupId);
                }
                String userId = firstNonBlank(
                        valueOrDefault(map.get("userID"), ""),
                        valueOrDefault(map.get("userId"), ""),
                        valueOrDefault(map.get("user_id"), "")
                );
                if (!userId.isEmpty()) {
                    return normalizeConversationId("c2c_" + userId);
                }

                return resolveConversationFromJson(parseJsonObject(
                        valueOrDefault(map.get("ext"), "")));
            }
        }

        return best;
    }

    public final String resolveConversationFromEntity(Object entity) {
        // Map and JSONObject entities follow the same rules: an explicit conversation ID, or else
        // chatType 1 prefixes c2c_ and chatType 2 prefixes group_ to sender. toInt also parses
        // numeric strings, so chatType "2" with sender g7 gives group_g7. Anything else yields an
        // empty string.
        if (entity instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) entity;
            String conversationId = normalizeConversationId(firstNonBlank(
                    valueOrDefault(map.get("conversationID"), ""),
                    valueOrDefault(map.get("conversationId"), ""),
                    valueOrDefault(map.get("conversation_id"), "")
            ));
            if (!conversationId.isEmpty()) {
                return conversationId;
            }

            int chatType = toInt(map.get("chatType"));
            String sender = valueOrDefault(map.get("sender"), "");
            if ((chatType == 1 || chatType == 2) && !sender.isEmpty()) {
                return normalizeConversationId((chatType == 1 ? "c2c_" : "group_") + sender);
            }
        } else if (entity instanceof JSONObject) {
            JSONObject object = (JSONObject) entity;
            String conversationId = normalizeConversationId(firstNonBlank(
                    valueOrDefault(object.opt("conversationID"), ""),
                    valueOrDefault(object.opt("conversationId"), ""),
                    valueOrDefault(object.opt("conversation_id"), "")
            ));
            if (!conversationId.isEmpty()) {
                return conversationId;
            }

            int chatType = toInt(object.opt("chatType"));
            String sender = valueOrDefault(object.opt("sender"), "");
            if ((chatType == 1 || chatType == 2) && !sender.isEmpty()) {
                return normalizeConversationId((chatType == 1 ? "c2c_" : "group_") + sender);
            }
        }
        return "";
    }

    public final String resolveConversationFromJson(JSONObject json) {
        if (json == null) {
            return "";
        }

        // Same precedence as resolveConversationId, applied to a JSON object. When nothing
        // matches, it recurses into an ext field given either as an object or as a JSON string, so
        // nested ext layers are searched until one has no ext.
        String conversationId = normalizeConversationId(firstNonBlank(
                valueOrDefault(json.opt("conversationID"), ""),
                valueOrDefault(json.opt("conversationId"), ""),
                valueOrDefault(json.opt("conversation_id"), "")
        ));
        if (!conversationId.startsWith("group_")) {
            String fromEntity = resolveConversationFromEntity(json.opt("entity"));
            if (!fromEntity.isEmpty()) {
                return fromEntity;
            }

            if (!conversationId.startsWith("c2c_")) {
                String groupId = firstNonBlank(
                        valueOrDefault(json.opt("groupID"), ""),
                        valueOrDefault(json.opt("groupId"), ""),
                        valueOrDefault(json.opt("group_id"), "")
                );
                if (!groupId.isEmpty()) {
                    return normalizeConversationId("group_" + groupId);
                }

                String userId = firstNonBlank(
                        valueOrDefault(json.opt("userID"), ""),
                        valueOrDefault(json.opt("userId"), ""),
                        valueOrDefault(json.opt("user_id"), "")
                );
                if (!userId.isEmpty()) {
                    return normalizeConversationId("c2c_" + userId);
                }

                Object ext = json.opt("ext");
                if (ext instanceof JSONObject) {
                    return resolveConversationFromJson((JSONObject) ext);
                }
                if (ext instanceof String) {
                    JSONObject extJson = parseJsonObject((String) ext);
                    return extJson == null ? "" : resolveConversationFromJson(extJson);
                }
                // An explicit ID with neither prefix is dropped here too, and the result is an
                // empty string.
                return "";
            }
        }
        return conversationId;
    }

    public final String resolveSenderName(
            Map<String, Object> map,
            JSONObject extJson,
            String conversationId
    ) {
        // Falls back through the payload name fields, which include raw sender and user IDs, then
        // the ext JSON. After that it uses the topic name for topics, the group ID for groups, and
        // the peer ID for c2c_; for example, c2c_u9 with no name fields yields u9.
        String fromMap = firstNonBlank(
                valueOrDefault(map.get("senderName"), ""),
                valueOrDefault(map.get("sender_name"), ""),
                valueOrDefault(map.get("sender"), ""),
                valueOrDefault(map.get("nickname"), ""),
                valueOrDefault(map.get("nickName"), ""),
                valueOrDefault(map.get("userID"), ""),
                valueOrDefault(map.get("userId"), ""),
                valueOrDefault(map.get("user_id"), "")
        );
        if (!fromMap.isEmpty()) {
            return fromMap;
        }

        String fromExt = firstJsonString(
                extJson,
                "senderName",
                "sender_name",
                "sender",
                "nickname",
                "nickName",
                "userID",
                "userId",
                "user_id"
        );
        if (!fromExt.isEmpty()) {
            return fromExt;
        }

        if (isTopicConversation(conversationId)) {
            return resolveTopicName(map, extJson, conversationId);
        }

        if (conversationId.startsWith("group_")) {
            return firstNonBlank(
                    valueOrDefault(map.get("groupID"), ""),
                    valueOrDefault(map.get("groupId"), ""),
                    valueOrDefault(map.get("group_id"), ""),
                    firstJsonString(extJson, "groupID", "groupId", "group_id"),
                    stripConversationPrefix(conversationId)
            );
        }
        if (conversationId.startsWith("c2c_")) {
            return stripConversationPrefix(conversationId);
        }
        return "";
    }

    public final String resolveCategoryLabel(
            Map<String, Object> map,
            JSONObject extJson,
            String conversationId
    ) {
        // Returns a fixed Chinese label: community for topics, group chat for other group_ IDs,
        // product chat for peers matched by isVirtualOrderConversation or for biz types buy, sell,
        // product or trading, normal chat for other c2c_ IDs, and a generic online-message label
        // otherwise. bizType is consulted only for IDs that are not group_.
        if (conversationId.startsWith("group_")) {
            if (conversationId.contains(TOPIC_MARKER)) {
                return "社群消息";
            }
            return "群聊消息";
        }

        String peerId = conversationId.startsWith("c2c_") ? stripConversationPrefix(conversationId) : "";
        String bizType = firstNonBlank(
                valueOrDefault(map.get("bizType"), ""),
                valueOrDefault(map.get("biz_type"), ""),
                firstJsonString(extJson, "bizType", "biz_type")
        ).toLowerCase();

        // Any peer starting with v_ gives product chat regardless of bizType, so peerId v_123 is
        // labelled product chat.
        if (isVirtualOrderConversation(peerId)
                || "buy".equals(bizType) || "sell".equals(bizType)
                || "product".equals(bizType) || "trading".equals(bizType)) {
            return "商品聊天";
        }
        if (conversationId.startsWith("c2c_")) {
            return "普通聊天";
        }
        return "在线消息";
    }

    public final JSONObject parseJsonObject(String raw) {
        // Returns null for blank input or for text that is not a JSON object. A second attempt
        // strips one pair of surrounding quotes and unescapes quotes and backslashes, so ext
        // delivered as a quoted, escaped JSON string still parses.
        String safeRaw = raw == null ? "" : raw.trim();
        if (safeRaw.isEmpty()) {
            return null;
        }

        try {
            return new JSONObject(safeRaw);
        } catch (Throwable ignored) {
            try {
                String unwrapped = unquote(safeRaw);
                return unwrapped.isEmpty() ? null : new JSONObject(unwrapped);
            } catch (Throwable ignoredAgain) {
                return null;
            }
        }
    }

    public final String firstJsonString(JSONObject json, String... keys) {
        // Returns the first non-blank value among the keys in order. Only if none is found does it
        // descend into ext, given as an object or as a parsed string, and repeat the same search.
        // A null object yields an empty string, so callers may pass a missing ext.
        if (json == null || keys == null) {
            return "";
        }
        for (String key : keys) {
            String value = valueOrDefault(json.opt(key), "");
            if (!value.isEmpty()) {
                return value;
            }
        }

        Object ext = json.opt("ext");
        if (ext instanceof JSONObject) {
            return firstJsonString((JSONObject) ext, keys);
        }
        if (ext instanceof String) {
            JSONObject extJson = parseJsonObject((String) ext);
            return extJson == null ? "" : firstJsonString(extJson, keys);
        }
        return "";
    }

    public final PendingIntent buildContentIntent(
            Map<String, Object> payload,
            String conversationId,
            String messageId
    ) {
        // The intent carries the raw ext, the user ID, the group ID (taken from the part after
        // group_ when absent), the normalized conversation ID and the message ID.
        String safeConversationId = normalizeConversationId(conversationId);
        String userId = firstNonBlank(
                valueOrDefault(payload.get("userID"), ""),
                valueOrDefault(payload.get("userId"), ""),
                valueOrDefault(payload.get("user_id"), "")
        );
        String groupId = firstNonBlank(
                valueOrDefault(payload.get("groupID"), ""),
                valueOrDefault(payload.get("groupId"), ""),
                valueOrDefault(payload.get("group_id"), "")
        );
        if (groupId.isEmpty() && safeConversationId.startsWith("group_")) {
            groupId = safeConversationId.substring("group_".length()).trim();
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(FOREGROUND_CLICK_ACTION);
        // CLEAR_TOP together with SINGLE_TOP lets an existing MainActivity at the top of its task
        // receive the intent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(PUSH_EXT_KEY, valueOrDefault(payload.get("ext"), ""));
        intent.putExtra(PUSH_USER_ID_KEY, userId);
        intent.putExtra(PUSH_GROUP_ID_KEY, groupId);
        intent.putExtra(PUSH_CONVERSATION_ID_KEY, safeConversationId);
        intent.putExtra(PUSH_MESSAGE_ID_KEY, messageId);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // The request code is messageId.hashCode(), so different messages get separate
        // PendingIntents; with FLAG_UPDATE_CURRENT, a later post with the same message ID
        // overwrites the extras of the earlier one.
        return PendingIntent.getActivity(this, messageId.hashCode(), intent, flags);
    }

    public final void openMainActivityFromPush(String ext) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(FOREGROUND_CLICK_ACTION);
        // startActivity from the Application context requires FLAG_ACTIVITY_NEW_TASK; a failing
        // start is only logged, so the Flutter notification still runs.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(PUSH_EXT_KEY, ext == null ? "" : ext);
        try {
            startActivity(intent);
            logDebug("open MainActivity from push click");
        } catch (Throwable throwable) {
            Log.e(TAG, "open MainActivity from push click failed", throwable);
        }
    }

    public final String stripConversationPrefix(String conversationId) {
        // Removes one c2c_ or group_ prefix after normalizing. Normalization adds group_ to
        // unprefixed topic IDs, so a bare topic ID comes back unchanged.
        String safeConversationId = normalizeConversationId(conversationId);
        if (safeConversationId.startsWith("c2c_")) {
            return safeConversationId.substring("c2c_".length()).trim();
        }
        if (safeConversationId.startsWith("group_")) {
            return safeConversationId.substring("group_".length()).trim();
        }
        return safeConversationId;
    }

    public final boolean hasDisplayableContent(Map<String, Object> map) {
        // One non-blank value among title, desc and ext is enough, because buildDisplayContent
        // supplies fixed fallbacks for any missing title or body.
        String title = valueOrDefault(map.get("title"), "");
        String desc = valueOrDefault(map.get("desc"), "");
        String ext = valueOrDefault(map.get("ext"), "");
        return !title.isEmpty() || !desc.isEmpty() || !ext.isEmpty();
    }

    public final String firstNonBlank(String... values) {
        // Returns the first non-blank argument, trimmed. Null entries are skipped, and no match or
        // a null array yields an empty string.
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) {
                return value.trim();
            }
        }
        return "";
    }

    public final String unquote(String text) {
        // Strips one matching pair of double or single quotes, then unescapes backslash-quote and
        // double backslash. The unescaping runs even when no surrounding quotes were present.
        String value = text == null ? "" : text.trim();
        if (value.length() < 2) {
            return value;
        }
        if ((value.startsWith("\"") && value.endsWith("\""))
                || (value.startsWith("'") && value.endsWith("'"))) {
            value = value.substring(1, value.length() - 1);
        }
        return value.replace("\\\"", "\"").replace("\\\\", "\\");
    }

    public final int toInt(Object value) {
        // Numbers are truncated by intValue, so 2.9 gives 2. Strings must parse as a plain
        // integer; otherwise the result is 0, the same as for null or blank input, so callers
        // cannot tell a failed parse from a real 0.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = valueOrDefault(value, "");
        if (text.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public final String valueOrDefault(Object value, String fallback) {
        // Converts any object with String.valueOf and trims the result. Null, blank and
        // whitespace-only values give the fallback; a JSONObject.NULL value turns into the text
        // null, not the fallback.
        String text = value == null ? "" : String.valueOf(value).trim();
        return text.isEmpty() ? fallback : text;
    }

    public final boolean isActiveConversation(String conversationId) {
        // Both sides are normalized, so an unprefixed topic ID matches its group_ form. An empty
        // argument or an empty active conversation never matches.
        String normalized = normalizeConversationId(conversationId);
        if (normalized.isEmpty()) {
            return false;
        }
        synchronized (this) {
            String active = normalizeConversationId(activeConversationId);
            return !active.isEmpty() && active.equals(normalized);
        }
    }

    public final boolean isTopicConversation(String conversationId) {
        // Expects an already normalized ID: an unprefixed topic ID returns false here.
        return !conversationId.isEmpty()
                && conversationId.startsWith("group_")
                && conversationId.contains(TOPIC_MARKER);
    }

    public final String extractCommunityId(String conversationId) {
        // Returns the text before the topic marker, or empty when the marker is absent or at index
        // 0. queryTopicMuted passes the topic ID without group_, so for group_G1@TOPIC#_T2 this
        // yields G1.
        String normalized = valueOrDefault(conversationId, "");
        int idx = normalized.indexOf(TOPIC_MARKER);
        if (idx <= 0) {
            return "";
        }
        return normalized.substring(0, idx).trim();
    }

    public final String extractTopicId(String conversationId) {
        // Returns the normalized ID without group_, but only when it still contains the topic
        // marker; for example, group_G1@TOPIC#_T2 gives G1@TOPIC#_T2, and group_G1 gives empty.
        String normalized = normalizeConversationId(conversationId);
        if (!normalized.startsWith("group_")) {
            return "";
        }
        String topicId = normalized.substring("group_".length()).trim();
        return topicId.contains(TOPIC_MARKER) ? topicId : "";
    }

    public final String resolveTopicName(
            Map<String, Object> map,
            JSONObject extJson,
            String conversationId
    ) {
        // Searches payload fields first, then ext with its nested ext, then ext.meta given as an
        // object or a JSON string, and returns the first candidate that survives
        // sanitizeTopicName. Sanitizing happens after firstNonBlank has chosen one field per
        // source, so if topicName holds the raw topic ID, a valid groupName in the same map is not
        // tried.
        String fromMap = sanitizeTopicName(firstNonBlank(
                valueOrDefault(map.get("topicName"), ""),
                valueOrDefault(map.get("topic_name"), ""),
                valueOrDefault(map.get("topicTitle"), ""),
                valueOrDefault(map.get("topic_title"), ""),
                valueOrDefault(map.get("topic"), ""),
                valueOrDefault(map.get("groupName"), ""),
                valueOrDefault(map.get("group_name"), ""),
                valueOrDefault(map.get("conversationName"), ""),
                valueOrDefault(map.get("conversation_name"), ""),
                valueOrDefault(map.get("showName"), ""),
                valueOrDefault(map.get("show_name"), "")
        ), conversationId);
        if (!fromMap.isEmpty()) {
            return fromMap;
        }

        String fromExt = sanitizeTopicName(firstJsonString(
                extJson,
                "topicName",
                "topic_name",
                "topicTitle",
                "topic_title",
                "topic",
                "groupName",
                "group_name",
                "conversationName",
                "conversation_name",
                "showName",
                "show_name"
        ), conversationId);
        if (!fromExt.isEmpty()) {
            return fromExt;
        }

        JSONObject metaObject = extJson == null ? null : extJson.optJSONObject("meta");
        if (metaObject == null && extJson != null) {
            Object metaValue = extJson.opt("meta");
            if (metaValue instanceof String) {
                metaObject = parseJsonObject((String) metaValue);
            }
        }
        String fromMeta = sanitizeTopicName(firstJsonString(
                metaObject,
                "title",
                "topicName",
                "topic_name"
        ), conversationId);
        if (!fromMeta.isEmpty()) {
            return fromMeta;
        }

        return "";
    }

    public final String sanitizeTopicName(String raw, String conversationId) {
        // Removes every #, then rejects empty values, the two fixed generic labels, anything
        // containing @TGS in any letter case, and values that equal or contain the topic ID or
        // marker. For group_G1@TOPIC#_T2, the raw name G1@TOPIC#_T2 becomes G1@TOPIC_T2, which
        // equals the #-free topic ID and is rejected, while Design is returned.
        String value = valueOrDefault(raw, "").replace("#", "").trim();
        if (value.isEmpty() || "社群话题".equals(value) || "社群消息".equals(value)) {
            return "";
        }
        if (value.toUpperCase().contains("@TGS")) {
            return "";
        }

        String topicId = extractTopicId(conversationId);
        if (!topicId.isEmpty()) {
            String topicNoHash = valueOrDefault(topicId, "").replace("#", "").trim();
            String markerNoHash = TOPIC_MARKER.replace("#", "");
            if (value.equals(topicNoHash)
                    || value.equals("group_" + topicNoHash)
                    || value.contains(TOPIC_MARKER)
                    || value.contains(markerNoHash)) {
                return "";
            }
        }
        return value;
    }

    public final boolean isGenericTitle(String title) {
        // Empty titles, and titles containing push-notification wording in Chinese or English,
        // count as generic. A generic raw title never replaces the computed one.
        String lower = valueOrDefault(title, "").toLowerCase();
        if (lower.isEmpty()) {
            return true;
        }
        return lower.contains("在线推送") || lower.contains("新消息") || lower.contains("消息通知")
                || lower.contains("notification") || lower.contains("push");
    }

    public final boolean isGenericBody(String body) {
        // Empty bodies, and bodies with generic new-message wording, count as generic. Any body
        // containing the English word message qualifies, and it is then replaced by a line built
        // from the sender.
        String lower = valueOrDefault(body, "").toLowerCase();
        if (lower.isEmpty()) {
            return true;
        }
        return lower.contains("收到一条") || lower.contains("新消息") || lower.contains("在线推送")
                || lower.contains("message") || lower.contains("notification");
    }

    public final boolean matchesTopicConversation(String rawValue, String conversationId) {
        // True when the value is the topic ID, or group_ plus the topic ID, compared both as given
        // and with # characters removed.
        String value = valueOrDefault(rawValue, "");
        String topicId = extractTopicId(conversationId);
        if (value.isEmpty() || topicId.isEmpty()) {
            return false;
        }

        String normalizedValue = value.replace("#", "").trim();
        String normalizedTopic = topicId.replace("#", "").trim();
        return value.equals(topicId)
                || value.equals("group_" + topicId)
                || normalizedValue.equals(normalizedTopic)
                || normalizedValue.equals("group_" + normalizedTopic);
    }

    public final boolean isTopicIdentifierMatch(String candidate, String conversationId) {
        // Like matchesTopicConversation, but also true for any value containing the topic marker;
        // in this class its result only feeds a debug log.
        String value = valueOrDefault(candidate, "");
        if (value.isEmpty()) {
            return false;
        }

        String topicId = extractTopicId(conversationId);
        if (topicId.isEmpty()) {
            return false;
        }

        String normalizedValue = value.replace("#", "").trim();
        String normalizedTopic = topicId.replace("#", "").trim();
        return value.equals(topicId)
                || value.equals("group_" + topicId)
                || value.contains(TOPIC_MARKER)
                || (!normalizedValue.isEmpty()
                && (normalizedValue.equals(normalizedTopic)
                || normalizedValue.equals("group_" + normalizedTopic)));
    }

    public final String normalizeConversationId(String conversationId) {
        // Trims the ID, keeps c2c_ and group_ IDs as they are, and adds group_ only to IDs
        // containing the topic marker. Other unprefixed IDs pass through unchanged: G1@TOPIC#_T2
        // becomes group_G1@TOPIC#_T2, while alice stays alice.
        String value = valueOrDefault(conversationId, "");
        if (value.isEmpty()) {
            return "";
        }
        if (value.startsWith("c2c_") || value.startsWith("group_")) {
            return value;
        }
        if (value.contains(TOPIC_MARKER)) {
            return "group_" + value;
        }
        return value;
    }

    public final boolean isVirtualOrderConversation(String userId) {
        String value = valueOrDefault(userId, "");
        // Any trimmed ID starting with v_ matches, for example v_ord_9 or v_x; null or blank gives
        // false.
        return value.startsWith("v_ord_")
                || value.startsWith("v_sell")
                || value.startsWith("v_buy")
                || value.startsWith("v_");
    }

    // 通过反射查询会话的消息接收选项
    public final void queryConversationMuted(
            String conversationId,
            ResultCallback callback
    ) {
        try {
            Class<?> managerClass = V2TIMManager.class;
            // getInstance and getConversationManager are looked up by name; a missing method
            // throws and ends in the catch below, which reports the failure.
            Method getInstanceMethod = managerClass.getMethod("getInstance");
            Object instance = getInstanceMethod.invoke(null);
            if (instance == null) {
                callback.onResult(false, false, "manager_instance_null");
                return;
            }

            Method getConversationManagerMethod = managerClass.getMethod("getConversationManager");
            Object conversationManager = getConversationManagerMethod.invoke(instance);
            if (conversationManager == null) {
                callback.onResult(false, false, "conversation_manager_null");
                return;
            }

            Method getConversationMethod = conversationManager.getClass().getMethod(
                    "getConversation",
                    String.class,
                    V2TIMValueCallback.class
            );
            // The SDK callback is a dynamic proxy of V2TIMValueCallback, so onSuccess and onError
            // reach handleConversationRecvOpt by method name.
            InvocationHandler handler = (proxy, method, invokeArgs) ->
                    handleConversationRecvOpt(conversationId, callback, proxy, method, invokeArgs);
            Object callbackProxy = Proxy.newProxyInstance(
                    V2TIMValueCallback.class.getClassLoader(),
                    new Class[]{V2TIMValueCallback.class},
                    handler
            );
            getConversationMethod.invoke(conversationManager, conversationId, callbackProxy);
        } catch (Throwable throwable) {
            Log.w(TAG, "queryConversationMuted reflection failed: " + throwable);
            callback.onResult(false, false, "reflection_error=" + throwable.getClass().getSimpleName());
        }
    }

    // 通过反射查询社群话题的消息接收选项
    public final void queryTopicMuted(
            String conversationId,
            ResultCallback callback
    ) {
        String topicId = extractTopicId(conversationId);
        if (topicId.isEmpty()) {
            callback.onResult(false, false, "topic_id_empty");
            return;
        }

        // The topic ID is passed without group_, so the community ID is the part before the
        // marker. Either ID being empty ends the query with shouldNotify false.
        String communityId = extractCommunityId(topicId);
        if (communityId.isEmpty()) {
            callback.onResult(false, false, "community_id_empty");
            return;
        }

        try {
            Class<?> managerClass = V2TIMManager.class;
            Method getInstanceMethod = managerClass.getMethod("getInstance");
            Object instance = getInstanceMethod.invoke(null);
            if (instance == null) {
                callback.onResult(false, false, "manager_instance_null");
                return;
            }

            // getCommunityManager is preferred; getGroupManager is used when that method is
            // missing, throws, or returns null.
            Object topicManager = null;
            try {
                Method getCommunityManagerMethod = managerClass.getMethod("getCommunityManager");
                topicManager = getCommunityManagerMethod.invoke(instance);
            } catch (Throwable ignored) {
            }
            if (topicManager == null) {
                Method getGroupManagerMethod = managerClass.getMethod("getGroupManager");
                topicManager = getGroupManagerMethod.invoke(instance);
            }
            if (topicManager == null) {
                callback.onResult(false, false, "topic_manager_null");
                return;
            }

            InvocationHandler handler = (proxy, method, invokeArgs) ->
                    handleTopicRecvOpt(topicId, conversationId, callback, proxy, method, invokeArgs);
            Object callbackProxy = Proxy.newProxyInstance(
                    V2TIMValueCallback.class.getClassLoader(),
                    new Class[]{V2TIMValueCallback.class},
                    handler
            );
            Method getTopicInfoListMethod = null;
            // Takes the first public getTopicInfoList with three parameters whose first parameter
            // is a String.
            for (Method method : topicManager.getClass().getMethods()) {
                if (!"getTopicInfoList".equals(method.getName())) {
                    continue;
                }
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 3 && String.class.isAssignableFrom(parameterTypes[0])) {
                    getTopicInfoListMethod = method;
                    break;
                }
            }
            if (getTopicInfoListMethod == null) {
                callback.onResult(false, false, "topic_method_missing");
                return;
            }

            Class<?>[] parameterTypes = getTopicInfoListMethod.getParameterTypes();
            // When the second parameter accepts an ArrayList, a mutable list holding the single
            // topic ID is passed; otherwise an immutable singletonList is passed.
            if (parameterTypes.length > 1 && parameterTypes[1].isAssignableFrom(ArrayList.class)) {
                ArrayList<String> topicIds = new ArrayList<>();
                topicIds.add(topicId);
                getTopicInfoListMethod.invoke(topicManager, communityId, topicIds, callbackProxy);
            } else {
                getTopicInfoListMethod.invoke(
                        topicManager,
                        communityId,
                        Collections.singletonList(topicId),
                        callbackProxy
                );
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "queryTopicMutedByTopicInfo reflection failed: " + throwable);
            callback.onResult(
                    false,
                    false,
                    "topic_reflection_error=" + throwable.getClass().getSimpleName()
            );
        }
    }

    public final Object handleConversationRecvOpt(
            String conversationId,
            ResultCallback callback,
            Object proxy,
            Method method,
            Object[] args
    ) throws Throwable {
        // For topic conversations, both outcomes of getConversation defer to queryTopicMuted. The
        // callback is wrapped so the conversation-level result prefixes the topic detail, and the
        // topic query alone decides shouldNotify and muted. Every proxied method returns null.
        String methodName = method.getName();
        if ("onSuccess".equals(methodName)) {
            Object conversationInfo = args != null && args.length > 0 ? args[0] : null;
            // recvOpt is -1 when the info is missing or lacks getRecvOpt; for non-topic
            // conversations that leads to shouldNotify false below.
            int recvOpt = resolveRecvOpt(conversationInfo);
            if (isTopicConversation(conversationId)) {
                queryTopicMuted(
                        conversationId,
                        new ConversationRecvOptCallback(callback, recvOpt)
                );
                return null;
            }

            if (recvOpt < 0) {
                callback.onResult(false, false, "conversation_recvOpt_unavailable");
                return null;
            }
            boolean hasMention = hasMention(conversationInfo);
            callback.onResult(
                    true,
                    isRecvOptNotifiable(recvOpt, hasMention),
                    "conversation_recvOpt=" + recvOpt + ",has_mention=" + hasMention
            );
        } else if ("onError".equals(methodName)) {
            // Error arguments are read by position, code first and description second, defaulting
            // to -1 and an empty string when absent.
            int errorCode = args != null && args.length > 0 ? toInt(args[0]) : -1;
            String errorMessage = args != null && args.length > 1 ? valueOrDefault(args[1], "") : "";
            if (isTopicConversation(conversationId)) {
                queryTopicMuted(
                        conversationId,
                        new QueryErrorCallback(callback, errorCode, errorMessage)
                );
                return null;
            }
            callback.onResult(false, false, "conversation_query_error=" + errorCode + ",desc=" + errorMessage);
        }
        return null;
    }

    public final Object handleTopicRecvOpt(
            String topicId,
            String conversationId,
            ResultCallback callback,
            Object proxy,
            Method method,
            Object[] args
    ) throws Throwable {
        // On success the topic name is cached before callback.onResult runs, so the notification
        // built in that same callback chain can already use it.
        String methodName = method.getName();
        if ("onSuccess".equals(methodName)) {
            Object topicInfoData = args != null && args.length > 0 ? args[0] : null;
            String topicName = resolveTopicTitle(topicInfoData, topicId, conversationId);
            if (!topicName.isEmpty()) {
                cacheTopicName(conversationId, topicName);
            }

            // recvOpt and mentions are read from the entry whose topic ID matches; with no such
            // entry, recvOpt is -1 and the notification is suppressed.
            Object topicInfo = findTopicInfo(topicInfoData, topicId);
            int recvOpt = extractRecvOpt(topicInfo);
            if (recvOpt < 0) {
                callback.onResult(false, false, "topic_recvOpt_unavailable");
                return null;
            }
            boolean hasMention = hasMention(topicInfo);
            callback.onResult(
                    true,
                    isRecvOptNotifiable(recvOpt, hasMention),
                    "topic_recvOpt=" + recvOpt + ",has_mention=" + hasMention
            );
        } else if ("onError".equals(methodName)) {
            int errorCode = args != null && args.length > 0 ? toInt(args[0]) : -1;
            String errorMessage = args != null && args.length > 1 ? valueOrDefault(args[1], "") : "";
            callback.onResult(false, false, "topic_query_error=" + errorCode + ",desc=" + errorMessage);
        }
        return null;
    }

    public final int extractRecvOpt(Object topicInfo) {
        // Returns -1 when the object is null, or when getRecvOpt is missing or returns null; any
        // other value goes through toInt, so a non-numeric value gives 0.
        if (topicInfo == null) {
            return -1;
        }
        Object recvOpt = invokeNoArgGetter(topicInfo, "getRecvOpt");
        return recvOpt == null ? -1 : toInt(recvOpt);
    }

    public final String resolveTopicTitle(
            Object data,
            String topicId,
            String conversationId
    ) {
        // Walks an Iterable or an array of results, unwrapping each with getTopicInfo. For the
        // first entry whose topic ID equals topicId, it returns the sanitized name from the topic
        // info or from the outer result. It stops at that entry even when the name is rejected and
        // comes back empty.
        Iterable<?> iterable;
        if (data instanceof Iterable) {
            iterable = (Iterable<?>) data;
        } else if (data instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            Collections.addAll(list, (Object[]) data);
            iterable = list;
        } else {
            return "";
        }

        for (Object info : iterable) {
            if (info == null) {
                continue;
            }
            Object topicInfo = invokeNoArgGetter(info, "getTopicInfo");
            if (topicInfo == null) {
                continue;
            }
            String infoTopicId = firstNonBlank(
                    valueOrDefault(invokeNoArgGetter(topicInfo, "getTopicID"), ""),
                    valueOrDefault(invokeNoArgGetter(topicInfo, "getTopicId"), "")
            );
            // topicId here has no group_ prefix, the same form that was passed to
            // getTopicInfoList.
            if (!topicId.equals(infoTopicId)) {
                continue;
            }

            String title = firstNonBlank(
                    valueOrDefault(invokeNoArgGetter(topicInfo, "getTopicName"), ""),
                    valueOrDefault(invokeNoArgGetter(topicInfo, "getName"), ""),
                    valueOrDefault(invokeNoArgGetter(info, "getTopicName"), ""),
                    valueOrDefault(invokeNoArgGetter(info, "getName"), "")
            );
            return sanitizeTopicName(title, conversationId);
        }
        return "";
    }

    public final Object findTopicInfo(Object data, String topicId) {
        // Uses the same traversal as resolveTopicTitle, but returns the inner topic info object,
        // which extractRecvOpt and hasMention then read.
        Iterable<?> iterable;
        if (data instanceof Iterable) {
            iterable = (Iterable<?>) data;
        } else if (data instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            Collections.addAll(list, (Object[]) data);
            iterable = list;
        } else {
            return null;
        }

        for (Object info : iterable) {
            if (info == null) {
                continue;
            }
            Object topicInfo = invokeNoArgGetter(info, "getTopicInfo");
            if (topicInfo == null) {
                continue;
            }
            String infoTopicId = firstNonBlank(
                    valueOrDefault(invokeNoArgGetter(topicInfo, "getTopicID"), ""),
                    valueOrDefault(invokeNoArgGetter(topicInfo, "getTopicId"), "")
            );
            if (topicId.equals(infoTopicId)) {
                return topicInfo;
            }
        }
        return null;
    }

    public final int resolveRecvOpt(Object conversationInfo) {
        // Reads getRecvOpt reflectively in exactly the same way as for topic info.
        return extractRecvOpt(conversationInfo);
    }

    public final boolean hasMention(Object info) {
        // True when getGroupAtInfoList returns an Iterable containing any entry whose getAtType is
        // 1, 2 or 3. A missing getter, a non-Iterable result, or only other types give false.
        if (info == null) {
            return false;
        }
        Object atInfoList = invokeNoArgGetter(info, "getGroupAtInfoList");
        if (!(atInfoList instanceof Iterable)) {
            return false;
        }
        for (Object atInfo : (Iterable<?>) atInfoList) {
            int atType = toInt(invokeNoArgGetter(atInfo, "getAtType"));
            if (atType == 1 || atType == 2 || atType == 3) {
                return true;
            }
        }
        return false;
    }

    public final boolean isRecvOptNotifiable(int recvOpt, boolean hasMention) {
        // True for 1 or 2; true for 3 or 4 only when no mention was found; false for everything
        // else, including -1 and 0. Callers pass the result as the muted argument of
        // ResultCallback.
        if (recvOpt == 1 || recvOpt == 2) {
            return true;
        }
        if (recvOpt == 3 || recvOpt == 4) {
            return !hasMention;
        }
        return false;
    }

    public final Object invokeNoArgGetter(Object target, String methodName) {
        // Looks up a public no-argument method by name and turns every failure into null, so an
        // absent getter simply reads as missing.
        if (target == null || methodName == null || methodName.isEmpty()) {
            return null;
        }
        try {
            Method method = target.getClass().getMethod(methodName);
            return method.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Passes the topic query's flags through unchanged and adds the conversation's recvOpt to the
     * detail for logging.
     */
    private class ConversationRecvOptCallback implements ResultCallback {
        private final ResultCallback callback;
        private final int recvOpt;

        ConversationRecvOptCallback(ResultCallback callback, int recvOpt) {
            this.callback = callback;
            this.recvOpt = recvOpt;
        }

        @Override
        public void onResult(boolean success, boolean muted, String detail) {
            callback.onResult(success, muted, "conversation_recvOpt=" + recvOpt + ",topic_detail=" + detail);
        }
    }

    /**
     * Passes the topic query's flags through unchanged and prefixes the failed conversation
     * query's code and description to the detail.
     */
    private class QueryErrorCallback implements ResultCallback {
        private final ResultCallback callback;
        private final int errorCode;
        private final String description;

        QueryErrorCallback(ResultCallback callback, int errorCode, String description) {
            this.callback = callback;
            this.errorCode = errorCode;
            this.description = description;
        }

        @Override
        public void onResult(boolean success, boolean muted, String detail) {
            callback.onResult(
                    success,
                    muted,
                    "conversation_query_error=" + errorCode + ",desc=" + description + ",topic_detail=" + detail
            );
        }
    }

    public final String getCachedTopicName(String conversationId) {
        // Keys are normalized the same way as in cacheTopicName, so group_ and unprefixed forms of
        // a topic ID share one entry.
        String normalized = normalizeConversationId(conversationId);
        if (normalized.isEmpty()) {
            return "";
        }
        synchronized (topicNameCache) {
            return valueOrDefault(topicNameCache.get(normalized), "");
        }
    }

    public final void cacheTopicName(String conversationId, String topicName) {
        // When a new entry pushes the size past 200, the whole map is cleared and only the newest
        // entry is kept; overwriting an existing key never triggers this. For example, adding a
        // 201st distinct topic leaves one entry.
        String normalized = normalizeConversationId(conversationId);
        String name = valueOrDefault(topicName, "");
        if (normalized.isEmpty() || name.isEmpty()) {
            return;
        }
        synchronized (topicNameCache) {
            topicNameCache.put(normalized, name);
            if (topicNameCache.size() > 200) {
                topicNameCache.clear();
                topicNameCache.put(normalized, name);
            }
        }
    }

    public void setActiveConversationId(String conversationId) {
        synchronized (this) {
            // Stores the normalized ID; a blank argument leaves the active conversation empty, so
            // nothing counts as active.
            activeConversationId = normalizeConversationId(conversationId);
            logDebug("setActiveConversationId=" + activeConversationId);
        }
    }

    public void clearActiveConversation(String conversationId) {
        synchronized (this) {
            // Clears only when the given ID matches the active one or is blank, so a late clear
            // from a previously open conversation does not wipe a newer selection.
            String normalized = normalizeConversationId(conversationId);
            if (normalized.isEmpty() || normalized.equals(activeConversationId)) {
                logDebug("clearActiveConversationId=" + activeConversationId);
                activeConversationId = "";
            }
        }
    }

    public synchronized String getActiveConversationId() {
        return activeConversationId;
    }

    public synchronized void bindOwner(String ownerIdentifier) {
        // Stores only the SHA-256 hex of the identifier, both in memory and in preferences. A
        // blank identifier is ignored and keeps the previous owner; records already stored keep
        // the owner hash they were written with.
        String hash = sha256Hex(valueOrDefault(ownerIdentifier, ""));
        if (hash.isEmpty()) {
            return;
        }
        ownerHash = hash;
        getRegistryPreferences()
                .edit()
                .putString(OWNER_HASH_KEY, hash)
                .apply();
        logDebug("bind delivered notification owner");
    }

    public synchronized void clearOwner(String ownerIdentifier) {
        // Clears the owner when the identifier hashes to the current owner, and also when it is
        // blank; a different non-blank identifier leaves the owner in place. Registry records are
        // not removed.
        String requestedHash = sha256Hex(valueOrDefault(ownerIdentifier, ""));
        if (!requestedHash.isEmpty() && !requestedHash.equals(ownerHash)) {
            return;
        }
        ownerHash = "";
        getRegistryPreferences().edit().remove(OWNER_HASH_KEY).apply();
        logDebug("clear delivered notification owner");
    }

    public synchronized long latestDeliveredRevision(
            String ownerIdentifier,
            String conversationIdentifier
    ) {
        // Returns the highest revision among stored, unexpired records for this owner and
        // conversation, or 0 when none exist or either identifier is blank. The conversation is
        // normalized before hashing, as in recordDeliveredNotification. Passing the result to
        // clearDeliveredChatNotifications clears up to that point without touching records added
        // afterwards.
        String ownerDigest = sha256Hex(valueOrDefault(ownerIdentifier, ""));
        String conversationDigest = sha256Hex(normalizeConversationId(conversationIdentifier));
        if (ownerDigest.isEmpty() || conversationDigest.isEmpty()) {
            return 0L;
        }

        long latest = 0L;
        for (DeliveredRecord record : loadDeliveredRecords()) {
            if (ownerDigest.equals(record.ownerHash)
                    && conversationDigest.equals(record.conversationHash)) {
                latest = Math.max(latest, record.revision);
            }
        }
        return latest;
    }

    public synchronized int clearDeliveredChatNotifications(
            String ownerIdentifier,
            String conversationIdentifier,
            long maxRevision
    ) {
        // Cancels and drops the records of this owner and conversation whose revision is at most
        // maxRevision, and saves all other records back. For example, revisions 5, 8 and 11 with
        // maxRevision 8 cancel two notifications and keep revision 11. A non-positive maxRevision
        // or blank identifiers return 0 without touching anything.
        String ownerDigest = sha256Hex(valueOrDefault(ownerIdentifier, ""));
        String conversationDigest = sha256Hex(normalizeConversationId(conversationIdentifier));
        if (ownerDigest.isEmpty() || conversationDigest.isEmpty() || maxRevision <= 0L) {
            return 0;
        }

        List<DeliveredRecord> retained = new ArrayList<>();
        int cleared = 0;
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);
        for (DeliveredRecord record : loadDeliveredRecords()) {
            if (ownerDigest.equals(record.ownerHash)
                    && conversationDigest.equals(record.conversationHash)
                    && record.revision <= maxRevision) {
                notificationManager.cancel(
                        record.notificationId
                );
                cleared += 1;
            } else {
                retained.add(record);
            }
        }
        // Saving also persists the pruning done while loading, so expired records leave storage at
        // this point.
        saveDeliveredRecords(retained);
        // A non-empty digest is always 64 hex characters, so taking the first 12 stays in range.
        logDebug(
                "clear delivered chat notifications: count=" + cleared
                        + ", conversationHash=" + conversationDigest.substring(0, 12)
        );
        return cleared;
    }

    public final synchronized void recordDeliveredNotification(
            String conversationId,
            String messageId,
            int notificationId
    ) {
        // Requires a bound owner, a conversation ID and a message ID; otherwise nothing is stored.
        // Each call takes the next revision, replaces any record with the same notification ID,
        // prunes by age and count, and then saves.
        String owner = valueOrDefault(ownerHash, "");
        String conversation = sha256Hex(normalizeConversationId(conversationId));
        String message = valueOrDefault(messageId, "");
        if (owner.isEmpty() || conversation.isEmpty() || message.isEmpty()) {
            logDebug("delivered notification left unregistered: missing trusted metadata");
            return;
        }

        SharedPreferences preferences = getRegistryPreferences();
        // Revisions increase across all conversations and survive clearDeliveredRecords, which
        // removes only the list; after revisions 1 to 7, a new record gets 8 even if the list was
        // emptied in between.
        long nextRevision = preferences.getLong(REVISION_KEY, 0L) + 1L;
        long createdAt = System.currentTimeMillis();
        List<DeliveredRecord> records = loadDeliveredRecords();
        // Two message IDs with the same hashCode share a notification ID, so the older record is
        // replaced, just as the platform replaced the older notification.
        records.removeIf(record -> record.notificationId == notificationId);
        records.add(new DeliveredRecord(
                owner, conversation, message, notificationId, nextRevision, createdAt
        ));
        records = pruneDeliveredRecords(records, createdAt);
        // The revision is written before the record list; both writes use apply, so they are
        // visible in memory at once and reach disk asynchronously.
        preferences.edit().putLong(REVISION_KEY, nextRevision).apply();
        saveDeliveredRecords(records);
    }

    public final synchronized void clearDeliveredForMessage(String messageId) {
        // Matches the raw message ID stored in each record regardless of owner, cancels every
        // matching notification, and saves the rest.
        String message = valueOrDefault(messageId, "");
        if (message.isEmpty()) {
            return;
        }
        List<DeliveredRecord> retained = new ArrayList<>();
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);
        for (DeliveredRecord record : loadDeliveredRecords()) {
            if (message.equals(record.message)) {
                notificationManager.cancel(
                        record.notificationId
                );
            } else {
                retained.add(record);
            }
        }
        saveDeliveredRecords(retained);
    }

    public final synchronized void clearDeliveredRecords() {
        // Removes only the record list; the revision counter and the owner hash stay in place.
        getRegistryPreferences().edit().remove(RECORDS_KEY).apply();
    }

    public final List<DeliveredRecord> loadDeliveredRecords() {
        // Invalid entries are dropped one by one by fromJson, and text that does not parse as a
        // JSON array yields an empty list. The result is pruned by age and count and sorted by
        // revision, but storage changes only when a caller saves.
        List<DeliveredRecord> records = new ArrayList<>();
        String encoded = getRegistryPreferences().getString(RECORDS_KEY, "[]");
        try {
            JSONArray array = new JSONArray(encoded != null ? encoded : "[]");
            for (int index = 0; index < array.length(); index += 1) {
                DeliveredRecord record = DeliveredRecord.fromJson(array.optJSONObject(index));
                if (record != null) {
                    records.add(record);
                }
            }
        } catch (Throwable ignored) {
            logDebug("discard malformed delivered notification registry");
        }
        return pruneDeliveredRecords(records, System.currentTimeMillis());
    }

    public final void saveDeliveredRecords(List<DeliveredRecord> records) {
        // Overwrites the whole list in a single apply. All callers in this class are synchronized
        // on the instance, which keeps their load-modify-save sequences from interleaving.
        JSONArray array = new JSONArray();
        for (DeliveredRecord record : records) {
            array.put(record.toJson());
        }
        getRegistryPreferences().edit().putString(RECORDS_KEY, array.toString()).apply();
    }

    public final List<DeliveredRecord> pruneDeliveredRecords(
            List<DeliveredRecord> records,
            long now
    ) {
        // Keeps records created at most seven days before now, sorts them by ascending revision,
        // and above 200 keeps only the 200 highest revisions; for example, 205 fresh records lose
        // the five with the lowest revisions.
        List<DeliveredRecord> retained = new ArrayList<>();
        for (DeliveredRecord record : records) {
            if (record.createdAtMs > 0L && now - record.createdAtMs <= RETENTION_MS) {
                retained.add(record);
            }
        }
        retained.sort((first, second) -> Long.compare(first.revision, second.revision));
        if (retained.size() <= MAX_RECORDS) {
            return retained;
        }
        return new ArrayList<>(retained.subList(
                retained.size() - MAX_RECORDS,
                retained.size()
        ));
    }

    public final boolean isMainProcess() {
        // The main process carries the package name, so processes named with a suffix fail this
        // check, and push handling and channel setup are not repeated in them.
        return TextUtils.equals(getPackageName(), resolveCurrentProcessName());
    }

    public final String resolveCurrentProcessName() {
        // API 28+ uses Application.getProcessName. Older releases call
        // ActivityThread.currentProcessName by reflection, and any failure falls back to the
        // package name, which makes isMainProcess return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            Class<?> activityThreadClass = Class.forName(
                    "android.app.ActivityThread",
                    false,
                    Application.class.getClassLoader()
            );
            Method method = activityThreadClass.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object value = method.invoke(null);
            if (value instanceof String) {
                return (String) value;
            }
        } catch (Throwable ignored) {
        }
        return getPackageName();
    }

    public final SharedPreferences getRegistryPreferences() {
        return getSharedPreferences(REGISTRY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public final String sha256Hex(String value) {
        // Trims before hashing and returns an empty string for blank input, so blank identifiers
        // never produce a digest. A digest is 64 lowercase hex characters, two per byte.
        String source = valueOrDefault(value, "");
        if (source.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte item : digest) {
                // item & 0xFF maps the signed byte to the range 0 to 255, so byte -1 prints as ff
                // rather than as a negative number.
                hex.append(String.format(Locale.ROOT, "%02x", item & 0xFF));
            }
            return hex.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }
}
