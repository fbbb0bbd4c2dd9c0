package com.valbenor.mp3player.pservices.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.technostore.mp3player.black.R;

/**
 * Set-up dialog shown when a widget is placed: it previews the widget's layout at the widget's
 * size, scaled down where the screen is smaller, and its button confirms the widget for appWidgetId.
 */
public abstract class DialogBlurActivity extends Activity {

  protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
  protected Context context;

  /**
   * {width dp, height dp, 4} of the preview.
   */
  protected abstract int[] getDialogSize();

  protected abstract int getLayoutId();

  /**
   * Sends the widget's update broadcasts; called on the UI thread.
   */
  protected abstract void scheduleWidgetUpdate();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    if (getIntent().getExtras() != null) {
      appWidgetId = getIntent().getExtras()
          .getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
    // Leaving without confirming cancels the widget.
    setResult(RESULT_CANCELED, resultData());

    setContentView(R.layout.dialog_widget_preview);
    int[] size = getDialogSize();
    FrameLayout preview = findViewById(R.id.fl_widget_preview);
    LayoutInflater.from(this).inflate(getLayoutId(), preview, true);
    // The widget is laid out at its own size and drawn scaled down to what the screen leaves
    // beside the window's insets, this layout's padding, the add button and the status bar.
    DisplayMetrics screen = getResources().getDisplayMetrics();
    float scale = Math.min(1f, Math.min((screen.widthPixels - dp(64)) / (float) dp(size[0]),
        (screen.heightPixels - dp(160)) / (float) dp(size[1])));
    View widget = preview.getChildAt(0);
    widget.setLayoutParams(new FrameLayout.LayoutParams(dp(size[0]), dp(size[1])));
    widget.setPivotX(0);
    widget.setPivotY(0);
    widget.setScaleX(scale);
    widget.setScaleY(scale);
    ViewGroup.LayoutParams params = preview.getLayoutParams();
    params.width = Math.round(dp(size[0]) * scale);
    params.height = Math.round(dp(size[1]) * scale);
    preview.setLayoutParams(params);

    findViewById(R.id.btn_widget_confirm).setOnClickListener(v -> {
      setResult(RESULT_OK, resultData());
      scheduleWidgetUpdate();
      finish();
    });
  }

  private Intent resultData() {
    return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
  }

  private int dp(int value) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
        getResources().getDisplayMetrics());
  }
}
