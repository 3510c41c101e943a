package com.nearme.pull;

import static com.nearme.pull.PullSupport.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Needs the stand-in server (bash stubs/server/start, inside its own network namespace). */
@RunWith(RobolectricTestRunner.class)
public class PullRulesTest {

    /** A message reaches the app once; one whose push window has ended never does. */
    @Test
    public void messageIsDeliveredOnceAndOnlyWhileItsWindowLasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PullSupport.resetServer();
        String first = msg("0", "00:00", "23:59", "{\"n\":11}"); // type 0: the app shows nothing for it
        PullSupport.putMessage(11, 3600000, first);
        PullSupport.putMessage(12, -60000, msg("0", "00:00", "23:59", "{\"n\":12}"));

        assertEquals(Arrays.asList(first), PullSupport.startPull(app));
        assertEquals(Collections.emptyList(), PullSupport.firePullAlarm(app));
    }

    /** After the app unregisters, the server forgets it and no more messages come. */
    @Test
    public void unregisteredAppGetsNoMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PullSupport.resetServer();
        PullSupport.startPull(app);

        PullMsgHelper.unregister(app);
        PullSupport.putMessage(21, 3600000, msg("0", "00:00", "23:59", "{\"n\":21}"));
        assertEquals(Collections.emptyList(), PullSupport.firePullAlarm(app));
        assertFalse(new File("target/server-data/msg/apps/com.nearme.priravel").exists());
    }
}
