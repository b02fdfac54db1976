package io.trtc.tuikit.atomicx.basecomponent.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import m20.l_2;
import m20.m_2;

import rz.o_2;

import tz.m0_2;
import tz.x_2;

import x2.v0_2;

@v0_2(parameters = 0)
public final class ContextProvider extends ContentProvider {
    public static final int $stable = 8;
    public static Context appContext;

    @l_2
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        @l_2
        public final Context getAppContext() {
            Context context = appContext;
            if (context != null) {
                return context;
            }
            m0_2.S("appContext");
            return null;
        }

        @o_2
        public static void getAppContext$annotations() {
        }

        public Companion(x_2 marker) {
            this();
        }

        @o_2
        public final void init(@l_2 Context context) {
            m0_2.p(context, "context");
            // The application context is stored rather than the one passed in, so the static field
            // never holds an activity or other short-lived context.
            Context applicationContext = context.getApplicationContext();
            m0_2.o(applicationContext, "getApplicationContext(...)");
            setAppContext(applicationContext);
        }

        public final void setAppContext(@l_2 Context context) {
            m0_2.p(context, "<set-?>");
            ContextProvider.appContext = context;
        }
    }

    @Override
    public boolean onCreate() {
        // With no context, nothing is stored and appContext keeps its earlier value.
        if (getContext() == null) {
            Log.e("ContextProvider", "init context is null");
            return false;
        }
        Companion companion = Companion;
        Context context = getContext();
        m0_2.m(context);
        companion.init(context);
        return false;
    }

    @l_2
    public static final Context getAppContext() {
        return Companion.getAppContext();
    }

    public static final void setAppContext(@l_2 Context context) {
        Companion.setAppContext(context);
    }

    @Override
    public int delete(@l_2 Uri uri, @m_2 String selection, @m_2 String[] selectionArgs) {
        m0_2.p(uri, "uri");
        return 0;
    }

    @Override
    @m_2
    public String getType(@l_2 Uri uri) {
        m0_2.p(uri, "uri");
        return null;
    }

    @Override
    @m_2
    public Uri insert(@l_2 Uri uri, @m_2 ContentValues values) {
        m0_2.p(uri, "uri");
        return null;
    }

    @Override
    @m_2
    public Cursor query(@l_2 Uri uri, @m_2 String[] projection, @m_2 String selection, @m_2 String[] selectionArgs, @m_2 String sortOrder) {
        m0_2.p(uri, "uri");
        return null;
    }

    @Override
    public int update(@l_2 Uri uri, @m_2 ContentValues values, @m_2 String selection, @m_2 String[] selectionArgs) {
        m0_2.p(uri, "uri");
        return 0;
    }

    @o_2
    public static final void init(@l_2 Context context) {
        Companion.init(context);
    }
}
