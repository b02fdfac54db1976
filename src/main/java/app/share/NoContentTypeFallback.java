package app.share;

import android.net.Uri;

import sz.l_2;

import tz.m0_2;

/**
 * Always yields null, so resolveMimeType falls back to the requested or extension type.
 */
public final class NoContentTypeFallback implements l_2 {
    public static final NoContentTypeFallback INSTANCE = new NoContentTypeFallback();

    public final Void resolve(Uri it) {
        m0_2.p(it, "it");
        return null;
    }

    @Override
    public Object invoke(Object o) {
        return resolve((Uri) o);
    }
}
