/*
 * Builds a Coil ImageLoader whose component registry adds BaseBeanFetcher.Factory for the BaseBean
 * class, so a BaseBean can be given to the loader as request data and fetched by that factory.
 * CoilImageLoader calls this to create its one shared loader.
 */
package io.trtc.tuikit.atomicx.albumpicker.util;

import android.content.Context;

import coil3.ComponentRegistry;
import coil3.ImageLoader;

import io.trtc.tuikit.atomicx.albumpicker.model.BaseBean;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.SourceDebugExtension;

import org.jetbrains.annotations.NotNull;

@SourceDebugExtension({"SMAP\nCoilImageLoader.kt\nKotlin\n*S Kotlin\n*F\n+ 1 CoilImageLoader.kt\nio/trtc/tuikit/atomicx/albumpicker/util/CoilImageLoaderKt\n+ 2 ImageLoader.kt\ncoil3/ImageLoader$Builder\n+ 3 ComponentRegistry.kt\ncoil3/ComponentRegistry$Builder\n*L\n1#1,148:1\n119#2:149\n165#3:150\n*S KotlinDebug\n*F\n+ 1 CoilImageLoader.kt\nio/trtc/tuikit/atomicx/albumpicker/util/CoilImageLoaderKt\n*L\n132#1:149\n133#1:150\n*E\n"})
public final class CoilImageLoaderKt {
    @NotNull
    public static final ImageLoader createImageLoader(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The builder takes the given context. Apart from the added components, every loader
        // option stays at Coil's defaults.
        ImageLoader.Builder loaderBuilder = new ImageLoader.Builder(context);
        ComponentRegistry.Builder registryBuilder = new ComponentRegistry.Builder();
        // Register the fetcher that loads BaseBean items
        registryBuilder.add(new BaseBeanFetcher.Factory(), Reflection.getOrCreateKotlinClass(BaseBean.class));
        // The registry is built and passed to components before build, so the finished loader
        // already includes the BaseBean fetcher.
        return loaderBuilder.components(registryBuilder.build()).build();
    }
}
