// Stand-in for the push Flutter plug-in's helper (the plug-in is the push service's client, not had here).
package com.tencent.chat.flutter.push.tencent_cloud_chat_push.common;

import com.tencent.qcloud.tim.push.TIMPushMessage;

import java.util.HashMap;

public class Utils {
    public static HashMap<String, Object> convertTIMPushMessageToMap(TIMPushMessage message) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", message.getTitle());
        map.put("desc", message.getDesc());
        map.put("ext", message.getExt());
        map.put("messageID", message.getMessageID());
        return map;
    }
}
