package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    private ActivityCanvas activity;

    @Before
    public void erasedPicture() throws Exception {
        // the save task runs where it is started; its result still comes through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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
        dialog.findViewById(button).performClick();
        CanvasTestSupport.idle();
        return dialog;
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), CONSTANTS.PHOTO_ALBUM + "/" + name);
    }

    @Test
    public void saveWritesPictureWithEffectAndErase() throws Exception {
        Bitmap effect = CanvasTestSupport.foreground(activity).copy(Bitmap.Config.ARGB_8888, false);
        activity.findViewById(R.id.save_or_share_btn).performClick();
        String offered = ((EditText) CanvasTestSupport.latestDialog().findViewById(R.id.file_name)).getText().toString();
        assertTrue(offered, offered.matches("pic\\.png_\\d{4}-\\d{2}-\\d{8}\\.png"));

        save("result.png", R.id.sv_save);
        Bitmap file = BitmapFactory.decodeFile(saved("result.png").getPath());
        assertEquals(200, file.getWidth());
        assertEquals(150, file.getHeight());
        // the picture beneath shows where the circle was erased, the effect elsewhere
        assertEquals(CanvasTestSupport.RED, file.getPixel(50, 50));
        assertEquals(effect.getPixel(150, 100), file.getPixel(150, 100));
        assertNotEquals(CanvasTestSupport.BLUE, file.getPixel(150, 100));

        assertTrue(UserSelection.Instance().usedrawable());
        assertEquals(512, CanvasTestSupport.background(activity).getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adding_layout).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareOffersFileToMatchingAppOnly() throws Exception {
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "org.example.twitterclient";
        twitter.activityInfo.name = "org.example.twitterclient.Compose";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), twitter);

        save("shared.png", R.id.sv_share_facebook);
        assertTrue(saved("shared.png").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        CanvasTestSupport.pick(activity, R.id.add_new_gallery, Activity.RESULT_OK,
                Uri.fromFile(CanvasTestSupport.picture("again.png", 200, 150)));
        save("tweeted.png", R.id.sv_share_twitter);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.twitterclient", offered.getPackage());
        assertEquals(Uri.fromFile(saved("tweeted.png")), offered.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved("tweeted.png").exists());
    }

    @Test
    public void emptyNameKeepsEarlierName() throws Exception {
        save("first.png", R.id.sv_save);
        CanvasTestSupport.pick(activity, R.id.add_new_gallery, Activity.RESULT_OK,
                Uri.fromFile(CanvasTestSupport.picture("again.png", 200, 150)));
        assertTrue(saved("first.png").delete());
        save("", R.id.sv_save);
        assertEquals("first.png", UserSelection.Instance().outputfilename());
        assertTrue(saved("first.png").exists());
    }
}
