/*
 * Top-level accessor for the shared application context, which throws the same way
 * ContextProvider.getAppContext does before initialisation.
 */
package io.trtc.tuikit.atomicx.basecomponent.utils;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class ContextProviderKt {
    @NotNull
    public static final Context getAppContext() {
        return ContextProvider.Companion.getAppContext();
    }
}
