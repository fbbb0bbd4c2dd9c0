/*
 * Robolectric tests of the GreenDAOHelper that DataManager's singleton hands out. They run against
 * three songs whose empty .mp3 files are written under the emulated external storage and stored
 * through saveScannedSongs. Each test reads the library back through the helper's playlist,
 * history, artist and folder queries and through two playlist loaders. It compares the returned
 * titles in order, so the order of rows is part of every check. setUp looks up the two Folder rows
 * by path only after saveScannedSongs has stored the scan.
 */
package com.valbenor.mp3player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Folder;
import com.valbenor.mp3player.data.models.JoinSongWithPlayList;
import com.valbenor.mp3player.data.models.Playlist;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.data.models.sorts.SongSort;
import com.valbenor.mp3player.pservices.loaders.FavoritePlaylistLoader;
import com.valbenor.mp3player.pservices.loaders.SmartPlaylistLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The library rules the lists rest on: sorting, history, hidden folders and short songs, and
 * playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenDAOHelperTest {
    /**
     * Robolectric's application, passed to LocalPreferences and to the loaders.
     */
    private Context context;
    private GreenDAOHelper dao;
    /**
     * The three fixture songs. Their titles, artists, albums, durations and modified values are
     * picked so that each sort field puts them in a different order with no ties.
     */
    private Song a, b, c;
    /**
     * rock holds a and b, pop holds c.
     */
    private Folder rock, pop;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        dao = DataManager.getInstance().getDaoHelper();
        Map<String, List<Song>> scan = new HashMap<>();
        // b's duration of 10000 is under the 30000 short-song threshold used in the hidden-songs
        // test. a (200000) and c (100000) are above it.
        a = song(scan, "rock", "alpha", "Zed", "Beta", 200000, 3);
        b = song(scan, "rock", "Bravo", "amy", "gamma", 10000, 1);
        c = song(scan, "pop", "charlie", "Bob", "Alpha", 100000, 2);
        // The join helper reads song.getId() after this call, so the tests depend on this save
        // giving each Song its id.
        dao.saveScannedSongs(scan);
        // Folders are found by the parent directory of a song's file, so a and b share the rock
        // folder.
        rock = dao.getFolderByPath(new File(a.data).getParent());
        pop = dao.getFolderByPath(new File(c.data).getParent());
    }

    /**
     * Writes an empty file at <external storage>/<dir>/<title>.mp3 so the path really exists. It
     * builds a Song with the given tags and files it in the scan map under its parent directory.
     */
    private static Song song(Map<String, List<Song>> scan, String dir, String title, String artist, String album,
                             long duration, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + title + ".mp3");
        // The directory may not exist yet, and createNewFile would fail without it.
        file.getParentFile().mkdirs();
        file.createNewFile();
        Song song = new Song();
        song.data = file.getPath();
        song.title = title;
        song.artistName = artist;
        song.albumName = album;
        song.duration = duration;
        song.dateModified = modified;
        List<Song> songs = scan.get(file.getParent());
        // The first song of a directory creates its list and later ones append, so rock's list
        // holds a then b.
        if (songs == null) scan.put(file.getParent(), songs = new ArrayList<>());
        songs.add(song);
        return song;
    }

    /**
     * Keeps the order of the returned list, because the assertions here check ordering.
     */
    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.title);
        return titles;
    }

    @Test
    public void sortFieldsOrderAscendingAndDescending() {
        // Expected ascending titles per field, traced from the fixtures. NAME and ARTIST ignore
        // case: alpha < Bravo < charlie, and amy(b) < Bob(c) < Zed(a). A case-sensitive order
        // would put the capitals first. ALBUM is Alpha(c) < Beta(a) < gamma(b). DURATION is
        // 10000(b) < 100000(c) < 200000(a). DATE_MODIFIED is 1(b) < 2(c) < 3(a).
        Map<SongSort, List<String>> ascending = new HashMap<>();
        ascending.put(SongSort.NAME, Arrays.asList("alpha", "Bravo", "charlie"));
        ascending.put(SongSort.ARTIST, Arrays.asList("Bravo", "charlie", "alpha"));
        ascending.put(SongSort.ALBUM, Arrays.asList("charlie", "alpha", "Bravo"));
        ascending.put(SongSort.DURATION, Arrays.asList("Bravo", "charlie", "alpha"));
        ascending.put(SongSort.DATE_MODIFIED, Arrays.asList("Bravo", "charlie", "alpha"));
        // Saved with a null id; all.getId() is read right after savePlayList, so the save fills
        // the id in.
        Playlist all = new Playlist(null, "all", false, 0L, 0L);
        dao.savePlayList(all);
        dao.saveJoins(Arrays.asList(join(all, a), join(all, b), join(all, c)));
        // Loops over every SongSort value, so each value needs an entry in ascending.
        for (SongSort sort : SongSort.values()) {
            List<String> expected = new ArrayList<>(ascending.get(sort));
            assertEquals(sort.name(), expected, titles(dao.getSongListOfPlaylist(all.getId(), sort, true)));
            // The fixtures have no ties on any field, so descending is exactly the ascending list
            // reversed.
            Collections.reverse(expected);
            assertEquals(sort.name(), expected, titles(dao.getSongListOfPlaylist(all.getId(), sort, false)));
        }
    }

    @Test
    public void historyKeepsPlayOrderAndCounts() throws InterruptedException {
        dao.saveSongToHistory(c);
        // The pauses keep the three plays apart in time, and the recency order asserted below
        // depends on that.
        Thread.sleep(5);
        dao.saveSongToHistory(a);
        Thread.sleep(5);
        dao.saveSongToHistory(c);

        // c was played twice but counts once, so history holds distinct songs.
        assertEquals(2, dao.getSongCountInHistory());
        // With a null sort, c comes first because its second play is the latest one.
        assertEquals(Arrays.asList("charlie", "alpha"), titles(dao.getSongListInHistory(null, true)));
        assertEquals(Arrays.asList("alpha", "charlie"), titles(dao.getSongListInHistory(SongSort.NAME, true)));
        Thread.sleep(5);
        dao.saveSongToHistory(a);
        // These two plays bring a to 3 against c's 2.
        dao.saveSongToHistory(a);
        // Most played: a (3 plays) before c (2 plays); the loader list is mutable.
        List<Song> mostPlayed = SmartPlaylistLoader.getSongs(context);
        assertEquals(Arrays.asList("alpha", "charlie"), titles(mostPlayed));
        mostPlayed.clear();
    }

    @Test
    public void hiddenFoldersAndShortSongsAreLeftOutOfLists() {
        Playlist playlist = new Playlist(null, "mix", false, 0L, 0L);
        dao.savePlayList(playlist);
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song song : Arrays.asList(a, b, c)) {
            dao.saveSongToHistory(song);
            joins.add(join(playlist, song));
        }
        dao.saveJoins(joins);

        dao.setFoldersExcluded(Collections.singletonList(pop), true);
        // With the threshold at 30000, b (10000) is short, while a (200000) and c (100000) are
        // not.
        LocalPreferences.setHideShortSongEnabled(context, true);
        LocalPreferences.setHideShortSongDuration(context, 30000);

        List<String> onlyA = Collections.singletonList("alpha");
        assertEquals(onlyA, titles(dao.getSongList()));
        assertEquals(onlyA, titles(dao.getSongListInHistory(SongSort.NAME, true)));
        assertEquals(onlyA, titles(SmartPlaylistLoader.getSongs(context)));
        assertEquals(onlyA, titles(FavoritePlaylistLoader.getSongs(context)));
        assertEquals(onlyA, titles(dao.getPlaylist(playlist.getId()).getSongShowInPlaylist()));
        // Bob's only song is c, which sits in the excluded folder.
        assertTrue(dao.getSongListOfArtist("Bob", SongSort.NAME, true).isEmpty());
        // Only rock is still included.
        assertTrue(dao.getIncludedFolderList().size() == 1 && dao.isExcludeFolder(pop.getId()));
        // A hidden folder's songs are still listed for the exclude screen; short ones are not.
        assertEquals(Collections.singletonList("charlie"), titles(dao.getSongListInFolder(pop.getId(), SongSort.NAME, true)));
        // The rock listing drops b as short and keeps a.
        assertEquals(onlyA, titles(dao.getSongListInFolder(rock.getId(), SongSort.NAME, true)));
    }

    /**
     * Builds a link row from the two ids, so both objects must already be saved.
     */
    private static JoinSongWithPlayList join(Playlist playlist, Song song) {
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setPlaylistId(playlist.getId());
        join.setSongId(song.getId());
        return join;
    }

    @Test
    public void playlistsAreFoundByNameAndSongsAreNotAddedTwice() {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName("Road trip");
        dao.savePlayList(playlist);
        // Lookup is by the exact name; the prefix "Road" finds nothing.
        assertEquals(playlist.getId(), dao.getPlaylistByName("Road trip").getId());
        assertNull(dao.getPlaylistByName("Road"));

        dao.saveJoins(new ArrayList<>(Arrays.asList(join(playlist, a), join(playlist, c))));
        // saveJoins ignores a pair that is already stored.
        dao.saveJoins(new ArrayList<>(Collections.singletonList(join(playlist, c))));
        // charlie appears once even though it was joined twice.
        assertEquals(Arrays.asList("alpha", "charlie"),
                titles(dao.getSongListOfPlaylist(playlist.getId(), null, true)));
    }
}
