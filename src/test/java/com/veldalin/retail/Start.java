package com.veldalin.retail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (surefire's default includes leave it out): runs the replacement server,
 * points the app at it, shows MainActivity under Robolectric and saves a screenshot under target/;
 * given -Duser= and -Dpass=, logs in, shows the next screen and saves it too.
 *
 *   mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Duser=admin -Dpass=admin123]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppHarness {
    @Test
    public void start() throws Exception {
        System.out.println("server: " + server.base());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shoot(main, "start-login");
        String user = System.getProperty("user"), pass = System.getProperty("pass", "");
        if (user == null) {
            return;
        }
        tapLogin(main, user, pass, 0);
        waitFor("the server's answer",
                () -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            fail("login refused: " + ShadowToast.getTextOfLatestToast());
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        long until = System.currentTimeMillis() + 2000;
        waitFor("its data", () -> System.currentTimeMillis() > until);
        shoot(screen, "start-" + type.getSimpleName());
    }

    /** Draws the window into a PNG under target/ and prints its path. */
    private static void shoot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
