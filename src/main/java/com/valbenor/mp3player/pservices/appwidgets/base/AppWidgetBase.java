package com.valbenor.mp3player.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.MusicService;
import com.technostore.mp3player.black.R;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base provider of the home-screen widgets. The running MusicService draws them through
 * updateWidget; onUpdate draws the state the preferences know and asks a running service to
 * redraw.
 */
public abstract class AppWidgetBase extends AppWidgetProvider {

  /**
   * The ids of the last updateWidget call.
   */
  protected int[] appWidgetIds;

  /**
   * Views that went through linkButtons are complete; any other views pushed (the artwork alone)
   * are merged into what the widget already shows.
   */
  private final Set<RemoteViews> linkedViews = Collections.newSetFromMap(new WeakHashMap<>());

  public abstract void updateWidget(MusicService service, int[] appWidgetIds);

  public abstract int getLayoutId(Context context);

  /**
   * Matched against the widget name extra of the appwidgetupdate broadcast.
   */
  public abstract String getWidgetName();

  /**
   * The widget's height in rows.
   */
  public abstract int getWidgetType();

  /**
   * {width dp, height dp, 4} of the widget.
   */
  protected abstract int[] getSizeSpec();

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
    linkButtons(context, views);
    Song song = LocalPreferences.getCurrentSong(context);
    boolean hasSong = song.cursorId != -1;
    views.setViewVisibility(R.id.msg_no_selected_song, hasSong ? View.GONE : View.VISIBLE);
    views.setViewVisibility(R.id.rl_control_music, hasSong ? View.VISIBLE : View.GONE);
    if (hasSong) {
      views.setTextViewText(com.utility.R.id.title, song.title);
      views.setTextViewText(com.utility.R.id.text, getSongInfo(song));
    }
    appWidgetManager.updateAppWidget(appWidgetIds, views);

    // A running MusicService redraws these ids with the playing state.
    Intent intent = new Intent(MusicService.APP_WIDGET_UPDATE);
    intent.putExtra(MusicService.EXTRA_APP_WIDGET_NAME, getWidgetName());
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
    intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
    context.sendBroadcast(intent);
  }

  /**
   * Points the widget's controls at MusicService's actions.
   */
  protected void linkButtons(Context context, RemoteViews views) {
    linkedViews.add(views);
    views.setOnClickPendingIntent(R.id.button_toggle_play_pause,
        serviceIntent(context, MusicService.ACTION_TOGGLE_PAUSE));
    views.setOnClickPendingIntent(R.id.button_next, serviceIntent(context, MusicService.ACTION_SKIP));
    views.setOnClickPendingIntent(R.id.button_prev, serviceIntent(context, MusicService.ACTION_REWIND));
    views.setOnClickPendingIntent(R.id.ib_shuffle,
        serviceIntent(context, MusicService.ACTION_TOGGLE_SHUFFLE));
    views.setOnClickPendingIntent(R.id.ib_repeat,
        serviceIntent(context, MusicService.ACTION_TOGGLE_REPEAT));
  }

  private PendingIntent serviceIntent(Context context, String action) {
    Intent intent = new Intent(context, MusicService.class).setAction(action);
    return PendingIntent.getService(context, 0, intent, 0);
  }

  /**
   * Shows views on the given ids, or on every placed widget of this provider when ids is null.
   */
  protected void pushUpdate(Context context, RemoteViews views, int[] ids) {
    AppWidgetManager manager = AppWidgetManager.getInstance(context);
    if (ids == null) {
      ids = manager.getAppWidgetIds(new ComponentName(context, getClass()));
    }
    if (linkedViews.contains(views)) {
      manager.updateAppWidget(ids, views);
    } else {
      manager.partiallyUpdateAppWidget(ids, views);
    }
  }

  /**
   * Draws drawable into a width x height bitmap whose corners are rounded by the given radii
   * (top-left, top-right, bottom-left, bottom-right); a radius of 0 leaves that corner square.
   */
  public static Bitmap createRoundedBitmap(Drawable drawable, int width, int height, float topLeft,
      float topRight, float bottomLeft, float bottomRight) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Path path = new Path();
    path.addRoundRect(new RectF(0, 0, width, height), new float[]{topLeft, topLeft, topRight,
        topRight, bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
    canvas.clipPath(path);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    return bitmap;
  }

  protected Drawable wrapBitmap(Resources resources, Bitmap bitmap) {
    return new BitmapDrawable(resources, bitmap);
  }

  /**
   * The line under the title: artist and album, e.g. "Artist - Album".
   */
  protected String getSongInfo(Song song) {
    if (TextUtils.isEmpty(song.albumName)) {
      return song.artistName;
    }
    if (TextUtils.isEmpty(song.artistName)) {
      return song.albumName;
    }
    return song.artistName + " - " + song.albumName;
  }

  protected boolean isTablet(Context context) {
    return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
  }

  protected boolean isLargeScreen(Context context) {
    return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  protected boolean isXLargeScreen(Context context) {
    return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }

  private int screenSize(Context context) {
    return context.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK;
  }

  /**
   * Galaxy Note8 (SM-N950*), whose 18.5:9 screen has its own card layout.
   */
  protected boolean isNote8Screen(Context context) {
    return Build.MODEL != null && Build.MODEL.startsWith("SM-N950");
  }

  /**
   * Galaxy S8 and S8+ (SM-G950*, SM-G955*), whose 18.5:9 screens have their own card layout.
   */
  protected boolean isS8Screen(Context context) {
    return Build.MODEL != null
        && (Build.MODEL.startsWith("SM-G950") || Build.MODEL.startsWith("SM-G955"));
  }
}
