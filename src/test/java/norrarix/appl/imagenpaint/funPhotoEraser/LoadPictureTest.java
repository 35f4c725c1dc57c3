/*
 * Robolectric tests of how ActivityCanvas takes a picture from the gallery or camera pick result
 * and when it falls back to the bundled picture. assertPictureShown checks that a picked 200x150
 * file is drawn at its own size, that UserSelection records the file's path and name and drops the
 * bundled flag, and that the canvas views took the place of the start layout. assertBundledShown
 * checks for the 512-wide bundled picture with the adding layout visible. A cancelled pick, a file
 * that is not a picture, and a camera result with no intent each leave the bundled picture shown.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadPictureTest {

    /**
     * BLUE at (30,5) is a colour that CanvasTestSupport.picture puts into the file, so it shows
     * that the file's own pixels are drawn.
     */
    private static void assertPictureShown(ActivityCanvas activity, File file) {
        Bitmap shown = CanvasTestSupport.background(activity);
        assertEquals(200, shown.getWidth());
        assertEquals(150, shown.getHeight());
        assertEquals(CanvasTestSupport.BLUE, shown.getPixel(30, 5));
        assertFalse(UserSelection.Instance().usedrawable());
        assertEquals(file.getAbsolutePath(), UserSelection.Instance().ImgUrl());
        assertEquals(file.getName(), UserSelection.Instance().Imagename());
        assertEquals(View.GONE, activity.findViewById(R.id.adding_layout).getVisibility());
        // the new canvas and banner took the place of the start's
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.relative_layout_sel_image)).getChildCount());
    }

    private static void assertBundledShown(ActivityCanvas activity) {
        assertEquals(512, CanvasTestSupport.background(activity).getWidth());
        assertTrue(UserSelection.Instance().usedrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adding_layout).getVisibility());
    }

    /**
     * The gallery and camera tests share this path; they differ only in the button clicked and the
     * file name.
     */
    private static void pickShowsPicture(int button, String name) throws Exception {
        ActivityCanvas activity = CanvasTestSupport.start();
        File file = CanvasTestSupport.picture(name, 200, 150);
        CanvasTestSupport.pick(activity, button, Activity.RESULT_OK, Uri.fromFile(file));
        assertPictureShown(activity, file);
    }

    @Test
    public void galleryPictureIsLoadedAtItsOwnSize() throws Exception {
        pickShowsPicture(R.id.add_new_gallery, "gallery.png");
    }

    @Test
    public void cameraPictureTakesTheSamePath() throws Exception {
        pickShowsPicture(R.id.add_new_camera, "camera.png");
    }

    @Test
    public void cancelledOrUnreadablePickKeepsBundledPicture() throws Exception {
        ActivityCanvas activity = CanvasTestSupport.start();
        File file = CanvasTestSupport.picture("cancelled.png", 200, 150);
        CanvasTestSupport.pick(activity, R.id.add_new_gallery, Activity.RESULT_CANCELED, Uri.fromFile(file));
        // A cancelled result is ignored even though it carries a readable picture.
        assertBundledShown(activity);

        // A file with a picture extension whose bytes are plain text cannot be decoded.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        try (FileWriter out = new FileWriter(text)) {
            out.write("not a picture");
        }
        CanvasTestSupport.pick(activity, R.id.add_new_gallery, Activity.RESULT_OK, Uri.fromFile(text));
        assertBundledShown(activity);

        // a camera that answers with no result intent
        activity.findViewById(R.id.add_new_camera).performClick();
        // Answers the activity the camera button started with RESULT_OK but a null result intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        assertBundledShown(activity);
    }

    @Test
    public void selectImageReturnsToBundledPicture() throws Exception {
        ActivityCanvas activity = CanvasTestSupport.startWithPicture(200, 150);
        // add_new_btn drops the loaded picture and goes back to the bundled one.
        activity.findViewById(R.id.add_new_btn).performClick();
        assertBundledShown(activity);
    }
}
