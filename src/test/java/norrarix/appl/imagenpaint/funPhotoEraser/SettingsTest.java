/*
 * Robolectric tests of the image settings dialog opened by frag_imagesettings. The settings helper
 * sets the max-length and rotation spinners by position and the hint checkbox, then closes the
 * dialog and idles the looper so the changes reach the loaded picture. The tests check that the
 * shown picture is cut to the chosen longest side and turned, that a checked hint box resets both
 * saved hint flags in the preferences, and that with no picture a hint dialog opens instead.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens the settings, sets both spinners and the hint box, and closes. */
    private static void settings(ActivityCanvas activity, int maxlen, int rotation, boolean hints) {
        // The argument is a View, unused by this test, so null is passed.
        activity.frag_imagesettings(null);
        Dialog dialog = CanvasTestSupport.latestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_maxlen)).setSelection(maxlen);
        ((Spinner) dialog.findViewById(R.id.spinner_rotationangle)).setSelection(rotation);
        ((CheckBox) dialog.findViewById(R.id.hintonoff)).setChecked(hints);
        // Changes take effect on close; idling lets any posted work finish before the checks.
        dialog.findViewById(R.id.dlg_settings_close).performClick();
        CanvasTestSupport.idle();
    }

    @Test
    public void maxLengthAndRotationApplyToLoadedPicture() throws Exception {
        ActivityCanvas activity = CanvasTestSupport.startWithPicture(1200, 600);
        // 1200x600 is cut to 800 on its longer side by default, giving 800x400.
        assertEquals(800, CanvasTestSupport.background(activity).getWidth());

        // positions 0 and 1: 800 and 90 degrees
        settings(activity, 0, 1, false);
        Bitmap shown = CanvasTestSupport.background(activity);
        assertEquals(400, shown.getWidth());
        // Turning 800x400 by 90 degrees swaps the sides to 400x800, and the foreground follows the
        // same size.
        assertEquals(800, shown.getHeight());
        assertEquals(400, CanvasTestSupport.foreground(activity).getWidth());
        // the turned picture is fitted and centred by its turned size
        SelImageView view = CanvasTestSupport.canvas(activity);
        // Maps the picture's opposite corners, (0,0) and (400,800), into view coordinates.
        float[] corner = CanvasTestSupport.viewPoint(view, 0, 0), end = CanvasTestSupport.viewPoint(view, 400, 800);
        // The left margin equals the right margin and the top equals the bottom, within a pixel,
        // so the turned picture is centred.
        assertEquals(view.getWidth() - end[0], corner[0], 1);
        assertEquals(view.getHeight() - end[1], corner[1], 1);

        // positions 2 and 2: 1500 keeps the picture's own 1200, 180 degrees
        settings(activity, 2, 2, false);
        shown = CanvasTestSupport.background(activity);
        // 1200x600 rather than 600x1200 means the 180 degrees is applied to the loaded picture,
        // not added to the earlier 90.
        assertEquals(1200, shown.getWidth());
        assertEquals(600, shown.getHeight());
    }

    @Test
    public void checkedHintBoxResetsBothHints() throws Exception {
        ActivityCanvas activity = CanvasTestSupport.startWithPicture(200, 150);
        SharedPreferences prefs = activity.getSharedPreferences(ActivityCanvas.PREFS_NAME, 0);
        // Marks both hints as already seen.
        prefs.edit().putString("effectsettings", "seen").putString("lockunlock", "seen").commit();

        settings(activity, 0, 0, false);
        // An unchecked box leaves the hint flags alone.
        assertEquals("seen", prefs.getString("effectsettings", null));

        settings(activity, 0, 0, true);
        // A checked box writes "NOT set" to both keys, so the hints show again.
        assertEquals("NOT set", prefs.getString("effectsettings", null));
        assertEquals("NOT set", prefs.getString("lockunlock", null));
    }

    @Test
    public void settingsWithoutPictureShowHint() {
        ActivityCanvas activity = CanvasTestSupport.start();
        Dialog startup = CanvasTestSupport.latestDialog();
        // Without a loaded picture, settings opens the hint dialog rather than the settings
        // dialog.
        activity.frag_imagesettings(null);
        Dialog hint = CanvasTestSupport.latestDialog();
        assertNotSame(startup, hint);
        assertTrue(hint.isShowing());
        // The settings close button is absent and the hint close button present, so this is the
        // hint layout.
        assertNull(hint.findViewById(R.id.dlg_settings_close));
        assertNotNull(hint.findViewById(R.id.hintsetting_close));
    }
}
