package com.norvetra.flashalert;

import android.content.Intent;

import com.norvetra.flashalert.ads.tren.MainTranding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, started as the system starts it. README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private SplashActivity splash;

    @Before
    public void setUp() {
        TestApp.reset();
        // The launcher's own fetch would go to the real server, which can't be had here: it is held
        // back, and each test answers through the fetch task with its own client instead.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private String reached() {
        Intent next = TestApp.next(splash);
        String screen = next.getComponent().getClassName();
        System.out.println("Screen reached from the launcher: " + screen);
        assertTrue(splash.isFinishing());
        return screen;
    }

    @Test
    public void configAskingForGetStartedOpensTheTrendingGrid() {
        TestApp.fetch(splash, TestApp.CONFIG);
        assertEquals(MainTranding.class.getName(), reached());
    }

    @Test
    public void failedFetchOpensTheMainMenu() {
        TestApp.fetch(splash, null);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainMenuActivity.class.getName(), reached());
    }
}
