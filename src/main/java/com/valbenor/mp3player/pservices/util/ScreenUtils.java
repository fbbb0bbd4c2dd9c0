package com.valbenor.mp3player.pservices.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen measurements used by the widgets.
 */
public class ScreenUtils {

  /**
   * The display size in pixels, x = width and y = height.
   */
  public static Point getScreenSize(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return new Point(metrics.widthPixels, metrics.heightPixels);
  }
}
