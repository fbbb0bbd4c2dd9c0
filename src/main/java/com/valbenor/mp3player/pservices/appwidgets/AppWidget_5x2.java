/*
 * Drives the 5x2 home-screen widget, which adds elapsed time, total time and a progress bar to the
 * song text and controls. updateWidget builds and pushes the views at once, then posts updateTask
 * on handler with a one-second delay. Each run rebuilds the views, starts a fresh artwork load
 * through Glide and reposts itself. handler, updateTask and imageTarget belong to the single
 * instance from getInstance, so each updateWidget call removes the pending old task before posting
 * its own.
 */
package com.valbenor.mp3player.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valbenor.mp3player.BaseApplication;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.MusicService;
import com.valbenor.mp3player.pservices.appwidgets.base.AppWidgetBase;
import com.valbenor.mp3player.pservices.imageloading.SongArtwork;
import com.valbenor.mp3player.utils.ImageLoader;
import com.technostore.mp3player.black.R;
import com.utility.DebugLog;

public class AppWidget_5x2 extends AppWidgetBase {

    private static AppWidget_5x2 instance;
    private Target<Bitmap> imageTarget;
    /**
     * Handler() binds to the Looper of the thread that creates the instance, so every run of
     * updateTask happens on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The current refresh runnable, replaced on each updateWidget call.
     */
    private Runnable updateTask = null;
    /**
     * Square artwork size in pixels, read once from a dimension resource; 0 means it has not been
     * read yet.
     */
    private static int imageSize;
    private static float cardRadius;


    public static synchronized AppWidget_5x2 getInstance() {

        if (instance == null) {
            instance = new AppWidget_5x2();
        }
        return instance;
    }

    @Override
    public void updateWidget(final MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x2");

        if (service == null) return;
        this.appWidgetIds = appWidgetIds;
        if (handler == null) {
            handler = new Handler();
        }
        buildViews(service, appWidgetIds);
        // Drops any pending run of the previous updateTask before the field is reassigned; after
        // reassignment the old runnable can no longer be removed by reference.
        handler.removeCallbacks(updateTask);
        // Refreshes the widget every second while playing
        updateTask = new Runnable() {
            @Override
            public void run() {

                if (service == null) return;
                // While widgetUpdatesPaused is set, a run skips the rebuild and the artwork load
                // but still reschedules itself below if playing.
                if (!BaseApplication.widgetUpdatesPaused) {
                    buildViews(service, appWidgetIds);
                    // Read again on each run so the artwork follows whichever song is current at
                    // that moment.
                    final Song song = LocalPreferences.getCurrentSong(service);

                    if (imageSize == 0) {
                        imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
                    }
                    if (cardRadius == 0) {
                        cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
                    }
                    final Context applicationContext = service.getApplicationContext();

                    // Each run clears the previous target and starts a new artwork load, so while
                    // playing the image is requested about once a second.
                    service.postTask(new Runnable() {
                        @Override
                        public void run() {
                            if (imageTarget != null) {
                                Glide.clear(imageTarget);
                            }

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

                                                // Builds a separate RemoteViews that holds only the
                                                // image, not the text or progress set by buildViews.
                                                // A null bitmap falls back to the bundled cover. A
                                                // loaded bitmap is wrapped and then rounded, with
                                                // cardRadius only in the first of the four radius
                                                // arguments.
                                                private void applyBitmap(Bitmap resource) {
                                                    RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(applicationContext));

                                                    if (resource == null) {
                                                        resource = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.ic_cover_widget);
                                                        views.setImageViewBitmap(com.utility.R.id.image, resource);
                                                    } else {

                                                        views.setImageViewBitmap(com.utility.R.id.image, AppWidget_5x2.createRoundedBitmap(wrapBitmap(service.getResources(), resource), imageSize, imageSize, cardRadius, 0, 0, 0));
                                                    }

                                                    pushUpdate(service, views, appWidgetIds);
                                                }

                                            });
                        }
                    });
                }


                // Rescheduling depends on isPlaying at the end of each run. Once playback stops
                // the loop ends, and only another updateWidget call starts it again.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.removeCallbacks(updateTask);
        // buildViews above has just pushed the current state, so the first timed run comes one
        // second later.
        handler.postDelayed(updateTask, 1000);


    }

    @Override
    protected int[] getSizeSpec() {
        return new int[]{350, 200, 4};
    }


    /**
     * Builds a complete RemoteViews from the song, play state, shuffle, repeat and position as
     * they stand now, then pushes it. updateWidget calls it once directly, and every run of
     * updateTask calls it again.
     */
    private void buildViews(MusicService service, int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);

        final boolean playing = service.isPlaying();
        final Song song = LocalPreferences.getCurrentSong(service);


        // As in the 5x1 widget, a cursorId of -1 selects the no-song message.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // Unlike the 5x1 and 5x5 widgets, the second line shows artistName alone rather
                // than getSongInfo.
                views.setTextViewText(com.utility.R.id.text, song.artistName);

                // Mode 1 shows the active shuffle icon; any other value shows the plain one.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                //repeat
                int repeatMode = service.getRepeatMode();

                // Repeat values other than 0, REPEAT_MODE_ALL and REPEAT_MODE_THIS leave the icon
                // unchanged.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }


                // Times and progress are refreshed only when the title block is visible. The end
                // time uses song.duration, but the percentage uses the service's duration.
                int cpos = service.getSongProgressMillis();

                views.setTextViewText(R.id.endTime, ImageLoader.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ImageLoader.formatDuration(cpos));

                // The bar's maximum is 100, so getProgressPercent is expected to yield a value
                // from 0 to 100.
                views.setProgressBar(R.id.pb_playing_song, 100, ImageLoader.getProgressPercent(cpos, service.getSongDurationMillis()), false);
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // Pushes once per call, which means once a second while the refresh loop is running.
            pushUpdate(service, views, appWidgetIds);


        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }

    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getWidgetType() {
        return 2;
    }


}
