/*
 * Launcher activity that only starts the download and timer services and sets no layout; the
 * services then handle requests sent to them as broadcasts.
 */
package com.lanlevan.musicdownloader.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.lanlevan.musicdownloader.app.service.TimerService;

/**
 * The launcher: starts the services that take download and timer requests as broadcasts.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting a service that is already running creates no second instance.
        startService(new Intent(this, DownloadService.class));
        startService(new Intent(this, TimerService.class));
    }
}
