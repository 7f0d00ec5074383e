package com.melralio.azhar.Telenews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static com.melralio.azhar.Telenews.TestSupport.waitUntil;

/**
 * The README's start: runs the launcher screen under Robolectric against the news site's stand-in
 * and writes what it shows, once the first tab has loaded, to target/telenews-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartMain {

    @Test
    public void start() throws Exception {
        TestSupport.startNewsSite();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TopFragment top = (TopFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> top.adapter.getItemCount() > 0);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the images' cross-fade; the second, two seconds on, shows them.
        for (int draw = 0; draw < 2; draw++) {
            long later = System.currentTimeMillis() + 2000;
            waitUntil(() -> System.currentTimeMillis() > later);
            screen.draw(new Canvas(bitmap));
        }
        try (FileOutputStream out = new FileOutputStream("target/telenews-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Telenews started; its screen is in target/telenews-start.png");
    }
}
