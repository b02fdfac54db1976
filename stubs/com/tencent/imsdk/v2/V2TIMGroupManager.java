// Stand-in for the IM SDK's group manager (a client of a chat server that can't be had here): the topics of
// each community are held in memory, put there as the server's sync would.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class V2TIMGroupManager {
    public static final int ERR_TOPIC_NOT_FOUND = 404;
    private final Map<String, Map<String, V2TIMTopicInfo>> topics = new ConcurrentHashMap<>();

    public void putTopicInfo(String groupID, V2TIMTopicInfo topicInfo) {
        topics.computeIfAbsent(groupID, id -> new ConcurrentHashMap<>()).put(topicInfo.getTopicID(), topicInfo);
    }

    public void getTopicInfoList(String groupID, List<String> topicIDList,
            V2TIMValueCallback<List<V2TIMTopicInfoResult>> callback) {
        Map<String, V2TIMTopicInfo> groupTopics = topics.get(groupID);
        List<V2TIMTopicInfoResult> results = new ArrayList<>();
        for (String topicID : topicIDList) {
            V2TIMTopicInfo topicInfo = groupTopics == null ? null : groupTopics.get(topicID);
            if (topicInfo == null) {
                callback.onError(ERR_TOPIC_NOT_FOUND, "topic not found: " + topicID);
                return;
            }
            results.add(new V2TIMTopicInfoResult(topicInfo));
        }
        callback.onSuccess(results);
    }
}
