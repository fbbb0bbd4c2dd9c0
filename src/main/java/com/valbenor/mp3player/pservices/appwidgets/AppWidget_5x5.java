/*
 * Drives the 5x5 widget, which shows large artwork, queue position and a progress bar along with
 * the song text and controls. updateWidget pushes fresh views at once, then runs updateTask on
 * handler every second while the service plays. Each run rebuilds the views and starts a new
 * artwork load sized to the shorter side of the screen. The single instance from getInstance owns
 * handler, updateTask and imageTarget, so a later updateWidget call drops the pending old task
 * before posting its own.
 */
package com.valbenor.mp3player.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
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
import com.valbenor.mp3player.pservices.util.ScreenUtils;
import com.valbenor.mp3player.pservices.imageloading.SongArtwork;
import com.valbenor.mp3player.utils.ImageLoader;
import com.technostore.mp3player.black.R;
import com.utility.DebugLog;

public class AppWidget_5x5 extends AppWidgetBase {
    private static AppWidget_5x5 instance;
    private Target<Bitmap> imageTarget;
    /**
     * Handler() takes the Looper of the thread that creates the instance, and every run of
     * updateTask happens there.
     */
    private Handler handler = new Handler();
    /**
     * Replaced on every updateWidget call, after the previous one has been removed from handler.
     */
    private Runnable updateTask = null;


    public static synchronized AppWidget_5x5 getInstance() {

        if (instance == null) {
            instance = new AppWidget_5x5();
        }
        return instance;
    }

    @Override
    public void updateWidget(final MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x5");

        if (service == null) return;
        this.appWidgetIds = appWidgetIds;
        if (handler == null) {
            handler = new Handler();
        }
        buildViews(service, appWidgetIds);

        // Must come before the reassignment below; afterwards the old runnable can no longer be
        // referenced for removal.
        handler.removeCallbacks(updateTask);
        // Refreshes the widget every second while playing
        updateTask = new Runnable() {
            @Override
            public void run() {

                if (service == null) return;
                // While widgetUpdatesPaused is set, a run skips rebuilding and loading but still
                // reschedules itself below while playing.
                if (!BaseApplication.widgetUpdatesPaused) {
                    buildViews(service, appWidgetIds);
                    final Song song = LocalPreferences.getCurrentSong(service);

                    // The target size is the shorter screen side: a 1080 by 1920 screen gives a
                    // 1080 by 1080 request. Unlike the 5x1 and 5x2 widgets, there is no centerCrop
                    // here.
                    Point reqSize = ScreenUtils.getScreenSize(service);
                    final int sizeImage = Math.min(reqSize.x, reqSize.y);


                    final Context applicationContext = service.getApplicationContext();

                    service.postTask(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the previous run's target so its pending load cannot land
                            // after this one.
                            if (imageTarget != null) {
                                Glide.clear(imageTarget);
                            }

                            imageTarget =
                                    SongArtwork.ArtworkRequestBuilder.of(Glide.with(applicationContext), song)
                                            .setFromAudioFile(true)
                                            .build()
                                            .buildRequest()
                                            .into(new SimpleTarget<Bitmap>(sizeImage, sizeImage) {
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

                                                // Builds a RemoteViews that carries only the image.
                                                // Both branches set the bitmap as it is: the loaded
                                                // artwork is neither wrapped nor rounded, and a
                                                // failed load shows the bundled cover.
                                                private void applyBitmap(Bitmap resource) {
                                                    RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(applicationContext));

                                                    if (resource == null) {
                                                        resource = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.ic_cover_widget);
                                                        views.setImageViewBitmap(com.utility.R.id.image, resource);
                                                    } else {

                                                        views.setImageViewBitmap(com.utility.R.id.image, resource);
                                                    }

                                                    pushUpdate(service, views, appWidgetIds);
                                                }

                                            });
                        }
                    });
                }


                // The loop goes on only if isPlaying is true when a run ends. After a stop,
                // another updateWidget call is needed to restart it.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, 1000);
    }

    @Override
    protected int[] getSizeSpec() {
        return new int[]{350, 550, 4};
    }


    /**
     * Builds a full RemoteViews for the current state and pushes it. updateWidget calls it once
     * directly, and each run of updateTask calls it again.
     */
    private void buildViews(MusicService service, int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);
        final boolean playing = service.isPlaying();
        final Song song = LocalPreferences.getCurrentSong(service);


        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Here title and text are hidden one by one rather than through a shared media_titles
            // container. Position, progress, shuffle and repeat are written only in the else
            // branch, so when both fields are empty they keep the layout's values.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);

                views.setTextViewText(com.utility.R.id.title, song.title);

                // The queue position is zero-based, so 1 is added: position 0 in a 12-song queue
                // shows "1/12".
                int cTrackPos = service.getQueuePosition() + 1;
                int totalTracks = service.getPlayingQueue().size();

                views.setTextViewText(R.id.position, cTrackPos + "/" + totalTracks);

                views.setTextViewText(com.utility.R.id.text, getSongInfo(song));

                // The percentage is taken against song.duration, not the service's duration as in
                // the 5x2 widget; the bar's maximum is 100.
                views.setProgressBar(R.id.pb_playing_song, 100, ImageLoader.getProgressPercent(service.getSongProgressMillis(), song.duration), false);


                // Mode 1 shows the active shuffle icon; any other value shows the plain one.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                //repeat
                int repeatMode = service.getRepeatMode();

                // Values other than 0, REPEAT_MODE_ALL and REPEAT_MODE_THIS leave the repeat icon
                // as it was.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }

            }


            // The toggle shows pause while playing and play otherwise.
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            pushUpdate(service, views, appWidgetIds);


        } else {
            // With no current song the message is shown, the controls are hidden and the views are
            // pushed once.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);

        }

    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x5;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getWidgetType() {
        return 5;
    }

}
