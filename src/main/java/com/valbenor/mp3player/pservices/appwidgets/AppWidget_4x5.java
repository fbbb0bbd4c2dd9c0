/*
 * Renders the large 4x5 widget with queue position, times, a progress bar and a full-size cover.
 * updateWidget draws text and controls once through updateViews and then starts a one-second
 * refresh loop on a Handler. Each tick both redraws the views and starts a fresh cover load, so
 * artwork is first requested about a second after updateWidget and again every second while
 * playing. Cover loads run in a task posted through the service, cancel the previous Glide target,
 * and push a separate RemoteViews containing only the image. The same layout is used on every
 * screen size.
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

public class AppWidget_4x5 extends AppWidgetBase {
  /**
   * new Handler() binds to the Looper of the constructing thread; every refresh tick and
   * reschedule runs there.
   */
  private Handler handler = new Handler();
  /**
   * The loop currently scheduled. It is kept so that a new updateWidget call can remove it, and
   * only one loop keeps running.
   */
  private Runnable refreshTask = null;

  private static AppWidget_4x5 instance;

  /**
   * Target of the last cover request; it is cleared before each new one.
   */
  private Target<Bitmap> coverTarget;

  public static synchronized AppWidget_4x5 getInstance() {
    if (instance == null) {
      instance = new AppWidget_4x5();
    }
    return instance;
  }

  @Override
  public void updateWidget(final MusicService service, int[] ids) {
    DebugLog.loge(getWidgetName());

    if (service == null) {
      return;
    }

    this.appWidgetIds = ids;

    if (handler == null) {
      handler = new Handler();
    }

    // Drawn immediately. The cover is not requested here but on the first loop tick.
    updateViews(service, ids);

    // Stop the previous refresh loop before starting a new one
    if (refreshTask != null) {
      handler.removeCallbacks(refreshTask);
    }
    refreshTask = new Runnable() {
      @Override
      public void run() {
        if (service == null) {
          return;
        }

        // While updates are paused, a tick skips both the redraw and the cover reload, but it
        // still reschedules while playing.
        if (!BaseApplication.widgetUpdatesPaused) {

          updateViews(service, ids);

          // The song is read fresh on each tick, so a track change is picked up by the next cover
          // load.
          final Song song = LocalPreferences.getCurrentSong(service);

          // The target is a square of the screen's shorter side; for example, a 1080 by 2340
          // screen gives 1080 by 1080. The request has no centerCrop, and the result is not
          // rounded.
          Point point = ScreenUtils.getScreenSize(service);
          final int size = Math.min(point.x, point.y);
          final Context appContext = service.getApplicationContext();

          service.postTask(new Runnable() {
            @Override public void run() {
              // A load starts every second while playing, so clearing here cancels the previous
              // tick's request if it has not finished.
              if (coverTarget != null) {
                Glide.clear(coverTarget);
              }
              coverTarget = SongArtwork.ArtworkRequestBuilder.of(Glide.with(appContext), song)
                  .setFromAudioFile(true)
                  .build().buildRequest()
                  .into(new SimpleTarget<Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                      showBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                      super.onLoadFailed(e, errorDrawable);
                      showBitmap(null);
                    }

                    private void showBitmap(Bitmap resource) {
                      // A fresh RemoteViews holding only the cover is pushed, separate from the
                      // text pushed by updateViews.
                      RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
                      if (resource == null) {
                        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(),
                            R.drawable.ic_cover_widget);
                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                      } else {
                        // The loaded bitmap is set unchanged, with no wrapBitmap or rounding.
                        views.setImageViewBitmap(com.utility.R.id.image, resource);
                      }

                      pushUpdate(service, views, ids);
                    }
                  });
            }
          });
        }

        // Rescheduling only while playing means the loop, and with it the cover reloading, stops
        // once playback stops.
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
    return new int[]{250, 350, 4};
  }

  /**
   * Rebuilds and pushes the full text and controls on every call. Unlike the 4x2 version, it does
   * not set appWidgetIds or log.
   */
  private void updateViews(MusicService service, int[] ids) {
    if (service == null) {
      return;
    }

    RemoteViews views =
        new RemoteViews(service.getPackageName(), getLayoutId(service));

    linkButtons(service, views);

    boolean isPlaying = service.isPlaying();

    Song song = LocalPreferences.getCurrentSong(service);

    if (song.cursorId != -1) {
      // Visibility
      views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
      views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

      // When both title and artist are empty, only the title and text views are hidden. Position,
      // times, progress, shuffle and repeat then keep their layout defaults.
      if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
        views.setViewVisibility(com.utility.R.id.title, View.GONE);
        views.setViewVisibility(com.utility.R.id.text, View.GONE);
      } else {
        views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
        views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
        views.setTextViewText(com.utility.R.id.title, song.title);
        // The queue position is zero-based, so index 0 of a 12-song queue shows 1/12.
        views.setTextViewText(R.id.position, (service.getQueuePosition() + 1) + "/" + service.getPlayingQueue().size());
        views.setTextViewText(com.utility.R.id.text, getSongInfo(song));

        int position = service.getSongProgressMillis();
        views.setTextViewText(R.id.endTime, ImageLoader.formatDuration(song.duration));
        views.setTextViewText(R.id.startTime, ImageLoader.formatDuration(position));
        // Here the percentage uses song.duration as the total, the same value as the end label;
        // the bar's maximum is 100.
        int progress = ImageLoader.getProgressPercent(position, song.duration);
        views.setProgressBar(R.id.pb_playing_song, 100, progress, false);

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
  public int getLayoutId(Context context) {
    // A single layout is returned regardless of screen size or tablet checks.
    return R.layout.app_widget_big;
  }

  @Override
  public String getWidgetName() {
    return "app_widget_big_4x5";
  }

  @Override
  public int getWidgetType() {
    return 5;
  }
}
