/*
 * Tests the app-level pieces that MainActivity and ERPApplication set up: the Instrumentation
 * placed in ActivityThread, the crash-utils channel and the video channel. The test uses
 * host.dart.send directly where it must see the log or the reply object, and host.call where the
 * reply text is enough.
 */
package com.lk361.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.DeadSystemException;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void appStartPutsInstrumentationThatSwallowsOnlyDeadSystemException() {
        // Reads mInstrumentation from the current ActivityThread by reflection. AppHost's after
        // puts Robolectric's own Instrumentation back.
        Instrumentation instrumentation = ReflectionHelpers.getField(
                ReflectionHelpers.callStaticMethod(android.app.ActivityThread.class, "currentActivityThread"), "mInstrumentation");
        assertTrue(instrumentation instanceof ERPApplication.MyInstrumentation);
        // A true result from onException means the exception is handled. Only DeadSystemException
        // gets true, and an IllegalStateException gets false.
        assertTrue(instrumentation.onException(host.activity, new DeadSystemException()));
        assertFalse(instrumentation.onException(host.activity, new IllegalStateException()));
    }

    @Test
    public void crashUtilsLogsOtherMethodsAndRegistersOnce() {
        // The "log" method writes msg under tag through Log, which ShadowLog records by tag.
        host.dart.send(CrashUtilPlugins.CHANNEL_NAME, "log", AppHost.codec(com.alibaba.fastjson.JSON.parse("{\"tag\":\"crashTag\",\"msg\":\"hello\"}")));
        assertEquals("hello", ShadowLog.getLogsForTag("crashTag").get(0).msg);

        // Calling registerWith a second time must keep the very same methodChannel object, so
        // registration happens only once.
        Object channel = CrashUtilPlugins.methodChannel;
        CrashUtilPlugins.registerWith(host.activity, host.activity);
        assertSame(channel, CrashUtilPlugins.methodChannel);
    }

    /** testCrash's reply is checked; its reply throws so that the memory-eating thread never starts. */
    @Test
    public void testCrashAnswersTrue() {
        // The one-element array lets the anonymous Reply store the result where the test can read
        // it afterwards.
        final Object[] answer = new Object[1];
        try {
            host.dart.send(CrashUtilPlugins.CHANNEL_NAME, "testCrash", null, new DartExecutor.Reply() {
                @Override
                public void success(Object result) {
                    answer[0] = result;
                    throw new UnsupportedOperationException("stop before the crash thread");
                }
            });
        } catch (UnsupportedOperationException expected) {
        }
        // answer[0] holds what success received before it threw, so the expected exception caught
        // above does not hide the reply.
        assertEquals(true, answer[0]);
    }

    @Test
    public void videoChannelAnswersTrueToEveryCall() {
        // Any method name and any arguments must get the reply true.
        assertEquals("reply true", host.call("com.belmetro.flutter_plugin_video_new", "anything", "{\"a\":1}").toString());
    }
}
