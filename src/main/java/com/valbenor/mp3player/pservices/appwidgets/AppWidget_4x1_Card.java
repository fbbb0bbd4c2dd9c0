/*
 * Renders the current song into the 4x1 card home-screen widget through a single shared instance.
 * updateWidget builds one RemoteViews and wires the buttons, then shows either a no-song message
 * or the titles and controls. With a song, it pushes the views at once, then posts a Glide load of
 * the song's embedded artwork to the service. The load's callback sets the image on the same
 * RemoteViews and pushes again. Image size and corner radius are read from resources once and kept
 * in static fields.
 */
package com.valbenor.mp3player.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.MusicService;
import com.valbenor.mp3player.pservices.appwidgets.base.AppWidgetBase;
import com.valbenor.mp3player.pservices.imageloading.SongArtwork;
import com.technostore.mp3player.black.R;
import com.utility.DebugLog;

public class AppWidget_4x1_Card extends AppWidgetBase {

    private static AppWidget_4x1_Card instance = null;

    /**
     * Created lazily; synchronized so concurrent first calls still get the same instance.
     */
    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null)
            instance = new AppWidget_4x1_Card();
        return instance;
    }

    @Override
    protected int[] getSizeSpec() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // The checks run in this order and the first match wins, so a screen passing several gets
        // the earliest layout; app_widget_card is the fallback.
        if (isNote8Screen(context)) {
            return R.layout.app_widget_card_note8;
        } else if (isS8Screen(context)) {
            return R.layout.app_widget_card_s8;
        } else if (isLargeScreen(context)) {
            return R.layout.app_widget_card_lager;
        } else {
            return R.layout.app_widget_card;
        }
    }

    /**
     * Zero means not yet read; both are filled on the first update that has a song and are shared
     * across instances. A dimension that resolves to 0 is re-read on every update.
     */
    private static int imageSize = 0;
    private static float cornerRadius = 0;

    /**
     * Kept across updates so each new load first hands the previous one to Glide.clear before replacing
     * it.
     */
    private Target<Bitmap> loadRequest;

    @Override
    public void updateWidget(final MusicService service, int[] appWidgetIds) {
        DebugLog.loge(getWidgetName());
        if (service == null)
            return;

        this.appWidgetIds = appWidgetIds;

        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        linkButtons(service, views);

        // Update the play button image
        final boolean isPlaying = service.isPlaying();

        final Context appContext = service.getApplicationContext();
        Song song = LocalPreferences.getCurrentSong(service);
        // A cursorId of -1 marks no current song: the else branch shows the no-song message, hides
        // the controls and pushes without loading art.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // Titles are hidden only when title and artist are both empty; otherwise the second
            // line comes from getSongInfo.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, getSongInfo(song));
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget :
                    R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows text and buttons right away; the artwork arrives
            // asynchronously and triggers a second push.
            pushUpdate(service, views, appWidgetIds);

            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            // The callback captures views, song and appContext, so it edits the same RemoteViews
            // built above.
            service.postTask(new Runnable() {
                @Override
                public void run() {
                    // Clearing the previous target cancels a load still in flight, so slow art for
                    // an older song cannot overwrite newer art.
                    if (loadRequest != null) Glide.clear(loadRequest);
                    // setFromAudioFile(true) reads the art from the song's file through
                    // AudioFileCover, and the bitmap is center-cropped into an imageSize-square
                    // target.
                    loadRequest = SongArtwork
                            .ArtworkRequestBuilder.of(Glide.with(appContext), song)
                            .setFromAudioFile(true)
                            .build()
                            .buildRequest()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed load still pushes, falling back to the default
                                    // cover.
                                    showBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    showBitmap(resource);
                                }

                                private void showBitmap(Bitmap resource) {
                                    Bitmap bitmapNoBlur;
                                    if (resource == null) {
                                        resource = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, resource);
                                    } else {
                                        // Loaded art goes through wrapBitmap and is then rounded
                                        // at imageSize square, with cornerRadius in two corner
                                        // slots and 0 in the other two; the fallback cover above
                                        // is set unrounded.
                                        bitmapNoBlur = createRoundedBitmap(wrapBitmap(appContext.getResources(), resource), imageSize, imageSize, cornerRadius, 0, cornerRadius, 0);
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmapNoBlur);
                                    }

                                    // Re-pushes the whole RemoteViews, including the text and
                                    // buttons set before the load.
                                    pushUpdate(service, views, appWidgetIds);

                                }
                            });
                }
            });


        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        // Same name the card dialog activity sends in its update broadcast's widget-name extra.
        return "app_widget_4x1_card";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }

}
