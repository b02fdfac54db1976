package io.trtc.tuikit.atomicx.albumpicker.util;

import android.content.Context;

import coil3.ImageLoader;

import m20.l_2;
import m20.m_2;

import tz.m0_2;

import x2.v0_2;

@v0_2(parameters = 0)
public final class CoilImageLoader {
    @l_2
    public static final CoilImageLoader INSTANCE = new CoilImageLoader();

    public static final int $stable = 8;

    @m_2
    private static ImageLoader instance;

    private CoilImageLoader() {
    }

    /**
     * The loader is built from the first context passed in and reused on every later call; later
     * contexts are ignored.
     */
    @l_2
    public final ImageLoader getInstance(@l_2 Context context) {
        m0_2.p(context, "context");
        if (instance == null) {
            instance = CoilImageLoaderKt.createImageLoader(context);
        }
        ImageLoader loader = instance;
        m0_2.m(loader);
        return loader;
    }
}
