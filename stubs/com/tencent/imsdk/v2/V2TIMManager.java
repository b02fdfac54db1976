// Stand-in for the IM SDK's entry point (the SDK is a client of a chat server that can't be had here): it
// answers from conversations and topics held in memory by its managers.
package com.tencent.imsdk.v2;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private final V2TIMGroupManager groupManager = new V2TIMGroupManager();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public V2TIMGroupManager getGroupManager() {
        return groupManager;
    }
}
