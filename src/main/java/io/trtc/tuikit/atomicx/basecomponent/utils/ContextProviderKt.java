package io.trtc.tuikit.atomicx.basecomponent.utils;

import android.content.Context;

import m20.l_2;

public final class ContextProviderKt {
    /**
     * Delegates to ContextProvider's companion and returns the same stored application context.
     */
    @l_2
    public static final Context getAppContext() {
        return ContextProvider.Companion.getAppContext();
    }
}
