package com.valbenor.mp3player.pservices;

import android.content.Context;
import android.content.Intent;

import com.valbenor.mp3player.data.models.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static entry for the screens: forwards their commands to the running MusicService, starting it
 * first when needed, and reads its state.
 */
public final class PlaybackService {
    private static Context context;
    private static MusicService service;
    // A command given while the service was still starting; it runs once the service is created.
    private static Runnable pendingCommand;

    private PlaybackService() {
    }

    /**
     * Called once by the application with its context, which starts the service later. A new
     * process has no service yet.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        service = null;
        pendingCommand = null;
    }

    static void attach(MusicService musicService) {
        service = musicService;
        if (pendingCommand != null) {
            Runnable command = pendingCommand;
            pendingCommand = null;
            command.run();
        }
    }

    static void detach(MusicService musicService) {
        if (service == musicService) {
            service = null;
        }
    }

    private static void execute(Runnable command) {
        if (service != null) {
            command.run();
        } else {
            pendingCommand = command;
            context.startService(new Intent(context, MusicService.class));
        }
    }

    /**
     * The song loaded in the player, or an empty song (cursorId -1) when there is none.
     */
    public static Song getCurrentSong() {
        return service != null ? service.getCurrentSong() : new Song();
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public static void openQueue(List<Song> queue, int startPosition, boolean play) {
        final List<Song> songs = new ArrayList<>(queue);
        execute(() -> service.openQueue(songs, startPosition, play));
    }

    public static void openAndShuffleQueue(List<Song> queue, boolean play) {
        List<Song> songs = new ArrayList<>(queue);
        Collections.shuffle(songs);
        openQueue(songs, 0, play);
    }

    public static void setShakeEnabled(boolean enabled) {
        if (service != null) {
            service.setShakeEnabled(enabled);
        }
    }
}
