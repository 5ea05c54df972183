package com.drabenia.android.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensIntroThenMainScreen() throws Exception {
        stubs.StubServers.start();
        Intent launch = AppDriver.launcherIntent();
        assertEquals("com.drabenia.android.cartoon.Intro", launch.getComponent().getClassName());

        Activity intro = AppDriver.open(launch);
        Intent next = AppDriver.awaitNextStarted(intro, Duration.ofSeconds(10));

        assertNotNull("Intro started no screen", next);
        assertEquals("com.drabenia.android.cartoon.MainActivity", next.getComponent().getClassName());
    }
}
