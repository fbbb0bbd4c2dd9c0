/*
 * Places each home-screen widget provider through Robolectric's ShadowAppWidgetManager, then
 * starts a MusicService playing a two-song queue and reads the views the service pushes. A button
 * is replayed by taking the service intent its click started and passing it to onStartCommand.
 * Glide is rebuilt before each test with same-thread executors and torn down afterwards, so cover
 * loads finish inside each step. Each family test resets the shuffle and repeat preferences before
 * placing its next provider, because assertModes leaves shuffle on and repeat on one. The last
 * test opens the 5x5 set-up dialog on a phone-sized screen and checks both its layout and the
 * redraw it triggers.
 */
package com.valbenor.mp3player.widgets;

import static com.valbenor.mp3player.Library.idle;
import static com.valbenor.mp3player.Library.songs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.google.common.util.concurrent.MoreExecutors;
import com.technostore.mp3player.black.R;
import com.valbenor.mp3player.data.local.prefs.LocalPreferences;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.pservices.MusicService;
import com.valbenor.mp3player.pservices.appwidgets.Act_5x5_DialogBlurActivity;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_4x1_Card;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_4x1_Classic;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_4x2;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_4x5;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_5x1;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_5x2;
import com.valbenor.mp3player.pservices.appwidgets.AppWidget_5x5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Home-screen widgets placed through Robolectric's AppWidgetManager, drawn by a playing
 * MusicService, with their buttons sent back to that service.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
  private Application app;
  private ShadowAppWidgetManager widgets;
  private ServiceController<MusicService> controller;
  private MusicService service;
  /**
   * Filled once in setUp and reused by every placeAndPlay, so each widget plays the same two
   * songs.
   */
  private final List<Song> queue = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Glide is set up before any widget or service can load a cover.
    useSameThreadGlide();
    widgets = shadowOf(AppWidgetManager.getInstance(app));
    queue.addAll(songs("Music/First song.mp3", "Music/Second song.mp3"));
  }

  /**
   * Glide with loads on the calling thread, so every cover push lands before the next step; the
   * manifest's Glide modules register the AudioFileCover loader as in the app.
   */
  private void useSameThreadGlide() throws Exception {
    // Clears any Glide instance left from earlier, so setup starts from none.
    tearDownGlide();
    ExecutorService sameThread = MoreExecutors.newDirectExecutorService();
    // A direct executor runs each submitted task in the calling thread, so disk-cache and resize
    // work finish inside the call that asked for them.
    Glide.setup(new GlideBuilder(app).setDiskCacheService(sameThread).setResizeService(sameThread));
    for (GlideModule module : new ManifestParser(app).parse()) {
      // The registration is made on the Glide instance just set up, so the manifest modules extend
      // that same instance.
      module.registerComponents(app, Glide.get(app));
    }
  }

  @After
  public void tearDownGlide() throws Exception {
    // tearDown is a private static method of Glide, reached by reflection and invoked with a null
    // receiver.
    Method tearDown = Glide.class.getDeclaredMethod("tearDown");
    tearDown.setAccessible(true);
    tearDown.invoke(null);
  }

  /** Places the widget, then starts the service and plays the first song of the queue. */
  private View placeAndPlay(Class<? extends AppWidgetProvider> provider, int layout) {
    // The widget exists before the service is created, so the service's first drawing already
    // reaches it.
    int id = widgets.createWidget(provider, layout);
    // An earlier service from a previous loop pass is destroyed, so only one service keeps pushing
    // views.
    if (controller != null) {
      controller.destroy();
    }
    controller = Robolectric.buildService(MusicService.class).create();
    service = controller.get();
    service.openQueue(queue, 0, true);
    // idle lets the pushes caused by playing run before the view is read.
    idle();
    return widgets.getViewFor(id);
  }

  /** Clicks a widget control and hands the service the intent the click started. */
  private void click(View widget, int button) {
    // Clearing first ensures the intent read below comes from this click and not from an earlier
    // one.
    shadowOf(app).clearStartedServices();
    widget.findViewById(button).performClick();
    Intent intent = shadowOf(app).getNextStartedService();
    assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
    // Flags 0 and start id 1 are passed.
    service.onStartCommand(intent, 0, 1);
    idle();
  }

  private static int icon(View widget, int id) {
    // The shadow drawable keeps the resource id it was created from, so the icon is compared by
    // resource id.
    return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  private static String text(View widget, int id) {
    return ((TextView) widget.findViewById(id)).getText().toString();
  }

  /** Title, play/pause and the three play buttons, shared by every family. */
  private void assertPlaysAndSkips(View widget) {
    assertEquals(View.GONE, widget.findViewById(R.id.msg_no_selected_song).getVisibility());
    assertEquals(View.VISIBLE, widget.findViewById(R.id.rl_control_music).getVisibility());
    assertEquals("First song", text(widget, R.id.title));
    assertEquals(R.drawable.ic_pause_widget, icon(widget, R.id.button_toggle_play_pause));

    // Pausing shows the active play icon. Next moves to the second song and keeps playing, so the
    // pause icon returns.
    click(widget, R.id.button_toggle_play_pause);
    assertEquals(R.drawable.ic_play_widget_active, icon(widget, R.id.button_toggle_play_pause));
    click(widget, R.id.button_next);
    assertEquals("Second song", text(widget, R.id.title));
    assertEquals(R.drawable.ic_pause_widget, icon(widget, R.id.button_toggle_play_pause));
    click(widget, R.id.button_prev);
    assertEquals("First song", text(widget, R.id.title));
  }

  /** Shuffle toggles on; repeat steps through all and one. */
  private void assertModes(View widget) {
    assertEquals(R.drawable.ic_shuffle_widget, icon(widget, R.id.ib_shuffle));
    assertEquals(R.drawable.ic_repeat_widget, icon(widget, R.id.ib_repeat));
    click(widget, R.id.ib_shuffle);
    assertEquals(R.drawable.ic_shuffle_widget_active, icon(widget, R.id.ib_shuffle));
    // Each repeat click moves one step: off, then all, then one.
    click(widget, R.id.ib_repeat);
    assertEquals(R.drawable.ic_repeatall_widget_active, icon(widget, R.id.ib_repeat));
    click(widget, R.id.ib_repeat);
    assertEquals(R.drawable.ic_repeatone_widget_active, icon(widget, R.id.ib_repeat));
  }

  /** After 50 seconds of a 200 s song the widget shows 0:50 and a quarter of the bar. */
  private void assertProgressAfterFiftySeconds(View widget, boolean times) {
    // 50 seconds of a 200-second song: 50 / 200 = 25 percent of the bar, and 200 s reads as 3:20.
    idle(50000);
    assertEquals(25, ((ProgressBar) widget.findViewById(R.id.pb_playing_song)).getProgress());
    // The start and end times are only checked when the caller passes true.
    if (times) {
      assertEquals("0:50", text(widget, R.id.startTime));
      assertEquals("3:20", text(widget, R.id.endTime));
    }
  }

  @Test
  public void cardWidgetShowsSongAndControlsService() {
    View widget = placeAndPlay(AppWidget_4x1_Card.class, R.layout.app_widget_card);
    assertEquals("Artist - Album", text(widget, R.id.text));
    assertPlaysAndSkips(widget);
  }

  @Test
  public void classicWidgetsShowSongModesAndControlService() {
    Class<?>[] providers = {AppWidget_4x1_Classic.class, AppWidget_5x1.class};
    int[] layouts = {R.layout.app_widget_classic, R.layout.app_widget_classic_5x1};
    for (int i = 0; i < providers.length; i++) {
      // Resets the modes left on by the previous pass's assertModes, so each provider starts from
      // shuffle off and repeat off.
      LocalPreferences.setShuffleMode(app, 0);
      LocalPreferences.setRepeatMode(app, 0);
      View widget = placeAndPlay(providers[i].asSubclass(AppWidgetProvider.class), layouts[i]);
      assertEquals("Artist - Album", text(widget, R.id.text));
      assertPlaysAndSkips(widget);
      assertModes(widget);
    }
  }

  @Test
  public void smallWidgetsShowTimesProgressAndModes() {
    Class<?>[] providers = {AppWidget_4x2.class, AppWidget_5x2.class};
    int[] layouts = {R.layout.app_widget_small, R.layout.app_widget_5x2};
    for (int i = 0; i < providers.length; i++) {
      LocalPreferences.setShuffleMode(app, 0);
      LocalPreferences.setRepeatMode(app, 0);
      View widget = placeAndPlay(providers[i].asSubclass(AppWidgetProvider.class), layouts[i]);
      assertEquals("Artist", text(widget, R.id.text));
      assertProgressAfterFiftySeconds(widget, true);
      assertPlaysAndSkips(widget);
      assertModes(widget);
    }
  }

  @Test
  public void bigWidgetsShowQueuePositionAndProgress() {
    Class<?>[] providers = {AppWidget_4x5.class, AppWidget_5x5.class};
    int[] layouts = {R.layout.app_widget_big, R.layout.app_widget_5x5};
    for (int i = 0; i < providers.length; i++) {
      LocalPreferences.setShuffleMode(app, 0);
      LocalPreferences.setRepeatMode(app, 0);
      View widget = placeAndPlay(providers[i].asSubclass(AppWidgetProvider.class), layouts[i]);
      assertEquals("1/2", text(widget, R.id.position));
      // Only the first provider, the 4x5, has its times checked.
      assertProgressAfterFiftySeconds(widget, i == 0);
      assertPlaysAndSkips(widget);
      // Next then previous returns to the first song, so the position reads 1/2 again.
      assertEquals("1/2", text(widget, R.id.position));
      assertModes(widget);
    }
  }

  @Test
  public void withoutSongEveryWidgetShowsTheMessage() {
    Class<?>[] providers = {AppWidget_4x1_Card.class, AppWidget_4x1_Classic.class,
        AppWidget_4x2.class, AppWidget_4x5.class, AppWidget_5x1.class, AppWidget_5x2.class,
        AppWidget_5x5.class};
    // Placed while a song is saved, then the song is gone when the service draws them.
    LocalPreferences.setCurrentSong(app, queue.get(0));
    int[] ids = new int[providers.length];
    for (int i = 0; i < providers.length; i++) {
      // All seven providers are placed with the card layout, and while a song is saved each shows
      // its controls, not the message.
      ids[i] = widgets.createWidget(providers[i].asSubclass(AppWidgetProvider.class),
          R.layout.app_widget_card);
      assertEquals(View.GONE,
          widgets.getViewFor(ids[i]).findViewById(R.id.msg_no_selected_song).getVisibility());
    }
    // The song is cleared only after placing, so the new service draws every widget without a
    // song.
    LocalPreferences.setCurrentSong(app, null);
    Robolectric.buildService(MusicService.class).create();
    idle();
    for (int id : ids) {
      View widget = widgets.getViewFor(id);
      assertEquals(View.VISIBLE, widget.findViewById(R.id.msg_no_selected_song).getVisibility());
      assertEquals(View.GONE, widget.findViewById(R.id.rl_control_music).getVisibility());
    }
  }

  /** On a phone the 5x5 preview, scaled down, and the add button show whole in the dialog. */
  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void setUpDialogFitsThePhoneConfirmsWidgetAndItsBroadcastReachesService() {
    View widget = placeAndPlay(AppWidget_5x5.class, R.layout.app_widget_5x5);
    // The single 5x5 placed above is the first id of its provider.
    int id = AppWidgetManager.getInstance(app).getAppWidgetIds(
        new ComponentName(app, AppWidget_5x5.class))[0];
    // Changed behind the service's back: only a redraw asked by the dialog shows it.
    LocalPreferences.setShuffleMode(app, 1);

    ActivityController<Act_5x5_DialogBlurActivity> dialog = Robolectric.buildActivity(
        Act_5x5_DialogBlurActivity.class,
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
    // For the preview and the confirm button, the visible rectangle must equal the full size, that
    // is, nothing is clipped on a 360x640 dp screen.
    for (int part : new int[]{R.id.fl_widget_preview, R.id.btn_widget_confirm}) {
      View view = dialog.get().findViewById(part);
      Rect shown = new Rect();
      assertTrue(view.getGlobalVisibleRect(shown));
      assertEquals(view.getWidth() + "x" + view.getHeight(), shown.width() + "x" + shown.height());
    }
    dialog.get().findViewById(R.id.btn_widget_confirm).performClick();

    // The confirm result is RESULT_OK, carrying the widget id as
    // AppWidgetManager.EXTRA_APPWIDGET_ID.
    assertEquals(Activity.RESULT_OK, shadowOf(dialog.get()).getResultCode());
    assertEquals(id, shadowOf(dialog.get()).getResultIntent()
        .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    // The dialog's own broadcast is handled first; Robolectric then also hands its explicit
    // update to the other providers' receivers, which draw later views.
    idle(50);
    // The active shuffle icon shows that the redraw asked for by the dialog reached the widget.
    assertEquals(R.drawable.ic_shuffle_widget_active, icon(widget, R.id.ib_shuffle));
  }
}
