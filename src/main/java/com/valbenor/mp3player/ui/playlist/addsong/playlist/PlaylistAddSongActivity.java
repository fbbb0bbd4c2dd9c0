package com.valbenor.mp3player.ui.playlist.addsong.playlist;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.local.dao.GreenDAOHelper;
import com.valbenor.mp3player.data.models.JoinSongWithPlayList;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.events.AppEvent;
import com.valbenor.mp3player.events.EventType;
import com.valbenor.mp3player.ui.base.BaseActivity;
import com.technostore.mp3player.black.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds library songs to the stored playlist named by the "PLAYLIST_ID" extra: the songs are ticked
 * in a list, and save joins the ticked ones that the playlist does not hold yet.
 */
public class PlaylistAddSongActivity extends BaseActivity {

    private long playlistId;
    private List<Song> songs;
    private ListView lvSongs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_add_song);
        playlistId = getIntent().getLongExtra("PLAYLIST_ID", -1L);
        songs = DataManager.getInstance().getDaoHelper().getSongList();

        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title + " - " + song.artistName);
        }
        lvSongs = findViewById(R.id.lv_add_song);
        lvSongs.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvSongs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        findViewById(R.id.btn_add_song_save).setOnClickListener(view -> saveSongs());
    }

    /**
     * Songs already in the playlist are skipped. PLAYLIST_CHANGED carries the id, so the open
     * details screen of this playlist reloads.
     */
    private void saveSongs() {
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
        SparseBooleanArray checked = lvSongs.getCheckedItemPositions();
        ArrayList<JoinSongWithPlayList> joins = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            Song song = songs.get(i);
            if (checked.get(i) && !daoHelper.isExistSongInPlayList(song.getId(), playlistId)) {
                JoinSongWithPlayList join = new JoinSongWithPlayList();
                join.setPlaylistId(playlistId);
                join.setSongId(song.getId());
                joins.add(join);
            }
        }
        daoHelper.saveJoins(joins);
        EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_CHANGED, playlistId));
        finish();
    }
}
