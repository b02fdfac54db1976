/*
 * Checks MyApplication's rules against the inherited app: how a push payload becomes a
 * notification title and body, how a conversation id is resolved from its keys, which notification
 * channel each manufacturer family gets, how delivered-notification records are pruned, stored and
 * keyed by owner, and when the topic-name cache starts over. Payloads are plain maps built by
 * payload(). Channels registered on the shared manager stay registered for the rest of a test. The
 * steps of eachMakerFamilyMakesOrPicksItsChannel therefore depend on their order.
 */
package com.fentelio.bhsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/**
 * The rules the push jobs rest on: display content, conversation ids, channel families, the registry.
 */
public class MyApplicationRulesTest extends AppTest {
    final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /**
     * Pairs alternate arguments into a map, e.g. payload("desc", "x", "messageID", "m1") gives
     * {desc=x, messageID=m1}; a later duplicate key overwrites the earlier one, an odd count
     * throws at the missing value, and a non-String key throws ClassCastException.
     */
    static Map<String, Object> payload(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    String title(Map<String, Object> map, String conversationId) {
        return app.buildDisplayContent(map, conversationId).title;
    }

    @Test
    public void displayContentPicksTitlesAndReplacesGenericBodies() {
        // The generic body "新消息" is replaced by a sentence naming the peer, the title uses the id
        // after the "c2c_" prefix, and the message id is taken from messageID as given.
        MyApplication.DisplayContent c2c = app.buildDisplayContent(payload("desc", "新消息", "messageID", "m1"), "c2c_u1");
        assertEquals("普通聊天 · u1", c2c.title);
        assertEquals("来自 u1 的新消息", c2c.description);
        assertEquals("m1", c2c.messageId);
        // An explicit title in the payload wins over the derived label.
        assertEquals("Alice", title(payload("title", "Alice", "desc", "hi"), "c2c_u1"));
        // With an empty payload the conversation id alone, here a peer id beginning "v_ord",
        // selects the goods-chat label rather than the plain-chat one.
        assertEquals("商品聊天 · v_ord_9", title(payload(), "c2c_v_ord_9"));
        // The ext JSON can select the same goods-chat label through bizType, and its senderName
        // then replaces the peer id.
        assertEquals("商品聊天 · Bob", title(payload("ext", "{\"bizType\":\"BUY\",\"senderName\":\"Bob\"}"), "c2c_u2"));
        assertEquals("群聊消息 · g1", title(payload(), "group_g1"));

        // A desc that only repeats the topic id counts as generic and is replaced, and the title
        // falls back to the community label.
        String topic = "group_grp@TOPIC#_t1";
        MyApplication.DisplayContent topicContent = app.buildDisplayContent(payload("desc", "grp@TOPIC#_t1"), topic);
        assertEquals("社群消息", topicContent.title);
        assertEquals("收到一条新消息", topicContent.description);
        // A topicName loses its leading '#', while one shaped like a raw group id is not used and
        // the fallback title stays.
        assertEquals("Design", title(payload("topicName", "#Design"), topic));
        assertEquals("社群消息", title(payload("topicName", "@TGS#_x"), topic));
        // Without messageID a numeric id is generated, so only its being a positive long is
        // checked.
        assertTrue(Long.parseLong(app.buildDisplayContent(payload("desc", "x"), "c2c_u1").messageId) > 0);
    }

    @Test
    public void conversationIdFollowsItsPrecedence() {
        // An explicit conversationID beats the entity block.
        assertEquals("group_g1", app.resolveConversationId(payload("conversationID", "group_g1",
                "entity", payload("chatType", 1, "sender", "u1"))));
        // chatType is accepted as a string as well as a number, and type 1 maps the sender to a
        // c2c_ id.
        assertEquals("c2c_u1", app.resolveConversationId(payload("entity", payload("chatType", "1", "sender", "u1"))));
        // The lower-case-d conversationId key is honoured too and still outranks groupID.
        assertEquals("c2c_u2", app.resolveConversationId(payload("conversationId", "c2c_u2", "groupID", "g")));
        // A bare groupId gains the group_ prefix and outranks userID.
        assertEquals("group_g3", app.resolveConversationId(payload("groupId", "g3", "userID", "u")));
        // ext is searched in depth: its JSON holds another ext string whose JSON carries group_id,
        // giving group_g9.
        assertEquals("group_g9", app.resolveConversationId(payload("ext", "{\"ext\":\"{\\\"group_id\\\":\\\"g9\\\"}\"}")));
        // Here ext is a JSON string literal wrapping the object, and an unprefixed topic
        // conversationID still gains group_.
        assertEquals("group_grp@TOPIC#_t", app.resolveConversationId(payload("ext", "\"{\\\"conversationID\\\":\\\"grp@TOPIC#_t\\\"}\"")));
        // Unparsable ext together with entity chatType 3 resolves to the empty string.
        assertEquals("", app.resolveConversationId(payload("ext", "not json", "entity", payload("chatType", 3, "sender", "u"))));
    }

    NotificationChannel channel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        manager.createNotificationChannel(channel);
        return channel;
    }

    /**
     * Sets the maker before each query and reads the status map fresh, so one test can walk
     * several makers over the same channels.
     */
    Object statusFor(String maker, String key) {
        ShadowBuild.setManufacturer(maker);
        return app.getNotificationChannelStatus().get(key);
    }

    @Test
    public void eachMakerFamilyMakesOrPicksItsChannel() {
        assertEquals(MyApplication.MESSAGE_CHANNEL_ID, statusFor("Samsung", "channelId"));
        // A channel that only reuses the fixed Xiaomi id under an unrelated name does not make
        // Xiaomi supported.
        channel(MyApplication.XIAOMI_CHANNEL_ID, "bare", NotificationManager.IMPORTANCE_HIGH);
        assertEquals(false, statusFor("Xiaomi", "supported"));
        // After that Xiaomi query neither the shared message channel nor the reused Xiaomi id is
        // left registered.
        assertNull(manager.getNotificationChannel(MyApplication.MESSAGE_CHANNEL_ID));
        assertNull(manager.getNotificationChannel(MyApplication.XIAOMI_CHANNEL_ID));
        // The id from buildXiaomiChannelId is picked for Redmi as well, so Redmi falls in the
        // Xiaomi family.
        channel(app.buildXiaomiChannelId(), "mi", NotificationManager.IMPORTANCE_HIGH);
        assertEquals(app.buildXiaomiChannelId(), statusFor("Redmi", "channelId"));

        channel(MyApplication.OPPO_LEGACY_CHANNEL_ID, "legacy", NotificationManager.IMPORTANCE_HIGH);
        // realme shares the OPPO family and uses the legacy channel while it is the only one.
        assertEquals(MyApplication.OPPO_LEGACY_CHANNEL_ID, statusFor("realme", "channelId"));
        // Once the important channel exists it is preferred, but at IMPORTANCE_DEFAULT the status
        // reports ready as false.
        channel(MyApplication.OPPO_IMPORTANT_CHANNEL_ID, "important", NotificationManager.IMPORTANCE_DEFAULT);
        assertEquals(MyApplication.OPPO_IMPORTANT_CHANNEL_ID, statusFor("OPPO", "channelId"));
        assertEquals(false, statusFor("OPPO", "ready"));

        // Vendor and marketing channels are skipped; a unique chat channel wins, and two leave none.
        channel("promo", "Marketing", NotificationManager.IMPORTANCE_HIGH);
        channel("chat", "服务与通讯", NotificationManager.IMPORTANCE_HIGH);
        channel("other", "Orders", NotificationManager.IMPORTANCE_HIGH);
        assertEquals("chat", statusFor("HUAWEI", "channelId"));
        // A maker string containing both names lands in the honor family.
        assertEquals("honor", statusFor("HUAWEI Honor", "channelFamily"));
        // A second channel whose name also reads as chat makes the choice ambiguous.
        channel("chat2", "Instant Message", NotificationManager.IMPORTANCE_HIGH);
        assertEquals(false, statusFor("HONOR", "supported"));
    }

    /**
     * Every record carries the same two leading strings "o" and "c"; only message, id, revision
     * and creation time vary.
     */
    MyApplication.DeliveredRecord record(int id, long revision, long createdAtMs) {
        return new MyApplication.DeliveredRecord("o", "c", "m" + id, id, revision, createdAtMs);
    }

    @Test
    public void registryKeepsTheNewestFreshRecordsAndRecordsOnlyForAnOwner() {
        long now = System.currentTimeMillis();
        List<MyApplication.DeliveredRecord> records = new ArrayList<>();
        // 205 fresh records added highest revision first, plus one with the highest revision of
        // all that is 1 ms past retention.
        for (int i = 205; i >= 1; i--) {
            records.add(record(i, i, now));
        }
        records.add(record(999, 999, now - MyApplication.RETENTION_MS - 1));
        List<MyApplication.DeliveredRecord> kept = app.pruneDeliveredRecords(records, now);
        // The stale record is dropped despite revision 999, and the kept list starts at revision 6
        // and ends at 205, so it is ordered by revision and the lowest revisions are cut.
        assertEquals(MyApplication.MAX_RECORDS, kept.size());
        assertEquals(6, kept.get(0).revision);
        assertEquals(205, kept.get(kept.size() - 1).revision);

        // A record with revision 0 comes back from its own JSON as null, so revision 1 is the
        // lowest that loads.
        assertNull(MyApplication.DeliveredRecord.fromJson(record(1, 0, now).toJson()));
        assertNotNull(MyApplication.DeliveredRecord.fromJson(record(1, 1, now).toJson()));
        // commit() writes synchronously, and unparsable stored JSON loads as an empty list rather
        // than throwing.
        app.getRegistryPreferences().edit().putString(MyApplication.RECORDS_KEY, "[{]").commit();
        assertTrue(app.loadDeliveredRecords().isEmpty());

        // With no owner bound the call records nothing.
        app.recordDeliveredNotification("c2c_u1", "m1", 1);
        assertTrue(app.loadDeliveredRecords().isEmpty());
        app.bindOwner("alice");
        app.recordDeliveredNotification("c2c_u1", "m1", 1);
        // Both calls pass 1 as the last argument, yet the latest revision reads 2 and the single
        // record names m2: one record per conversation, replaced and bumped on each delivery.
        app.recordDeliveredNotification("c2c_u1", "m2", 1);
        assertEquals(1, app.loadDeliveredRecords().size());
        assertEquals("m2", app.loadDeliveredRecords().get(0).message);
        assertEquals(2, app.latestDeliveredRevision("alice", "c2c_u1"));
    }

    @Test
    public void topicNameCacheStartsOverPastTwoHundredTopics() {
        // 201 distinct topics: the cache is emptied once it would pass 200, so only the last one
        // remains.
        for (int i = 0; i <= 200; i++) {
            app.cacheTopicName("grp@TOPIC#_t" + i, "Topic " + i);
        }
        assertEquals(1, app.topicNameCache.size());
        // Lookup accepts the group_-prefixed conversation id for a topic cached under its bare id.
        assertEquals("Topic 200", app.getCachedTopicName("group_grp@TOPIC#_t200"));
    }
}
