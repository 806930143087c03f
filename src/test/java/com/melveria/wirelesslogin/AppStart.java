/*
 * Renders the launcher activity's first frame without a device: the class comes from the manifest
 * through the package manager, Robolectric takes it through its lifecycle, and the window's decor
 * view is drawn into a bitmap.
 */
package com.melveria.wirelesslogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/*
 * The app's start on this machine, where Robolectric stands in for the Android host (not a test:
 * `mvn test -Dtest=AppStart` runs it). It does the launcher's part: asks the package manager for the
 * app's launch intent, starts that activity and saves what the screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null intent here means the manifest declares no launcher activity, and the next line
        // then fails with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out and have a real width and height before they are drawn.
        View screen = Robolectric.buildActivity(first, launch).setup().get().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, which is the project folder when Maven
        // runs it, and any earlier picture is overwritten.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + first.getSimpleName() + ": screen saved to target/start.png");
    }
}
