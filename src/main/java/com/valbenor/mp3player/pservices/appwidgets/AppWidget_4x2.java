/*
 * Renders the 4x2 widget, which adds elapsed time, total duration and a progress bar to the
 * playback controls. updateWidget draws all text and controls through updateViews, starts a cover
 * art load on a task posted through the service, and then restarts a one-second refresh loop on a
 * Handler. That loop redraws text and progress while the service reports playback. The cover
 * callback pushes a separate RemoteViews carrying only the image, and the loop never reloads
 * artwork, so the cover changes only when updateWidget is called again. The Handler, the current
 * loop Runnable and the last Glide target persist across calls in the singleton.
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

public class AppWidget_4x2 extends AppWidgetBase {
  private static AppWidget_4x2 instance;
  /**
   * new Handler() binds to the Looper of the thread that constructs the singleton, so refresh
   * ticks run on that thread.
   */
  private Handler handler = new Handler();
  /**
   * The loop Runnable currently scheduled. It is kept so the next updateWidget can remove it,
   * leaving only one loop running.
   */
  private Runnable refreshTask = null;

  /**
   * Static sizes are read once from dimension resources on the first updateWidget and shared by
   * later calls; 0 means not read yet.
   */
  private static float cornerRadius;
  private static int imageSize;

  private Target<Bitmap> coverTarget;

  public static synchronized AppWidget_4x2 getInstance() {
    if (instance == null) {
      instance = new AppWidget_4x2();
    }
    return instance;
  }

  @Override
  public int getLayoutId(Context context) {
    if (isTablet(context) || isLargeScreen(context) || isXLargeScreen(context)) {
      return R.layout.app_widget_small_large;
    }

    return R.layout.app_widget_small;
  }

  @Override
  public void updateWidget(final MusicService service, int[] ids) {
    if (service == null) {
      return;
    }

    this.appWidgetIds = ids;

    if (handler == null) {
      handler = new Handler();
    }

    // Text and controls are drawn and pushed synchronously, before the cover load is even posted.
    updateViews(service, ids);

    // The song is read once here and captured by the posted task, so the artwork requested matches
    // this update even if the current song changes before the task runs.
    final Song song = LocalPreferences.getCurrentSong(service);

    if (imageSize == 0) {
      imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
    }
    if (cornerRadius == 0) {
      cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
    }
    final Context appContext = service.getApplicationContext();

    service.postTask(new Runnable() {
      @Override public void run() {
        // Clearing the previous target cancels a cover load that has not finished, so its result
        // cannot replace the newer one.
        if (coverTarget != null) {
          Glide.clear(coverTarget);
        }
        coverTarget = SongArtwork.ArtworkRequestBuilder.of(Glide.with(appContext), song)
            .setFromAudioFile(true)
            .build().buildRequest()
            .centerCrop().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
              @Override
              public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                showBitmap(null);
              }

              @Override
              public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                showBitmap(resource);
              }

              private void showBitmap(Bitmap resource) {
                // A fresh RemoteViews holds only the cover, so this push sends the image without
                // the text that updateViews set.
                RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
                if (resource == null) {
                  Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(),
                      R.drawable.ic_cover_widget);
                  views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                } else {

                  // Rounded at imageSize by imageSize, with cornerRadius as the first of the four
                  // radius arguments and 0 for the other three.
                  Bitmap bitmap = createRoundedBitmap(wrapBitmap(service.getResources(), resource),
                      imageSize, imageSize, cornerRadius, 0, 0, 0);

                  views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                }

                pushUpdate(service, views, ids);
              }
            });
      }
    });

    // Stop the previous refresh loop before starting a new one
    if (refreshTask != null) {
      handler.removeCallbacks(refreshTask);
    }
    // Each tick redraws unless widget updates are paused globally, then reschedules itself 1000 ms
    // later only while playing. Once playback stops, the loop ends until updateWidget runs again.
    // The pause flag skips drawing but not rescheduling.
    refreshTask = new Runnable() {
      @Override
      public void run() {
        if (service == null) {
          return;
        }
        if (!BaseApplication.widgetUpdatesPaused) {
          updateViews(service, ids);
        }
        if (service.isPlaying()) {
          handler.postDelayed(this, 1000);
        }
      }
    };

    handler.removeCallbacks(refreshTask);
    // The first tick comes one second after this call, since updateViews has just drawn the
    // current state.
    handler.postDelayed(refreshTask, 1000);
  }

  @Override
  protected int[] getSizeSpec() {
    return new int[]{250, 200, 4};
  }

  /**
   * Rebuilds the whole widget from scratch, including button wiring, and pushes it. It runs once
   * per updateWidget call and once per refresh tick.
   */
  private void updateViews(MusicService service, int[] ids) {
    DebugLog.loge(getWidgetName());
    if (service == null) {
      return;
    }

    this.appWidgetIds = ids;

    RemoteViews views =
        new RemoteViews(service.getPackageName(), getLayoutId(service));

    linkButtons(service, views);

    Song song = LocalPreferences.getCurrentSong(service);

    final boolean isPlaying = service.isPlaying();
    // A cursorId of -1 means no song is selected; only the no-song message is then shown and
    // pushed.
    if (song.cursorId != -1) {
      // Visibility
      views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
      views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

      // Shuffle, repeat, times and progress are all set only in this else branch, that is, when
      // the title or artist is non-empty.
      if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
        views.setViewVisibility(R.id.media_titles, View.GONE);
      } else {
        views.setViewVisibility(R.id.media_titles, View.VISIBLE);
        views.setTextViewText(com.utility.R.id.title, song.title);
        views.setTextViewText(com.utility.R.id.text, song.artistName);

        if (service.getShuffleMode() == 1) {
          views.setImageViewResource(R.id.ib_shuffle,
              R.drawable.ic_shuffle_widget_active);
        } else {
          views.setImageViewResource(R.id.ib_shuffle,
              R.drawable.ic_shuffle_widget);
        }

        int repeatMode = service.getRepeatMode();
        // Mode 0 shows the plain icon; a value matching neither 0 nor the two constants keeps the
        // layout's default icon.
        if (repeatMode == 0) {
          views.setImageViewResource(R.id.ib_repeat,
              R.drawable.ic_repeat_widget);
        } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
          views.setImageViewResource(R.id.ib_repeat,
              R.drawable.ic_repeatall_widget_active);
        } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
          views.setImageViewResource(R.id.ib_repeat,
              R.drawable.ic_repeatone_widget_active);
        }

        // Elapsed time comes from the service's position. The end label uses the stored
        // song.duration, while the bar uses the service's own duration. The bar's maximum is fixed
        // at 100, so progress is passed as a percentage.
        int position = service.getSongProgressMillis();
        views.setTextViewText(R.id.endTime, ImageLoader.formatDuration(song.duration));
        views.setTextViewText(R.id.startTime,
            ImageLoader.formatDuration(position));
        int progress = ImageLoader.getProgressPercent(position, service.getSongDurationMillis());
        views.setProgressBar(R.id.pb_playing_song, 100, progress, false);
      }

      views.setImageViewResource(R.id.button_toggle_play_pause,
          isPlaying ? R.drawable.ic_pause_widget
              : R.drawable.ic_play_widget_active);
      views.setImageViewResource(R.id.button_next,
          R.drawable.ic_next_widget);
      views.setImageViewResource(R.id.button_prev,
          R.drawable.ic_previous_widget);

      pushUpdate(service, views, ids);
    } else {
      views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
      views.setViewVisibility(R.id.rl_control_music, View.GONE);
      pushUpdate(service, views, ids);
    }

  }

  @Override
  public String getWidgetName() {
    return "app_widget_small_4x2";
  }

  @Override
  public int getWidgetType() {
    return 2;
  }
}
