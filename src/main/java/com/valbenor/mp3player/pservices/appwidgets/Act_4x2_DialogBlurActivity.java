/*
 * Shows the small 4x2 widget layout as a dialog, and 50 ms after scheduleWidgetUpdate redraws the
 * widget with two broadcasts. The first is a named update for the inherited appWidgetId to
 * runtime-registered receivers. The second is a standard update for all placed AppWidget_4x2
 * instances.
 */
package com.valbenor.mp3player.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.technostore.mp3player.black.R;
import com.utility.DebugLog;

/**
 * Dialog activity for the 4x2 widget
 */

public class Act_4x2_DialogBlurActivity extends DialogBlurActivity {

    @Override
    protected int[] getDialogSize() {
        return new int[]{250, 150, 4};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_small;
    }

    @Override
    protected void scheduleWidgetUpdate() {
        // Posted to the calling thread's Looper through a no-argument Handler; the broadcasts go
        // out after the delay.
        new Handler().postDelayed(() -> sendUpdateBroadcast(), 50);
    }

    private void sendUpdateBroadcast() {
        /**
         * Send update broadcast for AppWidget_4x2
         */
        try {
            Intent intent = new Intent("com.tohsoft.music.mp3.mp3player.appwidgetupdate");
            intent.putExtra("com.tohsoft.music.mp3.mp3playerapp_widget_name", "app_widget_small_4x2");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(intent);


            Intent intent2 = new Intent(context, AppWidget_4x2.class);
            intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(context).
                    getAppWidgetIds(new ComponentName(context, AppWidget_4x2.class));
            // The ids are queried fresh, so the update reaches every placed instance; with none
            // placed, no second broadcast is sent.
            if (ids != null && ids.length > 0) {
                intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent2);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
