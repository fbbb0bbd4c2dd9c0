/*
 * Renders the 4x1 classic home-screen widget from the music service's current state. updateWidget
 * builds one RemoteViews with the title, song info, shuffle and repeat icons and transport icons,
 * and pushes it right away. It then asks Glide for the cover art on a task posted through the
 * service. When the image arrives, or fails and the bundled cover drawable is used instead, it is
 * set on that same RemoteViews and pushed a second time, so the text is resent with the image. The
 * shared singleton holds the last Glide target so that each new request cancels the previous one.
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

public class AppWidget_4x1_Classic extends AppWidgetBase {
  /**
   * Lazily created singleton; getInstance is synchronized so two threads cannot each create a
   * separate instance.
   */
  private static AppWidget_4x1_Classic instance;

  /**
   * Static sizes are read from dimension resources on the first update that has a song, then
   * reused by every later call. A value of 0 means not read yet.
   */
  private static float cornerRadius;
  private static int imageSize;
  /**
   * Target of the most recent cover request. It is cleared before a new request starts, so an
   * older load cannot overwrite a newer cover.
   */
  private Target<Bitmap> coverTarget;

  public static synchronized AppWidget_4x1_Classic getInstance() {
    if (instance == null) {
      instance = new AppWidget_4x1_Classic();
    }
    return instance;
  }

  @Override
  protected int[] getSizeSpec() {
    return new int[]{300, 80, 4};
  }

  @Override
  public int getLayoutId(Context context) {
    // Tablets and large or extra-large screens get the larger layout; every other screen gets the
    // standard one.
    if (isTablet(context) || isLargeScreen(context) || isXLargeScreen(context)) {
      return R.layout.app_widget_classic_large;
    }
    return R.layout.app_widget_classic;
  }

  @Override
  public void updateWidget(final MusicService service, int[] ids) {
    DebugLog.loge(getWidgetName());
    if (service == null) {
      return;
    }
    this.appWidgetIds = ids;

    final RemoteViews views =
        new RemoteViews(service.getPackageName(), getLayoutId(service));
    linkButtons(service, views);

    final boolean isPlaying = service.isPlaying();
    final Song song = LocalPreferences.getCurrentSong(service);

    // A cursorId of -1 means no song is selected; that case goes to the else branch, which shows
    // only the no-song message.
    if (song.cursorId != -1) {
      // Visibility
      views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
      views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

      // The title block is hidden only when both title and artist are empty. The shuffle and
      // repeat icons are set only inside the else branch.
      if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
        views.setViewVisibility(R.id.media_titles, View.GONE);
      } else {
        views.setViewVisibility(R.id.media_titles, View.VISIBLE);
        views.setTextViewText(com.utility.R.id.title, song.title);
        views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
        views.setTextViewText(com.utility.R.id.text, getSongInfo(song));

        // Shuffle mode 1 selects the active icon; any other value selects the inactive one.
        if (service.getShuffleMode() == 1) {
          views.setImageViewResource(R.id.ib_shuffle,
              R.drawable.ic_shuffle_widget_active);
        } else {
          views.setImageViewResource(R.id.ib_shuffle,
              R.drawable.ic_shuffle_widget);
        }

        // Mode 0 shows the plain repeat icon. A value matching neither 0 nor the two constants
        // leaves whatever icon the layout defines.
        int repeatMode = service.getRepeatMode();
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

      // Pushed now so the text and buttons appear without waiting for the artwork, whose callback
      // pushes this same views object again.
      pushUpdate(service, views, ids);

      if (imageSize == 0) {
        imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
      }
      if (cornerRadius == 0) {
        cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
      }

      // The application context, not the service, is captured for Glide and for resources inside
      // the posted task.
      final Context appContext = service.getApplicationContext();
      service.postTask(new Runnable() {
        @Override
        public void run() {
          // Clearing the old target cancels a load still in flight for an earlier song.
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

                  if (resource == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(),
                        R.drawable.ic_cover_widget);
                    views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                  } else {

                    // The wrapped bitmap is rounded at imageSize by imageSize; two of the four
                    // radius arguments get cornerRadius and the other two get 0.
                    Bitmap bitmap = createRoundedBitmap(wrapBitmap(appContext.getResources(), resource),
                        imageSize, imageSize, cornerRadius, 0, cornerRadius, 0);

                    views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                  }

                  // The views object built above, now also holding the image, is pushed again, so
                  // the title and buttons are resent alongside the cover.
                  pushUpdate(service, views, ids);
                }
              });
        }
      });
    } else {
      views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
      views.setViewVisibility(R.id.rl_control_music, View.GONE);
      pushUpdate(service, views, ids);
    }

  }

  @Override
  public String getWidgetName() {
    return "app_widget_4x1_classic";
  }

  @Override
  public int getWidgetType() {
    return 1;
  }

}
