/*
 * Builds and pushes the 5x1 home-screen widget from the music service's current song and playback
 * state. updateWidget fills one RemoteViews with text and control icons and pushes it at once. It
 * then posts a task on the service that loads the song's artwork through Glide and pushes the same
 * views again with the image added. getInstance hands out one shared instance, and its imageTarget
 * carries over between calls so that each new artwork load cancels the one before it.
 */
package com.valbenor.mp3player.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.MusicService;
import com.valbenor.mp3player.pservices.appwidgets.base.AppWidgetBase;
import com.valbenor.mp3player.pservices.imageloading.SongArtwork;
import com.technostore.mp3player.black.R;
import com.utility.DebugLog;

public class AppWidget_5x1 extends AppWidgetBase {
    /**
     * Created lazily by getInstance; the synchronized method keeps two concurrent first calls from
     * making two instances.
     */
    private static AppWidget_5x1 instance;
    /**
     * Target of the latest artwork load, kept so the next update can clear it before starting
     * another load.
     */
    private Target<Bitmap> imageTarget;
    /**
     * Pixel size of the square artwork, read once from a dimension resource; 0 means it has not
     * been read yet. Being static, it is shared by every instance.
     */
    private static int imageSize;
    private static float cardRadius;


    public static synchronized AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }
        return instance;
    }


    @Override
    protected int[] getSizeSpec() {
        return new int[]{350, 80, 4};
    }


    @Override
    public int getLayoutId(Context context) {

        // Both branches return the same layout. The only difference is that a screen that is
        // neither a Note8 nor an S8 screen gets the large-screen check first.
        if (
                isNote8Screen(context) ||
                        isS8Screen(context)

        ) {
            return R.layout.app_widget_classic_5x1;
        }
        isLargeScreen(context);
        return R.layout.app_widget_classic_5x1;
    }

    @Override
    public void updateWidget(final MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x1_classic");

        // With no service nothing is built or pushed, and the widget keeps what it last showed.
        if (service == null) return;
        RemoteViews views;
        this.appWidgetIds = appWidgetIds;

        views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        // Binds the button actions on these views through the base class before any song state is
        // written.
        linkButtons(service, views);

        final boolean playing = service.isPlaying();
        final Song song = LocalPreferences.getCurrentSong(service);


        // A cursorId of -1 means there is no current song. song is dereferenced without a check, so
        // getCurrentSong must never return null here.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // The title block is hidden only when both title and artistName are empty. The shuffle
            // and repeat icons are set inside the else branch, so while the block is hidden they
            // keep whatever the layout defines.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, getSongInfo(song));


                // Shuffle mode 1 selects the active icon; any other value shows the plain one.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                //repeat
                int repeatMode = service.getRepeatMode();

                // Mode 0 shows the plain icon. A value matching neither REPEAT_MODE_ALL nor
                // REPEAT_MODE_THIS leaves the icon as the layout has it.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }

            }

            // The toggle shows the action it will take: pause while playing, play otherwise.
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows text and controls without waiting for artwork. applyBitmap
            // later pushes these same views a second time once the image is set.
            pushUpdate(service, views, appWidgetIds);

            // Zero doubles as "not yet read", so a resource that resolved to 0 would be read again
            // on every update.
            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (cardRadius == 0) {
                cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            final Context applicationContext = service.getApplicationContext();

            // The posted task and its target capture views, song and appWidgetIds from this call,
            // so a finished load applies its image to this update's views.
            service.postTask(new Runnable() {
                @Override
                public void run() {
                    // Clearing the old target cancels its pending load, so a slow earlier request
                    // cannot overwrite newer artwork.
                    if (imageTarget != null) {
                        Glide.clear(imageTarget);
                    }


                    // Requests the song's artwork with setFromAudioFile(true), center-cropped to
                    // an imageSize by imageSize square.
                    imageTarget =
                            SongArtwork.ArtworkRequestBuilder.of(Glide.with(applicationContext), song)
                                    .setFromAudioFile(true)
                                    .build()
                                    .buildRequest()
                                    .centerCrop()
                                    .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                        @SuppressWarnings("deprecation")
                                        @Override
                                        public void onLoadFailed(final Exception ex, Drawable errorDrawable) {
                                            super.onLoadFailed(ex, errorDrawable);
                                            applyBitmap(null);
                                        }


                                        @SuppressWarnings("deprecation")
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            applyBitmap(resource);
                                        }

                                        // A null bitmap means failure: the bundled cover is
                                        // decoded and shown unrounded. Otherwise the bitmap goes
                                        // through wrapBitmap and then createRoundedBitmap at
                                        // imageSize square, with cardRadius in the first and third
                                        // radius arguments and 0 in the second and fourth.
                                        private void applyBitmap(Bitmap resource) {
                                            if (resource == null) {
                                                resource = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.ic_cover_widget);
                                                views.setImageViewBitmap(com.utility.R.id.image, resource);
                                            } else {

                                                Bitmap res = AppWidget_5x1.createRoundedBitmap(wrapBitmap(service.getResources(), resource), imageSize, imageSize,
                                                        cardRadius, 0, cardRadius, 0);

                                                views.setImageViewBitmap(com.utility.R.id.image, res);
                                            }

                                            pushUpdate(service, views, appWidgetIds);
                                        }

                                    });
                }
            });
        } else {
            // With no current song the message is shown, the controls are hidden and the views are
            // pushed once; no artwork load starts.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);

        }

    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }


}
