/*
 * Starts the activity as the launcher would, runs its main looper until idle, then paints the
 * window's decor view into a bitmap, paints a showing dialog centred on top, and saves the result
 * as a PNG file.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: ActivityCanvas from the launcher intent under Robolectric, lets it settle, and
 * writes its window, with the dialog that shows over it, to target/app-start.png.
 * Run it with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("norrarix.appl.imagenpaint.funPhotoEraser", ActivityCanvas.class.getName());
        ActivityCanvas activity = Robolectric.buildActivity(ActivityCanvas.class, launch).setup().visible().get();
        // Idling the main looper runs the work posted during start-up, so it has taken effect
        // before the picture is taken.
        shadowOf(activity.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // The decor view must already have a size: a width or height of 0 makes createBitmap throw
        // an IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        window.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View panel = dialog.getWindow().getDecorView();
            // The dialog panel is centred over the shot: a 300 x 200 panel on a 480 x 800 shot is
            // shifted by 90 and 300.
            canvas.translate((shot.getWidth() - panel.getWidth()) / 2f, (shot.getHeight() - panel.getHeight()) / 2f);
            panel.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/app-start.png");
    }
}
