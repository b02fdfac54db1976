/*
 * Keeps one shared Coil ImageLoader, which is built by createImageLoader on the first getInstance
 * call and returned unchanged on every later call.
 */
package io.trtc.tuikit.atomicx.albumpicker.util;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import coil3.ImageLoader;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class CoilImageLoader {
    @NotNull
    public static final CoilImageLoader INSTANCE = new CoilImageLoader();

    public static final int $stable = 8;

    @Nullable
    private static ImageLoader instance;

    private CoilImageLoader() {
    }

    @NotNull
    public final ImageLoader getInstance(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only the context passed on the first call is used to build the loader, and contexts from
        // later calls are ignored.
        if (instance == null) {
            instance = CoilImageLoaderKt.createImageLoader(context);
        }
        ImageLoader loader = instance;
        Intrinsics.checkNotNull(loader);
        return loader;
    }
}
