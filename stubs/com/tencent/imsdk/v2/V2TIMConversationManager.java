// Stand-in for the IM SDK's conversation manager (a client of a chat server that can't be had here): the
// conversations it knows are held in memory, put there as the server's sync would.
package com.tencent.imsdk.v2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class V2TIMConversationManager {
    public static final int ERR_CONVERSATION_NOT_FOUND = 404;
    private final Map<String, V2TIMConversation> conversations = new ConcurrentHashMap<>();

    public void putConversation(V2TIMConversation conversation) {
        conversations.put(conversation.getConversationID(), conversation);
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMConversation conversation = conversations.get(conversationID);
        if (conversation == null) {
            callback.onError(ERR_CONVERSATION_NOT_FOUND, "conversation not found: " + conversationID);
        } else {
            callback.onSuccess(conversation);
        }
    }
}
