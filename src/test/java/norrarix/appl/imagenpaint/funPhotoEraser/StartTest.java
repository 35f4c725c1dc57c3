/*
 * Checks that a launcher start shows the 512-wide bundled picture with the adding layout and a
 * startup hint that its close button dismisses.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartShowsBundledPictureAndStartupHint() {
        // Starts the activity without a picture, as a launcher start would.
        ActivityCanvas activity = CanvasTestSupport.start();

        Bitmap shown = CanvasTestSupport.background(activity);
        assertEquals(512, shown.getWidth());
        // the middle of the bundled picture is its orange disc
        assertEquals(0xfffa961e, shown.getPixel(256, 256));
        // The bundled picture sets the drawable flag in UserSelection.
        assertTrue(UserSelection.Instance().usedrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adding_layout).getVisibility());
        // The size button stays hidden until a picture and shape are chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.size_btn).getVisibility());

        // The startup hint is the latest dialog and is already showing.
        Dialog hint = CanvasTestSupport.latestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.hintsetting_close).performClick();
        assertFalse(hint.isShowing());
    }
}
