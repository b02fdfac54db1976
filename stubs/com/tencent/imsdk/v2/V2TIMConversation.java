// Stand-in for the IM SDK's conversation (a client of a chat server that can't be had here).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    private final String conversationID;
    private final int recvOpt;
    private final List<V2TIMGroupAtInfo> groupAtInfoList = new ArrayList<>();

    public V2TIMConversation(String conversationID, int recvOpt) {
        this.conversationID = conversationID;
        this.recvOpt = recvOpt;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getRecvOpt() {
        return recvOpt;
    }

    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return groupAtInfoList;
    }
}
