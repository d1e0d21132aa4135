package com.lanlevan.musicdownloader.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanlevan.musicdownloader.app.service.TimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private long stops() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "stop_music_player_mp3downloader_mp3juice_jdoe".equals(intent.getAction())).count();
    }

    private void passes(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void timerStopsThePlayerAfterItsMinutesUnlessStopped() {
        Robolectric.buildService(TimerService.class).create();
        Intent start = new Intent(TimerService.BROADCAST_START_TIMER).putExtra(TimerService.TIMER_MINUTE_VALUE, 1);

        app.sendBroadcast(start);
        passes(Duration.ofSeconds(59));
        assertEquals(0, stops());
        passes(Duration.ofSeconds(1));
        assertEquals(1, stops());

        app.sendBroadcast(start);
        passes(Duration.ofSeconds(30));
        app.sendBroadcast(new Intent(TimerService.BROADCAST_STOP_TIMER));
        passes(Duration.ofMinutes(2));
        assertEquals(1, stops());
        assertEquals("Timer is OFF", ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(TimerService.BROADCAST_STOP_TIMER));
        passes(Duration.ofSeconds(1));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void newTimerReplacesTheRunningOne() {
        Robolectric.buildService(TimerService.class).create();

        app.sendBroadcast(new Intent(TimerService.BROADCAST_START_TIMER).putExtra(TimerService.TIMER_MINUTE_VALUE, 1));
        app.sendBroadcast(new Intent(TimerService.BROADCAST_START_TIMER).putExtra(TimerService.TIMER_MINUTE_VALUE, 2));
        passes(Duration.ofSeconds(90));
        assertEquals(0, stops());
        app.sendBroadcast(new Intent(TimerService.BROADCAST_STOP_TIMER));
        passes(Duration.ofMinutes(1));
        assertEquals(0, stops());
        assertEquals("Timer is OFF", ShadowToast.getTextOfLatestToast());
    }
}
