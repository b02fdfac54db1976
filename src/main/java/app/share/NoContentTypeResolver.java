package app.share;

import android.net.Uri;

import sz.l_2;

import tz.m0_2;

/**
 * Always returns null, so resolveMimeType adds an empty candidate that never validates.
 */
public final class NoContentTypeResolver implements l_2 {
    public static final NoContentTypeResolver INSTANCE = new NoContentTypeResolver();

    public final Void resolve(Uri it) {
        m0_2.p(it, "it");
        return null;
    }

    @Override
    public Object invoke(Object o) {
        return resolve((Uri) o);
    }
}
