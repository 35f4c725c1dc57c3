/*
 * Robolectric tests that drive ActivityCanvas through CanvasTestSupport helpers, erase shapes on a
 * loaded picture and read the cleared pixels back from the foreground bitmap. They cover a circle
 * erase with undo and redo, a scaled-down picture, the star and line shapes, the experimental
 * outline mode, panning while locked, and the hint shown when there is no picture. Each test
 * builds its activity through ready, which chooses the mode and shape from the erase dialog and
 * then sets the shape length on the shared AppInfo instance.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EraseTest {

    /** A loaded 200x150 picture under the blur template, the shape chosen from the erase dialog. */
    private static ActivityCanvas ready(int eraseButton, int shapeButton, int size) throws Exception {
        // Fixes the picture at 200x150, the size most tests here assume when they pick pixel
        // positions.
        return ready(200, 150, eraseButton, shapeButton, size);
    }

    private static ActivityCanvas ready(int w, int h, int eraseButton, int shapeButton, int size) throws Exception {
        // Loads the picture and picks the erase mode and shape from the dialog; the length is set
        // only after this, so the value passed here is the one in force when the test erases.
        ActivityCanvas activity = CanvasTestSupport.erasing(w, h, eraseButton, shapeButton);
        AppInfo.getInstance().shapelen(size);
        return activity;
    }

    @Test
    public void circleEraseAppliesAndUndoRedoFollow() throws Exception {
        // A length of 20 around (50,50) must clear the pixel 17 away at (50,67) but not the one 22
        // away at (50,72), so the erased radius lies between 17 and 22.
        ActivityCanvas activity = ready(R.id.erase_btn, R.id.xmlbtn_sh_circle, 20);
        CanvasTestSupport.eraseAt(activity, 50, 50);
        // The test keeps this one bitmap reference and reads it again after undo and redo, so
        // those steps must change this same bitmap.
        Bitmap fg = CanvasTestSupport.foreground(activity);
        assertTrue(CanvasTestSupport.clear(fg, 50, 50));
        assertTrue(CanvasTestSupport.clear(fg, 50, 67));
        assertFalse(CanvasTestSupport.clear(fg, 50, 72));
        // A point far from the touch stays untouched, so the erase is local and not a
        // whole-picture clear.
        assertFalse(CanvasTestSupport.clear(fg, 150, 100));

        // Undo puts the erased pixel back.
        activity.findViewById(R.id.undo_btn).performClick();
        assertFalse(CanvasTestSupport.clear(fg, 50, 50));
        activity.frag_redo(null);
        assertTrue(CanvasTestSupport.clear(fg, 50, 50));
        // a second redo has nothing more to put back
        activity.frag_redo(null);
        assertTrue(CanvasTestSupport.clear(fg, 50, 50));

        // This first undo takes back the redone erase, leaving nothing to undo.
        activity.findViewById(R.id.undo_btn).performClick();
        // Clears earlier toasts so the message checked next can only come from the second, empty
        // undo.
        ShadowToast.reset();
        activity.findViewById(R.id.undo_btn).performClick();
        assertEquals("Nothing To UNDO !!", ShadowToast.getTextOfLatestToast());

        // a newly kept erase ends what redo can put back
        CanvasTestSupport.eraseAt(activity, 150, 100);
        activity.frag_redo(null);
        assertFalse(CanvasTestSupport.clear(fg, 50, 50));
        assertTrue(CanvasTestSupport.clear(fg, 150, 100));
    }

    @Test
    public void scaledDownPictureErasesAtTouchedPoint() throws Exception {
        // the longer side is cut to 800, so the picture is 800x640 and drawn scaled down
        ActivityCanvas activity = ready(1000, 800, R.id.erase_btn, R.id.xmlbtn_sh_circle, 60);
        // The pixel checks use the same coordinates that were passed to eraseAt.
        CanvasTestSupport.eraseAt(activity, 700, 300);
        Bitmap fg = CanvasTestSupport.foreground(activity);
        assertTrue(CanvasTestSupport.clear(fg, 700, 300));
        // With a length of 60, a point 50 above the touch is cleared and one 80 below is not.
        assertTrue(CanvasTestSupport.clear(fg, 700, 250));
        assertFalse(CanvasTestSupport.clear(fg, 700, 380));
    }

    @Test
    public void starShapeAndLineErase() throws Exception {
        ActivityCanvas activity = ready(R.id.erase_btn, R.id.xmlbtn_sh_star, 40);
        // The rotate button is shown for the star shape and hidden again below for the line.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rotate_btn).getVisibility());
        CanvasTestSupport.eraseAt(activity, 100, 75);
        Bitmap fg = CanvasTestSupport.foreground(activity);
        assertTrue(CanvasTestSupport.clear(fg, 100, 75));
        // the star's tip is erased, the corner of its square is not
        assertTrue(CanvasTestSupport.clear(fg, 100, 62));
        // (82,57) lies 18 to the left and 18 up from the centre, inside the star's bounding square
        // but outside the star itself, while the tip 13 straight up at (100,62) is cleared.
        assertFalse(CanvasTestSupport.clear(fg, 82, 57));

        CanvasTestSupport.chooseShape(activity, R.id.erase_btn, R.id.xmlbtn_line);
        assertEquals(View.GONE, activity.findViewById(R.id.rotate_btn).getVisibility());
        // The line is dragged along y=20 and only erased once btn_apply2 is pressed.
        CanvasTestSupport.drag(activity, 20, 20, 180, 20);
        activity.findViewById(R.id.btn_apply2).performClick();
        assertTrue(CanvasTestSupport.clear(fg, 60, 20));
        assertTrue(CanvasTestSupport.clear(fg, 160, 20));
        assertFalse(CanvasTestSupport.clear(fg, 60, 40));
        // The earlier star erase survives the line erase.
        assertTrue(CanvasTestSupport.clear(fg, 100, 75));
    }

    @Test
    public void experimentalModeOutlinesEachErase() throws Exception {
        // In experimental mode the shape dialog offers fewer shapes: the line and the hollow
        // polygon are hidden, and the circle stays.
        ActivityCanvas activity = ready(R.id.experimental_btn, R.id.xmlbtn_sh_circle, 20);
        Dialog shapes = CanvasTestSupport.latestDialog();
        assertEquals(View.GONE, shapes.findViewById(R.id.xmlbtn_line).getVisibility());
        assertEquals(View.GONE, shapes.findViewById(R.id.xmlbtn_sh_polygonholo).getVisibility());
        assertEquals(View.VISIBLE, shapes.findViewById(R.id.xmlbtn_sh_circle).getVisibility());

        CanvasTestSupport.eraseAt(activity, 100, 75);
        Bitmap fg = CanvasTestSupport.foreground(activity);
        assertTrue(CanvasTestSupport.clear(fg, 100, 75));
        // For a length of 20 the outline shows as white pixels 23 away from the centre, both to
        // the right and above, while a pixel 40 away is not white.
        assertEquals(Color.WHITE, fg.getPixel(100 + 23, 75));
        assertEquals(Color.WHITE, fg.getPixel(100, 75 - 23));
        assertTrue(fg.getPixel(100 + 40, 75) != Color.WHITE);
    }

    @Test
    public void lockedDragPansAndErasesNothing() throws Exception {
        ActivityCanvas activity = ready(R.id.erase_btn, R.id.xmlbtn_sh_circle, 20);
        // Clicking the lock toggles its selected state, which the test uses to tell whether
        // panning is on.
        View lock = activity.findViewById(R.id.btn_lock_unlock);
        lock.performClick();
        assertTrue(lock.isSelected());

        SelImageView view = CanvasTestSupport.canvas(activity);
        // Draws the view once before the private m_pos_x offset is read, so the value read is the
        // one set while drawing.
        CanvasTestSupport.draw(view);
        float before = ReflectionHelpers.getField(view, "m_pos_x");
        CanvasTestSupport.drag(activity, 50, 50, 80, 60);
        // A 30 px drag to the right moves the picture offset by 30 and clears no pixel.
        assertEquals(before + 30, (float) ReflectionHelpers.getField(view, "m_pos_x"), 0.01);
        assertEquals(0, CanvasTestSupport.clearCount(CanvasTestSupport.foreground(activity)));

        lock.performClick();
        assertFalse(lock.isSelected());
        // After unlocking, the same kind of touch erases again.
        CanvasTestSupport.eraseAt(activity, 50, 50);
        assertTrue(CanvasTestSupport.clear(CanvasTestSupport.foreground(activity), 50, 50));
    }

    @Test
    public void eraseWithoutPictureShowsNoPictureHint() {
        ActivityCanvas activity = CanvasTestSupport.start();
        Dialog startup = CanvasTestSupport.latestDialog();
        // With no picture loaded, the erase button opens a new dialog, the hint with its close
        // button, in place of the startup dialog.
        activity.findViewById(R.id.erase_btn).performClick();
        Dialog hint = CanvasTestSupport.latestDialog();
        assertNotSame(startup, hint);
        assertNotNull(hint.findViewById(R.id.hintsetting_close));
    }
}
