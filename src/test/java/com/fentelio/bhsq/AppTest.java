package com.fentelio.bhsq;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.qcloud.tim.push.TIMPushManager;

import org.junit.After;
import org.junit.runner.RunWith;

/**
 * A test run on the app as Android starts it. The push stand-in outlives each test's app, so the app's
 * listener is taken off it afterwards.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected final MyApplication app = ApplicationProvider.getApplicationContext();

    @After
    public void removePushListener() {
        TIMPushManager.getInstance().removePushListener(app.pushListener);
    }
}
