// Stand-in for the IM SDK's @-mention record (a client of a chat server that can't be had here).
package com.tencent.imsdk.v2;

public class V2TIMGroupAtInfo {
    private final int atType;

    public V2TIMGroupAtInfo(int atType) {
        this.atType = atType;
    }

    public int getAtType() {
        return atType;
    }
}
