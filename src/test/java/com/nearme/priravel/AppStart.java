/*
 * Launches the app's main activity in Robolectric after the server script has run and the host
 * services are set up. It then prints every visible non-empty text on the screen, depth first, and
 * renders the decor view into a 480×800 PNG.
 */
package com.nearme.priravel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test): launches the app as the launcher does, prints the texts on its screen and writes a PNG of
 * it to target/start.png. Signed out by default; -Dstart.account=name:token signs that account in first.
 * Run: mvn test -Dtest=AppStart [-Dstart.account=alice:token-1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Runs the server script with this process's console and waits for it to finish; the
        // script's exit code is ignored.
        new ProcessBuilder("bash", "stubs/server/start").inheritIO().start().waitFor();
        String account = System.getProperty("start.account", "");
        // The account is split at the first colon: "alice:token-1" gives name "alice" and token
        // "token-1". With the default empty string, indexOf returns -1 and both values are null,
        // so the app starts signed out.
        int colon = account.indexOf(':');
        RobolectricHost.account(colon < 0 ? null : account.substring(0, colon),
                colon < 0 ? null : account.substring(colon + 1));
        RobolectricHost.bindDataSync();
        RobolectricHost.checkProviders();
        RobolectricHost.itemServices();

        Activity activity = RobolectricHost.launch();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Measured and laid out with exact sizes, so the picture's size does not depend on
        // Robolectric's window size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree, so the texts of hidden
        // children are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
