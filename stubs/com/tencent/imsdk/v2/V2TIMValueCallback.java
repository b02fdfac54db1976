// Stand-in for the IM SDK's callback type (the SDK is a client of a chat server that can't be had here).
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
