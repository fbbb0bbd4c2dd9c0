/*
 * Holds the playing queue and the index of the current song, loads each song into the single
 * MediaPlayer with a blocking prepare, and starts it with an optional volume fade. Commands arrive
 * from three sides: PlaybackService calls the public methods once onCreate has attached the
 * service, widget buttons arrive as actions in onStartCommand, and the accelerometer and
 * completion callbacks advance the queue. The prepared flag gates every use of the player. Queue
 * paths, the current song and the shuffle and repeat modes are kept in LocalPreferences, so they
 * survive restarts, and the getters read them afresh each time.
 */
package com.valbenor.mp3player.pservices;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.events.PlaybackEvent;
import com.valbenor.mp3player.player.state.PlaybackState;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_4x1_Card;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_4x1_Classic;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_4x2;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_4x5;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_5x1;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_5x2;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_5x5;
import com.valbenor.mp3player.pservices.appwidgets.base.AppWidgetBase;
import com.valbenor.mp3player.ui.lockscreen.LockScreenService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays a queue of songs with one MediaPlayer. Screens reach it through PlaybackService; widget
 * buttons and the sleep timer send it the actions below. Every state change is posted as a
 * PlaybackEvent and redrawn on the placed widgets.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener,
        SensorEventListener {

    /**
     * onStartCommand maps each of these actions to a player call; any other action, or a null
     * intent, does nothing.
     */
    public static final String ACTION_TOGGLE_PAUSE = "com.tohsoft.music.mp3.mp3player.togglepause";
    public static final String ACTION_SKIP = "com.tohsoft.music.mp3.mp3player.skip";
    public static final String ACTION_REWIND = "com.tohsoft.music.mp3.mp3player.rewind";
    public static final String ACTION_TOGGLE_SHUFFLE = "com.tohsoft.music.mp3.mp3player.toggleshuffle";
    public static final String ACTION_TOGGLE_REPEAT = "com.tohsoft.music.mp3.mp3player.togglerepeat";
    public static final String ACTION_QUIT = "com.tohsoft.music.mp3.mp3player.quitservice";
    /**
     * Broadcast action heard by widgetReceiver, with EXTRA_APP_WIDGET_NAME naming the widget kind
     * to redraw.
     */
    public static final String APP_WIDGET_UPDATE = "com.tohsoft.music.mp3.mp3player.appwidgetupdate";
    public static final String EXTRA_APP_WIDGET_NAME = "com.tohsoft.music.mp3.mp3playerapp_widget_name";

    /**
     * Repeat modes besides 0 (off): the whole queue, the current song.
     */
    public static final int REPEAT_MODE_ALL = 1;
    /**
     * Stored through LocalPreferences; the repeat action cycles 0, 1, 2 and back to 0.
     */
    public static final int REPEAT_MODE_THIS = 2;

    /**
     * Songs in playing order; position indexes into this list, and -1 means there is no current
     * song.
     */
    private final List<Song> playingQueue = new ArrayList<>();
    private int position = -1;
    private MediaPlayer player;
    // False until a song is loaded, and again after a song ends: the next play() reloads it.
    private boolean prepared;
    /**
     * Main-thread handler that carries the fade steps and posted tasks; onDestroy clears all of
     * its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private SensorManager sensorManager;
    /**
     * elapsedRealtime of the last accepted shake, used to ignore further shakes within one second.
     */
    private long lastShakeTime;
    /**
     * Current fade level, shared by play() and fadeInTask; play() resets it to 0 or 1 before
     * starting.
     */
    private float volume = 1f;

    /**
     * The widgets' set-up screens ask for a redraw of one widget kind through this broadcast.
     */
    private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every widget whose name equals the extra is redrawn for the ids the intent carries;
            // a missing name matches none, since equals on null is false.
            String name = intent.getStringExtra(EXTRA_APP_WIDGET_NAME);
            for (AppWidgetBase widget : getWidgets()) {
                if (widget.getWidgetName().equals(name)) {
                    widget.updateWidget(MusicService.this,
                            intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
                }
            }
        }
    };

    /**
     * Raises the volume from 0 to full in ten steps of 100 ms.
     */
    private final Runnable fadeInTask = new Runnable() {
        @Override
        public void run() {
            // Math.min clamps the last step, so float rounding cannot push the volume past full.
            volume = Math.min(1f, volume + 0.1f);
            player.setVolume(volume, volume);
            if (volume < 1f) {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The player must exist before attach below, because a pending command run there may use
        // it.
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        setShakeEnabled(LocalPreferences.isShakeChangeSongEnabled(this));
        registerReceiver(widgetReceiver, new IntentFilter(APP_WIDGET_UPDATE));
        if (LocalPreferences.isLockScreenEnabled(this)) {
            LockScreenService.start(this);
        }
        // The queue and the song the widgets show stay playable after a restart.
        for (String path : LocalPreferences.getPlayingQueue(this)) {
            // Paths whose song is no longer found give null and are dropped, so the restored queue
            // can be shorter than the saved one.
            Song queued = getDaoHelper().getSongByPath(path);
            if (queued != null) {
                playingQueue.add(queued);
            }
        }
        Song song = LocalPreferences.getCurrentSong(this);
        // The saved current song is appended when the queue lacks it; contains compares file paths
        // through Song.equals.
        if (song.cursorId != -1 && !playingQueue.contains(song)) {
            playingQueue.add(song);
        }
        // This is -1 when the saved song is not in the queue, which leaves no current song until a
        // queue is opened.
        position = playingQueue.indexOf(song);
        // Attaching only after the restore lets a command waiting in PlaybackService, such as
        // openQueue, replace the restored queue instead of being mixed into it.
        PlaybackService.attach(this);
        updateWidgets();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service; then no action runs.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_TOGGLE_PAUSE.equals(action)) {
            togglePause();
        } else if (ACTION_SKIP.equals(action)) {
            playNextSong(true);
        } else if (ACTION_REWIND.equals(action)) {
            back();
        } else if (ACTION_TOGGLE_SHUFFLE.equals(action)) {
            // Flips shuffle between 0 and 1.
            setShuffleMode(1 - getShuffleMode());
        } else if (ACTION_TOGGLE_REPEAT.equals(action)) {
            // Cycles repeat from off to all to this song: 0 to 1, 1 to 2, and 2 back to 0.
            setRepeatMode((getRepeatMode() + 1) % 3);
        } else if (ACTION_QUIT.equals(action)) {
            quit();
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        // This must run before release, because it reads the player's current position.
        savePlayedPosition();
        handler.removeCallbacksAndMessages(null);
        sensorManager.unregisterListener(this);
        unregisterReceiver(widgetReceiver);
        player.release();
        // PlaybackService drops its reference only if that reference still points at this
        // instance.
        PlaybackService.detach(this);
        super.onDestroy();
    }

    /**
     * Replaces the queue and loads the song at startPosition; -1 (a song not found in the list)
     * starts at the first one.
     */
    public void openQueue(List<Song> queue, int startPosition, boolean play) {
        // An empty queue changes nothing and keeps the old queue and song.
        if (queue.isEmpty()) {
            return;
        }
        // Stores the old song's position while position still indexes the old queue.
        savePlayedPosition();
        // With prepared false, playSongAt skips its own save; otherwise the old player's position
        // would be stored against whatever song sits at position in the new queue.
        prepared = false;
        playingQueue.clear();
        playingQueue.addAll(queue);
        // Saved as paths, which onCreate resolves back into songs after a restart.
        LocalPreferences.setPlayingQueue(this, playingQueue);
        playSongAt(Math.max(startPosition, 0), play);
    }

    public void playSongAt(int newPosition, boolean play) {
        // Out-of-range positions, including every position in an empty queue, are ignored without
        // changing any state.
        if (newPosition < 0 || newPosition >= playingQueue.size()) {
            return;
        }
        // Saves the outgoing song's position while position still points at it.
        savePlayedPosition();
        // Without this, a fade still running for the previous song would keep raising the volume.
        handler.removeCallbacks(fadeInTask);
        position = newPosition;
        Song song = playingQueue.get(position);
        LocalPreferences.setCurrentSong(this, song);
        // Cleared before loading, so a failed load leaves the player marked unusable and play()
        // retries the load.
        prepared = false;
        try {
            player.reset();
            player.setDataSource(song.data);
            player.prepare();
            prepared = true;
            if (LocalPreferences.isRememberPlayedPosition(this)) {
                // Resumes where this song last stopped; the saved position is 0 after the song
                // played to its end.
                player.seekTo((int) getDaoHelper().getPlayedPosition(song));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A file that cannot be opened reports STOPPED and is left unplayed; no next song is
            // tried.
            notifyChange(PlaybackState.STOPPED);
            return;
        }
        if (play) {
            // Only songs loaded to play are added to history; loading one paused does not add it.
            getDaoHelper().saveSongToHistory(song);
            play();
        } else {
            notifyChange(PlaybackState.PAUSED);
        }
    }

    public void play() {
        // After a song ends or a load fails, this reloads the song at position. playSongAt then
        // calls back here with prepared true, so it cannot loop, and a failed reload just reports
        // STOPPED.
        if (!prepared) {
            playSongAt(position, true);
            return;
        }
        if (player.isPlaying()) {
            return;
        }
        boolean fade = LocalPreferences.isFadeVolumeEnabled(this);
        handler.removeCallbacks(fadeInTask);
        // With fading on, the volume starts at 0 and fadeInTask raises it; otherwise it starts at
        // full volume.
        volume = fade ? 0f : 1f;
        player.setVolume(volume, volume);
        player.start();
        if (fade) {
            handler.post(fadeInTask);
        }
        notifyChange(PlaybackState.STARTED);
    }

    public void pause() {
        if (isPlaying()) {
            // The position is saved before pausing; when nothing is playing, pause does nothing at
            // all.
            savePlayedPosition();
            handler.removeCallbacks(fadeInTask);
            player.pause();
            notifyChange(PlaybackState.PAUSED);
        }
    }

    public void togglePause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * fromUser is true for the next button or a shake, false when a song ends.
     */
    public void playNextSong(boolean fromUser) {
        int next = getNextPosition(fromUser);
        // -1 ends playback with STOPPED, and position stays on the last song.
        if (next < 0) {
            notifyChange(PlaybackState.STOPPED);
        } else {
            playSongAt(next, true);
        }
    }

    public void back() {
        // From the first song this jumps to the last; in an empty queue the -1 is rejected by
        // playSongAt.
        playSongAt(getPreviousPosition(), true);
    }

    /**
     * Repeat one replays the song when it ends; shuffle picks another song at random; otherwise
     * the next one, wrapping to the first under repeat all or a skip. -1 means the queue ended.
     */
    int getNextPosition(boolean fromUser) {
        if (playingQueue.isEmpty()) {
            return -1;
        }
        // Repeat one applies only when a song ends; a skip still moves on.
        if (getRepeatMode() == REPEAT_MODE_THIS && !fromUser) {
            return position;
        }
        if (getShuffleMode() == 1 && playingQueue.size() > 1) {
            // Picks among the other size - 1 slots and shifts any draw at or past position up by
            // one, so the current song is never picked. With 5 songs at position 2, draws 0 and 1
            // stay, 2 becomes 3, and 3 becomes 4.
            int next = random.nextInt(playingQueue.size() - 1);
            return next < position ? next : next + 1;
        }
        if (position + 1 < playingQueue.size()) {
            return position + 1;
        }
        // At the last song, a skip or repeat all wraps to 0; a song that ends otherwise returns
        // -1. With 3 songs at position 2 and repeat off, an ending gives -1 and the next button
        // gives 0.
        return fromUser || getRepeatMode() == REPEAT_MODE_ALL ? 0 : -1;
    }

    /**
     * The song before the current one; the first one goes back to the last.
     */
    int getPreviousPosition() {
        // A position of -1 also gives the last song.
        return position > 0 ? position - 1 : playingQueue.size() - 1;
    }

    /**
     * The sleep timer's end: stops the music and the service.
     */
    public void quit() {
        pause();
        // Clearing prepared makes later calls treat the player as unloaded, so play() reloads the
        // song.
        if (prepared) {
            player.stop();
            prepared = false;
        }
        notifyChange(PlaybackState.STOPPED);
        // stopSelf ends the service, which runs onDestroy and detaches it from PlaybackService.
        stopSelf();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marked unloaded so savePlayedPosition cannot record the end position, which would make
        // the song resume at its end next time.
        prepared = false;
        if (LocalPreferences.isRememberPlayedPosition(this)) {
            // Stores 0 so the song starts from the beginning next time.
            getDaoHelper().savePlayedPosition(getCurrentSong(), 0);
        }
        playNextSong(false);
    }

    private void savePlayedPosition() {
        // Skipped when nothing is loaded, because the player's position would not belong to the
        // current song.
        if (prepared && LocalPreferences.isRememberPlayedPosition(this)) {
            getDaoHelper().savePlayedPosition(getCurrentSong(), player.getCurrentPosition());
        }
    }

    private GreenDAOHelper getDaoHelper() {
        return DataManager.getInstance().getDaoHelper();
    }

    private void notifyChange(PlaybackState state) {
        // Posts to EventBus for the screens, then redraws the widgets with the new state.
        EventBus.getDefault().post(new PlaybackEvent(state));
        updateWidgets();
    }

    /**
     * Redraws every placed widget; kinds with no instance on the home screen are skipped.
     */
    private void updateWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        for (AppWidgetBase widget : getWidgets()) {
            // Asks for the ids of the placed instances of this widget class.
            int[] ids = manager.getAppWidgetIds(new ComponentName(this, widget.getClass()));
            if (ids != null && ids.length > 0) {
                widget.updateWidget(this, ids);
            }
        }
    }

    private static AppWidgetBase[] getWidgets() {
        return new AppWidgetBase[]{AppWidget_4x1_Card.getInstance(),
                AppWidget_4x1_Classic.getInstance(), AppWidget_4x2.getInstance(),
                AppWidget_4x5.getInstance(), AppWidget_5x1.getInstance(),
                AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
    }

    public void setShakeEnabled(boolean enabled) {
        // Unregistering first keeps a second call from registering the listener twice.
        sensorManager.unregisterListener(this);
        if (enabled) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * A shake (more than 2.7 g, at most one a second) skips to the next song while playing.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Acceleration magnitude in units of g, so a device at rest reads about 1; a total of 30
        // m/s² gives about 3.06 and counts as a shake.
        double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        // isPlaying() keeps a shake from starting playback while paused.
        if (force > 2.7 && now - lastShakeTime > 1000 && isPlaying()) {
            lastShakeTime = now;
            playNextSong(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public Song getCurrentSong() {
        // An out-of-range position, including -1, gives a new empty Song with cursorId -1 rather
        // than null.
        return position >= 0 && position < playingQueue.size()
                ? playingQueue.get(position) : new Song();
    }

    public boolean isPlaying() {
        // prepared is checked first, so the player is not queried after a failed load or after a
        // song has ended.
        return prepared && player.isPlaying();
    }

    public int getShuffleMode() {
        return LocalPreferences.getShuffleMode(this);
    }

    public void setShuffleMode(int mode) {
        LocalPreferences.setShuffleMode(this, mode);
        updateWidgets();
    }

    public int getRepeatMode() {
        return LocalPreferences.getRepeatMode(this);
    }

    public void setRepeatMode(int mode) {
        LocalPreferences.setRepeatMode(this, mode);
        updateWidgets();
    }

    public int getSongProgressMillis() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getSongDurationMillis() {
        return prepared ? player.getDuration() : 0;
    }

    public int getQueuePosition() {
        return position;
    }

    public List<Song> getPlayingQueue() {
        // Returns the service's own list, not a copy.
        return playingQueue;
    }

    /**
     * Runs the task on the main thread; the widgets' Glide loads must start there.
     */
    public void postTask(Runnable task) {
        handler.post(task);
    }
}
