package com.valbenor.mp3player.pservices.loaders;

import android.content.Context;

import com.valbenor.mp3player.data.DataManager;
import com.valbenor.mp3player.data.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The "recently added" list (playlist id -3). The result may be sorted in place by the caller.
 */
public class FavoritePlaylistLoader {

    public static List<Song> getSongs(Context context) {
        return new ArrayList<>(DataManager.getInstance().getDaoHelper().getRecentlyAddedSongs());
    }
}
