/*
 * Robolectric tests of the bottom-bar dialogs that size the erase shape: the circle size bar, the
 * rectangle width and height bars, the polygon side count and the upright angle bar. Each test
 * opens a dialog, moves its bars while the dialog stays open, then erases at the middle of a
 * 200x150 picture and counts the cleared pixels of the foreground. erasedArea undoes each erase
 * after counting, so every measurement starts from an untouched picture.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SizeDialogsTest {

    private static ActivityCanvas ready(int shapeButton) throws Exception {
        return CanvasTestSupport.erasing(200, 150, R.id.erase_btn, shapeButton);
    }

    /** Opens the dialog of the given bottom button. */
    private static Dialog open(ActivityCanvas activity, int button) {
        // Idling lets the dialog finish showing before latestDialog picks it up.
        activity.findViewById(button).performClick();
        CanvasTestSupport.idle();
        return CanvasTestSupport.latestDialog();
    }

    private static void set(Dialog dialog, int bar, int progress) {
        ((SeekBar) dialog.findViewById(bar)).setProgress(progress);
    }

    /** Erases once at the middle, counts the cleared pixels, then takes the erase back. */
    private static int erasedArea(ActivityCanvas activity) {
        CanvasTestSupport.eraseAt(activity, 100, 75);
        int area = CanvasTestSupport.clearCount(CanvasTestSupport.foreground(activity));
        // Undo restores the picture so the next count is not added to this one.
        activity.findViewById(R.id.undo_btn).performClick();
        return area;
    }

    @Test
    public void largerSizeErasesLargerCircle() throws Exception {
        ActivityCanvas activity = ready(R.id.xmlbtn_sh_circle);
        Dialog dialog = open(activity, R.id.size_btn);
        // The stroke layout is hidden for a filled circle.
        assertEquals(View.GONE, dialog.findViewById(R.id.sizestroke_layout).getVisibility());
        set(dialog, R.id.size_changer, 10);
        int small = erasedArea(activity);
        set(dialog, R.id.size_changer, 30);
        int large = erasedArea(activity);
        // The counts match a circle whose radius is the bar's progress: about 3.14 x 10 x 10 = 314
        // for 10, and about 3.14 x 30 x 30 = 2827 for 30.
        assertTrue(small > 200 && small < 400);
        assertTrue(large > 2500 && large < 3000);
    }

    @Test
    public void rectangleBarsSetErasedRectangle() throws Exception {
        ActivityCanvas activity = ready(R.id.xmlbtn_sh_rectangle);
        Dialog dialog = open(activity, R.id.size_btn);
        // The rectangle dialog has no single size bar; it has separate width and height bars
        // instead.
        assertNull(dialog.findViewById(R.id.size_changer));
        assertEquals(View.GONE, dialog.findViewById(R.id.stroke_layout).getVisibility());
        set(dialog, R.id.size_width, 40);
        set(dialog, R.id.size_height, 10);
        CanvasTestSupport.eraseAt(activity, 100, 75);
        // A 40 by 10 rectangle clears exactly 400 pixels, so its edges are sharp.
        assertEquals(40 * 10, CanvasTestSupport.clearCount(CanvasTestSupport.foreground(activity)));
        // Centred on (100,75), the rectangle spans x from 80 to 119 and y from 70 to 79, so
        // (118,78) lies just inside its lower right corner.
        assertTrue(CanvasTestSupport.clear(CanvasTestSupport.foreground(activity), 118, 78));

        CanvasTestSupport.chooseShape(activity, R.id.erase_btn, R.id.xmlbtn_sh_rectangleholo);
        dialog = open(activity, R.id.size_btn);
        // The hollow rectangle also shows the stroke bar.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.stroke_layout).getVisibility());
    }

    @Test
    public void sidesBarChangesPolygon() throws Exception {
        ActivityCanvas activity = ready(R.id.xmlbtn_sh_polygon);
        // The side-count button is shown for the polygon.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pointsno_btn).getVisibility());
        // The polygon's size comes from the AppInfo shape length, not from a bar.
        AppInfo.getInstance().shapelen(30);
        Dialog dialog = open(activity, R.id.pointsno_btn);
        set(dialog, R.id.no_of_sides, 3);
        int triangle = erasedArea(activity);
        set(dialog, R.id.no_of_sides, 8);
        int octagon = erasedArea(activity);
        // a triangle in a circle of radius 30 covers about 1169 pixels, an octagon 2546
        assertTrue(triangle > 1000 && triangle < 1300);
        assertTrue(octagon > 2400 && octagon < 2700);
    }

    @Test
    public void uprightBarTakesProgressFromTouchHeight() throws Exception {
        ActivityCanvas activity = ready(R.id.xmlbtn_sh_star);
        Dialog dialog = open(activity, R.id.rotate_btn);
        // The angle bar is the VerticalSeekbar class, and the next check shows it is laid out
        // upright.
        VerticalSeekbar bar = dialog.findViewById(R.id.angle_seekbar);
        assertTrue(bar.getHeight() > bar.getWidth());
        long now = SystemClock.uptimeMillis();
        // Touches halfway across and a quarter of the way down, which is three quarters of the way
        // up.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 4f, 0);
        bar.dispatchTouchEvent(down);
        assertEquals(270, bar.getProgress());
        // The same 270 is passed to the AppInfo angle that the shapes use.
        assertEquals(270, AppInfo.getInstance().angle());
    }
}
