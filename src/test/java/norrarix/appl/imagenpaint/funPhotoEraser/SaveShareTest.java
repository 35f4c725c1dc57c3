/*
 * Robolectric tests of the save dialog: saving writes the edited picture into the photo album
 * folder of external storage, and the share buttons save and then may start a chooser. Before each
 * test a picture is loaded, an effect template is applied and a circle is erased at (50,50), so
 * every save has both an effect and an erase to write. AsyncTask work runs at once on the calling
 * thread, and the save helper idles the main looper so the task's result is handled before the
 * test checks it. UntitledPictures is a content provider that serves a cached file under a content
 * URI and gives its path but no other column value.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    private ActivityCanvas activity;

    /**
     * Ends by draining every activity started so far, so later checks of getNextStartedActivity
     * see only what a save or share started.
     */
    @Before
    public void erasedPicture() throws Exception {
        // the save task runs where it is started; its result still comes through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // startWithPicture loads a 200x150 picture, which is the size the saved file is checked
        // against.
        activity = CanvasTestSupport.startWithPicture(200, 150);
        CanvasTestSupport.applyTemplate(activity, R.id.t_invert_up);
        CanvasTestSupport.chooseShape(activity, R.id.erase_btn, R.id.xmlbtn_sh_circle);
        AppInfo.getInstance().shapelen(20);
        CanvasTestSupport.eraseAt(activity, 50, 50);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /** Opens the save dialog, types the name and presses the button. */
    private Dialog save(String name, int button) {
        activity.findViewById(R.id.save_or_share_btn).performClick();
        Dialog dialog = CanvasTestSupport.latestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        // The button chooses the action, plain save or one of the share buttons.
        dialog.findViewById(button).performClick();
        // Runs the main looper so the save task's result is delivered before the caller checks
        // files or views.
        CanvasTestSupport.idle();
        return dialog;
    }

    private static File saved(String name) {
        // CONSTANTS.PHOTO_ALBUM is taken as a folder under the external storage directory, and the
        // name may itself hold a sub-path.
        return new File(Environment.getExternalStorageDirectory(), CONSTANTS.PHOTO_ALBUM + "/" + name);
    }

    @Test
    public void saveWritesPictureWithEffectAndErase() throws Exception {
        // Copies the effect before saving, because a successful save swaps back to the bundled
        // picture, as the checks at the end of this test show.
        Bitmap effect = CanvasTestSupport.foreground(activity).copy(Bitmap.Config.ARGB_8888, false);
        activity.findViewById(R.id.save_or_share_btn).performClick();
        String offered = ((EditText) CanvasTestSupport.latestDialog().findViewById(R.id.file_name)).getText().toString();
        // The offered default name is the loaded file's name followed by "_", a digit pattern and
        // ".png".
        assertTrue(offered, offered.matches("pic\\.png_\\d{4}-\\d{2}-\\d{8}\\.png"));

        save("result.png", R.id.sv_save);
        // The file is decoded back so its pixels can be compared.
        Bitmap file = BitmapFactory.decodeFile(saved("result.png").getPath());
        assertEquals(200, file.getWidth());
        assertEquals(150, file.getHeight());
        // the picture beneath shows where the circle was erased, the effect elsewhere
        assertEquals(CanvasTestSupport.RED, file.getPixel(50, 50));
        assertEquals(effect.getPixel(150, 100), file.getPixel(150, 100));
        // The effect's own pixel is written, not the unedited blue picture.
        assertNotEquals(CanvasTestSupport.BLUE, file.getPixel(150, 100));

        // After saving, the app returns to the bundled picture and starts no activity.
        assertTrue(UserSelection.Instance().usedrawable());
        assertEquals(512, CanvasTestSupport.background(activity).getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adding_layout).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareOffersFileToMatchingAppOnly() throws Exception {
        // Registers one app that answers ACTION_SEND for image/jpeg, so a share button that
        // targets this package can find it.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "org.example.twitterclient";
        twitter.activityInfo.name = "org.example.twitterclient.Compose";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), twitter);

        // This share button finds no matching app for its target; the file is still written but no
        // activity is started.
        save("shared.png", R.id.sv_share_facebook);
        assertTrue(saved("shared.png").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A fresh pick is needed because the previous save switched back to the bundled picture.
        CanvasTestSupport.pick(activity, R.id.add_new_gallery, Activity.RESULT_OK,
                Uri.fromFile(CanvasTestSupport.picture("again.png", 200, 150)));
        save("tweeted.png", R.id.sv_share_twitter);
        // The second share button wraps its send intent in a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.twitterclient", offered.getPackage());
        // The send intent points at the registered package and streams the file just saved.
        assertEquals(Uri.fromFile(saved("tweeted.png")), offered.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved("tweeted.png").exists());
    }

    @Test
    public void emptyNameKeepsEarlierName() throws Exception {
        save("first.png", R.id.sv_save);
        // Picks a new picture because the first save returned to the bundled picture.
        CanvasTestSupport.pick(activity, R.id.add_new_gallery, Activity.RESULT_OK,
                Uri.fromFile(CanvasTestSupport.picture("again.png", 200, 150)));
        // Deletes the first file so its reappearance proves the second save wrote it again.
        assertTrue(saved("first.png").delete());
        save("", R.id.sv_save);
        // An empty name leaves the earlier output name in place, and the save writes under it.
        assertEquals("first.png", UserSelection.Instance().outputfilename());
        assertTrue(saved("first.png").exists());
    }

    @Test
    public void failedWriteKeepsTheEdits() throws Exception {
        // the album has no folder "missing", so the file can't be written
        save("missing/result.png", R.id.sv_save);
        assertFalse(saved("missing/result.png").exists());
        assertEquals("Saving failed !!", ShadowToast.getTextOfLatestToast());
        // On failure the loaded picture, its erase and the hidden adding layout all stay, so the
        // user loses no edits.
        assertFalse(UserSelection.Instance().usedrawable());
        assertTrue(CanvasTestSupport.clear(CanvasTestSupport.foreground(activity), 50, 50));
        assertEquals(View.GONE, activity.findViewById(R.id.adding_layout).getVisibility());
    }

    @Test
    public void untitledGalleryPictureIsOfferedUnderAlbumName() throws Exception {
        // Registers the provider under the authority "untitled" so the content URI below reaches
        // it.
        Robolectric.buildContentProvider(UntitledPictures.class).create("untitled");
        // Places the file in the cache directory, where UntitledPictures looks for it.
        CanvasTestSupport.picture("untitled.png", 200, 150);
        CanvasTestSupport.pick(activity, R.id.add_new_gallery, Activity.RESULT_OK,
                Uri.parse("content://untitled/untitled.png"));
        // The picture is read through the provider at its own 200 width.
        assertEquals(200, CanvasTestSupport.background(activity).getWidth());
        activity.findViewById(R.id.save_or_share_btn).performClick();
        String offered = ((EditText) CanvasTestSupport.latestDialog().findViewById(R.id.file_name)).getText().toString();
        // With no title for the picture, the offered name starts with "photoeffecteraser_" rather
        // than the file's name.
        assertTrue(offered, offered.matches("photoeffecteraser_\\d{4}-\\d{2}-\\d{8}\\.png"));
    }

    /** A gallery that knows where its pictures lie but has no title for them. */
    public static class UntitledPictures extends ContentProvider {

        /**
         * Maps a content URI to the cache file named by its last path segment.
         */
        private static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row whose columns follow the projection the caller asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the first projected column is looked at: the file path is given if it is
            // MediaStore's DATA column, and null otherwise, so no title comes back.
            cursor.addRow(new Object[]{MediaStore.Images.Media.DATA.equals(projection[0]) ? file(uri).getPath() : null});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the cache file read-only; a missing file raises FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writing is not supported; insert adds nothing and returns null.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted, so zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is ever updated, so zero rows are reported.
            return 0;
        }
    }
}
