// Stand-in for the push SDK's listener type (a push service that can't be had here).
package com.tencent.qcloud.tim.push;

public interface TIMPushListener {
    void onRecvPushMessage(TIMPushMessage message);

    void onRevokePushMessage(String msgID);

    void onNotificationClicked(String ext);
}
