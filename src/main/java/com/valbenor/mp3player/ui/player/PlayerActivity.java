/*
 * Shows the playing fragment, optionally over the lock screen, and keeps a binding to MusicService
 * for the activity's lifetime. Service connection callbacks and main-thread playback events both
 * fan out to the listeners from getPlaybackListeners, so the fragment never handles the connection
 * itself. The bind in onCreate is paired with the unbind in onDestroy.
 */
package com.valbenor.mp3player.ui.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import com.valbenor.mp3player.events.PlaybackEvent;
import com.valbenor.mp3player.player.state.PlaybackState;
import com.valbenor.mp3player.pservices.MusicService;
import com.valbenor.mp3player.pservices.PlaybackListener;
import com.valbenor.mp3player.ui.base.BaseActivity2;
import com.valbenor.mp3player.ui.player.fragments.player.PlayingPlayerFragment;
import com.technostore.mp3player.black.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The now-playing screen. It binds to MusicService and hands the player state to its listeners
 * (PlayingPlayerFragment).
 */
public class PlayerActivity extends BaseActivity2 {
    /**
     * Set by LockScreenService: the screen shows over the lock screen.
     */
    public static final String EXTRA_LOCK_SCREEN = "com.tohsoft.music.mp3.mp3player.lockscreen";

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Iterates a copy of the listener list, so a listener that registers or unregisters
            // during its callback does not disturb the loop.
            for (PlaybackListener listener : new ArrayList<>(getPlaybackListeners())) {
                // The order lets a listener first learn that the service is there, then read its
                // state, then refresh its full display.
                listener.onServiceConnected();
                listener.onPlaybackStateChanged();
                listener.onPlaybackUpdated();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            for (PlaybackListener listener : new ArrayList<>(getPlaybackListeners())) {
                listener.onServiceDisconnected();
            }
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PlayerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so a plain launch such as start() keeps the default
        // window flags.
        if (getIntent().getBooleanExtra(EXTRA_LOCK_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_player);
        applyBackground(findViewById(R.id.fr_player));
        // On recreation the fragment manager restores the existing fragment; replacing it again
        // would discard it and add a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fr_player, PlayingPlayerFragment.newInstance())
                    .commit();
        }
        // The connection callbacks arrive later on the main thread; BIND_AUTO_CREATE creates the
        // service if it is not running yet.
        bindService(new Intent(this, MusicService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Releases the binding made in onCreate; without it the connection would outlive the
        // activity.
        unbindService(connection);
        super.onDestroy();
    }

    /**
     * STARTED (also a new song) reaches onPlaybackResumed, PAUSED onPlaybackPaused, and a stop
     * onPlaybackStateChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackEvent(PlaybackEvent event) {
        for (PlaybackListener listener : new ArrayList<>(getPlaybackListeners())) {
            if (event.getState() == PlaybackState.STARTED) {
                listener.onPlaybackResumed();
            } else if (event.getState() == PlaybackState.PAUSED) {
                listener.onPlaybackPaused();
            } else {
                listener.onPlaybackStateChanged();
            }
        }
    }
}
