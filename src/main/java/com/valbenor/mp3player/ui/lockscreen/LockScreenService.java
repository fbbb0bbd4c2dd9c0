/*
 * Watches for the screen turning off and, if playback is running at that moment, opens the player
 * as a new task with the lock-screen extra. start and stop wrap startService and stopService. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it lives exactly as long as
 * the service.
 */
package com.valbenor.mp3player.ui.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.valbenor.mp3player.pservices.PlaybackService;
import com.valbenor.mp3player.ui.player.PlayerActivity;

/**
 * Runs while the lock-screen player setting is on: when the screen turns off during playback it
 * opens the player over the lock screen.
 */
public class LockScreenService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads PlaybackService's static playing state at the moment the screen goes off; when
            // nothing is playing, nothing opens.
            if (PlaybackService.isPlaying()) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver inside
                // a service, not from an activity.
                startActivity(new Intent(context, PlayerActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(PlayerActivity.EXTRA_LOCK_SCREEN, true));
            }
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, LockScreenService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LockScreenService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_SCREEN_OFF is registered in code because the system delivers it only to receivers
        // registered at runtime, not to ones declared in the manifest.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding gets null.
        return null;
    }
}
