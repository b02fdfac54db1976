package com.fentelio.bhsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.tencent.qcloud.tim.push.TIMPushManager;
import com.tencent.qcloud.tuicore.ServiceInitializer;

import io.trtc.tuikit.atomicx.basecomponent.utils.ContextProvider;
import io.trtc.tuikit.atomicx.basecomponent.utils.ContextProviderKt;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, as Android runs it from the manifest: README's start command runs this class.
 */
public class AppStartTest extends AppTest {

    @Test
    public void startCreatesTheAppFromTheManifestAndLaunchesMainActivity() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The maker here is "robolectric", a family with no channel: the app's own channel is not made.
        assertEquals(MyApplication.ChannelFamily.UNSUPPORTED, app.detectOemFamily());
        assertTrue(manager.getNotificationChannels().isEmpty());
        assertSame(app, ContextProvider.getAppContext());
        assertSame(app, ContextProviderKt.getAppContext());
        assertSame(app, ServiceInitializer.getAppContext());

        assertFalse(app.foreground);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(app.foreground);

        // The push listener that onCreate added is reached by the push stand-in.
        TIMPushManager.getInstance().deliverNotificationClick("{}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MyApplication.FOREGROUND_CLICK_ACTION, opened.getAction());
        assertFalse(activity.isFinishing());
    }
}
