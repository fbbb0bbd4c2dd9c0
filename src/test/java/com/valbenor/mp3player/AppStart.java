/*
 * Runs the app under Robolectric on a 360x640 dp screen with native graphics, so drawing the
 * window yields real pixels. setup takes the launched MainActivity through create, start and
 * resume. A wait loop follows before the tabs and the screen are read.
 */
package com.valbenor.mp3player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valbenor.mp3player.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test, run with -Dtest=AppStart): puts a few songs on the device's storage, lets
 * the user allow reading it, launches the app from the launcher, prints the tabs and saves the
 * screen to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Library.addSong("Music/Morning Light.mp3", "The Harbours", "Harbour Lights");
        Library.addSong("Music/Paper Boats.mp3", "The Harbours", "Harbour Lights");
        Library.addSong("Music/Slow River.mp3", "Ana Lima", "Rivers");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the permission check during startup already
        // passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // The same intent the launcher sends, so the activity starts as it would from the home
        // screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // 50 rounds of 20 ms give the app about a second, with Library.idle called after each
        // sleep.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            Library.idle();
        }

        for (String tab : Library.tabTitles(activity)) System.out.println("Tab: " + tab);
        View screen = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view, which fills the 360x640 dp screen set by the
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        // Creates target/ if it is missing; otherwise FileOutputStream would fail.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getPath());
    }
}
