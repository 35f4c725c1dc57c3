/*
 * Robolectric tests of the picture filters in two layers. The first four tests drive the screen
 * through CanvasTestSupport with a 200 x 150 picture of red and blue 20 pixel squares and check
 * that templates change only the foreground, that the greyscale choice greys the background, and
 * that the erase buttons show a hint until a template is applied. filterRules instead calls the
 * SelImageView filters and ImageEffects directly on tiny bitmaps whose expected pixels can be
 * worked out by hand.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    /**
     * The ten template buttons, each of which must visibly change the foreground.
     */
    private static final int[] TEMPLATES = {R.id.t_blur_up, R.id.t_box_blur_up, R.id.t_glass_up,
            R.id.t_pixelate_up, R.id.t_tv_noise_up, R.id.t_black_n_white_up, R.id.t_invert_up,
            R.id.t_blur2, R.id.t_placeholder2, R.id.t_placeholder3};

    private static boolean grey(int p) {
        return Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p);
    }

    @Test
    public void closingTemplateFiltersForegroundOnly() throws Exception {
        ActivityCanvas activity = CanvasTestSupport.startWithPicture(200, 150);
        // Loading a picture alone does not make erasing possible; applying the first template
        // does.
        assertTrue(AppInfo.getInstance().eraseingpossible() == false);

        CanvasTestSupport.applyTemplate(activity, R.id.t_blur_up);
        assertTrue(AppInfo.getInstance().eraseingpossible());
        Bitmap fg = CanvasTestSupport.foreground(activity), bg = CanvasTestSupport.background(activity);
        // a radius 40 blur mixes the red and blue squares; the background keeps them
        int mixed = fg.getPixel(10, 10);
        assertTrue(Color.red(mixed) < 180 && Color.blue(mixed) > 60);
        assertEquals(CanvasTestSupport.RED, bg.getPixel(10, 10));

        CanvasTestSupport.applyTemplate(activity, R.id.t_black_n_white_up);
        fg = CanvasTestSupport.foreground(activity);
        // (150, 100) is in square (7, 5), also red, so both points test the grey filter on the
        // same source colour.
        assertTrue(grey(fg.getPixel(10, 10)) && grey(fg.getPixel(150, 100)));
        assertEquals(CanvasTestSupport.RED, CanvasTestSupport.background(activity).getPixel(10, 10));
    }

    @Test
    public void everyTemplateChangesForegroundAndKeepsItOpaque() throws Exception {
        ActivityCanvas activity = CanvasTestSupport.startWithPicture(200, 150);
        for (int template : TEMPLATES) {
            CanvasTestSupport.applyTemplate(activity, template);
            Bitmap fg = CanvasTestSupport.foreground(activity), bg = CanvasTestSupport.background(activity);
            int changed = 0;
            // Every seventh pixel is sampled: 29 columns by 22 rows, 638 points, of which more
            // than 100 must differ from the untouched background.
            for (int y = 0; y < 150; y += 7)
                for (int x = 0; x < 200; x += 7) {
                    assertEquals(255, Color.alpha(fg.getPixel(x, y)));
                    if (fg.getPixel(x, y) != bg.getPixel(x, y))
                        changed++;
                }
            assertTrue("template " + template + " changed " + changed, changed > 100);
        }
    }

    @Test
    public void greyscaleBackgroundEffectGreysBackground() throws Exception {
        ActivityCanvas activity = CanvasTestSupport.startWithPicture(200, 150);
        activity.findViewById(R.id.effect_btn).performClick();
        Dialog dialog = CanvasTestSupport.latestDialog();
        ((RadioGroup) dialog.findViewById(R.id.t_radio_group)).check(R.id.r_eff_greyscale);
        dialog.findViewById(R.id.template_close).performClick();

        Bitmap bg = CanvasTestSupport.background(activity);
        assertTrue(grey(bg.getPixel(10, 10)));
        // (30, 10) sits in the blue square next to it, so a background turned into one flat grey
        // would fail here.
        assertNotEquals(bg.getPixel(10, 10), bg.getPixel(30, 10));
    }

    @Test
    public void eraseBeforeTemplateShowsTemplateHint() throws Exception {
        ActivityCanvas activity = CanvasTestSupport.startWithPicture(200, 150);
        activity.findViewById(R.id.erase_btn).performClick();
        // The hint dialog is found by its close button; both erase buttons must open it while no
        // template has been applied.
        assertNotNull(CanvasTestSupport.latestDialog().findViewById(R.id.hintlock_unlock_close));
        activity.findViewById(R.id.experimental_btn).performClick();
        assertNotNull(CanvasTestSupport.latestDialog().findViewById(R.id.hintlock_unlock_close));
    }

    @Test
    public void filterRules() throws Exception {
        SelImageView view = CanvasTestSupport.canvas(CanvasTestSupport.start());

        // blur: a white dot reaches exactly radius pixels away
        Bitmap dot = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.BLACK);
        dot.setPixel(10, 10, Color.WHITE);
        view.fastBlur(dot, 3);
        assertNotEquals(Color.BLACK, dot.getPixel(13, 10));
        assertNotEquals(Color.BLACK, dot.getPixel(10, 7));
        // Radius 3 from the dot at column 10 reaches column 13 but not 14, and the same holds
        // upwards from row 10.
        assertEquals(Color.BLACK, dot.getPixel(14, 10));
        assertEquals(Color.BLACK, dot.getPixel(10, 6));

        // pixelate: each 2x2 block takes its mean colour
        Bitmap blocks = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        blocks.setPixels(new int[]{Color.rgb(0, 0, 0), Color.rgb(40, 0, 0), Color.rgb(0, 0, 100), Color.rgb(0, 0, 100),
                Color.rgb(80, 0, 0), Color.rgb(120, 0, 0), Color.rgb(0, 0, 100), Color.rgb(0, 0, 100)}, 0, 4, 0, 0, 4, 2);
        view.dopixelate(blocks, 2);
        // The left 2 x 2 block holds reds 0, 40, 80 and 120, whose mean is 60; the right block is
        // one blue throughout and stays unchanged.
        assertEquals(Color.rgb(60, 0, 0), blocks.getPixel(0, 0));
        assertEquals(Color.rgb(60, 0, 0), blocks.getPixel(1, 1));
        assertEquals(Color.rgb(0, 0, 100), blocks.getPixel(2, 0));

        // invert and grey
        Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        one.setPixel(0, 0, Color.rgb(10, 20, 30));
        view.invert(one);
        // Each channel becomes 255 minus itself: 10, 20, 30 turn into 245, 235, 225.
        assertEquals(Color.rgb(245, 235, 225), one.getPixel(0, 0));
        view.filterBW(one);
        assertTrue(grey(one.getPixel(0, 0)));

        // gamma 1.8 lifts mid grey 128 to 174 and leaves black and white
        Bitmap ramp = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        ramp.setPixels(new int[]{Color.BLACK, Color.rgb(128, 128, 128), Color.WHITE}, 0, 3, 0, 0, 3, 1);
        // Each channel maps through 255 * (v / 255)^(1 / gamma) + 0.5, truncated: 128 gives 255 *
        // 0.682 = 173.9, plus 0.5 truncates to 174.
        ImageEffects.applyGammaCorrection(ramp, 1.8, 1.8, 1.8);
        assertEquals(Color.BLACK, ramp.getPixel(0, 0));
        assertEquals(Color.rgb(174, 174, 174), ramp.getPixel(1, 0));
        assertEquals(Color.WHITE, ramp.getPixel(2, 0));
    }
}
