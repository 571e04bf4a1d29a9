/*
 * Takes the started MainActivity from Screens.start(), uses its window's decor view as the root of
 * everything shown, and draws that view tree into a bitmap of the same size before writing it out.
 */
package com.quametor.bubblesum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.game.Screens;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: MainActivity through its real lifecycle under Robolectric, the host here, then
 * saves what the screen shows to target/screenshot.png. Run with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Screens.start();
        View screen = activity.getWindow().getDecorView();
        // The size comes from the decor view's last layout, so the activity must already be laid
        // out; a zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or this constructor throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
