/*
 * Finds the launcher activity through the package manager's launch intent, so the test follows
 * whatever the manifest declares, and drives it through setup(). It checks the two menu texts,
 * then measures, lays out and draws the whole window into a bitmap of DDZ's screen size and writes
 * that bitmap as a PNG.
 */
package com.daldavel.landlords;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on Robolectric: opens the launcher activity as the system would, prints what
 * the menu shows and saves a screenshot of it to target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsMenuWithStoredLevelAndCoins() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // views read below are filled in.
        Activity menu = Robolectric.buildActivity(start, launch).setup().get();

        String level = ((TextView) menu.findViewById(R.id.menu_role)).getText().toString();
        String coins = ((TextView) menu.findViewById(R.id.menu_money)).getText().toString();
        System.out.println("Menu: level " + level + ", coins " + coins);
        // Each Robolectric test starts with empty app storage, so these are the texts the menu
        // shows with nothing saved by an earlier test.
        assertEquals("Peasant", level);
        assertEquals("12", coins);

        View root = menu.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(DDZ.SCREEN_WIDTH, DDZ.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
        // Measuring with EXACTLY and laying out at the bitmap's size makes the drawing cover the
        // whole bitmap, whatever size the window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(shot.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(shot.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, shot.getWidth(), shot.getHeight());
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        File out = new File("target/menu.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
