/*
 * Shows a one-item popup for a song row; tapping it opens the given queue at the row's position
 * and starts playback.
 */
package com.valbenor.mp3player.menus;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.PopupMenu;

import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.PlaybackService;
import com.technostore.mp3player.black.R;

import java.util.List;

/**
 * The menu of a song row: play the list from that song.
 */
public class SongPopupMenu {
    private final Context context;

    public SongPopupMenu(Context context, FragmentManager fragmentManager) {
        this.context = context;
    }

    public void show(View anchor, Song song, int position, List<Song> queue) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.getMenu().add(R.string.action_play);
        menu.setOnMenuItemClickListener(item -> {
            // position indexes into queue; PlaybackService copies the list before handing it to
            // the service.
            PlaybackService.openQueue(queue, position, true);
            return true;
        });
        menu.show();
    }
}
