// Stand-in for the IM SDK's topic query result (a client of a chat server that can't be had here).
package com.tencent.imsdk.v2;

public class V2TIMTopicInfoResult {
    private final V2TIMTopicInfo topicInfo;

    public V2TIMTopicInfoResult(V2TIMTopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public V2TIMTopicInfo getTopicInfo() {
        return topicInfo;
    }
}
