/*
 * Drives a MusicService created through Robolectric with a three-song queue, and checks which
 * queue position plays after back, playNextSong and a song running to its end. It covers the
 * default mode, repeat all, repeat one and shuffle. setUp builds a new service for each test and
 * tearDown destroys it. Every check goes through assertPlaying, which compares the playing flag,
 * the queue position and the current song at once.
 */
package com.valbenor.mp3player.playback;

import static com.valbenor.mp3player.Library.DURATION;
import static com.valbenor.mp3player.Library.idle;
import static com.valbenor.mp3player.Library.songs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/**
 * Where the queue goes on next, previous and a song's end, under the shuffle and repeat modes.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueRulesTest {
    private ServiceController<MusicService> controller;
    private MusicService service;
    private List<Song> songs;

    @Before
    public void setUp() throws Exception {
        // create() runs the service's onCreate, so openQueue and the mode setters act on a service
        // that is already set up.
        controller = Robolectric.buildService(MusicService.class).create();
        service = controller.get();
        songs = songs("Music/a.mp3", "Music/b.mp3", "Music/c.mp3");
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * All three must agree: the service is playing, reports this position, and its current song is
     * the very queue entry at that index.
     */
    private void assertPlaying(int position) {
        assertTrue(service.isPlaying());
        assertEquals(position, service.getQueuePosition());
        assertEquals(songs.get(position), service.getCurrentSong());
    }

    @Test
    public void startIndexMinusOneAndNextPreviousAtBothEnds() {
        // A start index of -1 still begins at position 0. Back from the first song wraps to the
        // last (2), and next from the last wraps to 0.
        service.openQueue(songs, -1, true);
        assertPlaying(0);
        service.back();
        assertPlaying(2);
        service.playNextSong(true);
        assertPlaying(0);
        service.playNextSong(true);
        assertPlaying(1);
    }

    @Test
    public void queueEndsAfterItsLastSongUnlessRepeatAll() {
        service.openQueue(songs, 2, true);
        // Idling for one song's duration lets the last song end; without repeat the service stops
        // and keeps position 2 rather than resetting.
        idle(DURATION);
        assertFalse(service.isPlaying());
        assertEquals(2, service.getQueuePosition());

        // With repeat all, the end of the last song (2) wraps to the first (0) instead of
        // stopping.
        service.setRepeatMode(MusicService.REPEAT_MODE_ALL);
        service.play();
        assertPlaying(2);
        idle(DURATION);
        assertPlaying(0);
    }

    @Test
    public void repeatOneReplaysTheSongWhileNextStillMovesOn() {
        // Repeat one is set before opening the queue. The natural end of song 1 replays song 1,
        // but an explicit next still moves to 2.
        service.setRepeatMode(MusicService.REPEAT_MODE_THIS);
        service.openQueue(songs, 1, true);
        idle(DURATION);
        assertPlaying(1);
        service.playNextSong(true);
        assertPlaying(2);
    }

    @Test
    public void shuffleMovesToAnotherSongOfTheQueue() {
        // With only two songs, "another song" leaves one choice: from 0 it must be 1, and at 1's
        // end it must be 0.
        songs = songs.subList(0, 2);
        service.setShuffleMode(1);
        service.openQueue(songs, 0, true);
        service.playNextSong(true);
        assertPlaying(1);
        idle(DURATION);
        assertPlaying(0);
    }
}
