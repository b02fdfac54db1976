// Stand-in for the IM SDK's community topic (a client of a chat server that can't be had here).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMTopicInfo {
    private final String topicID;
    private final String topicName;
    private final int recvOpt;
    private final List<V2TIMGroupAtInfo> groupAtInfoList = new ArrayList<>();

    public V2TIMTopicInfo(String topicID, String topicName, int recvOpt) {
        this.topicID = topicID;
        this.topicName = topicName;
        this.recvOpt = recvOpt;
    }

    public String getTopicID() {
        return topicID;
    }

    public String getTopicName() {
        return topicName;
    }

    public int getRecvOpt() {
        return recvOpt;
    }

    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return groupAtInfoList;
    }
}
