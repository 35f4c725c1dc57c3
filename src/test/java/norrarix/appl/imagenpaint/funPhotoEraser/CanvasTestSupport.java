package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives ActivityCanvas as a person would: the launcher start, the picker's result, button
 * clicks, touches on the canvas. The app's singletons live as long as the test class loader, so
 * each start clears them as a fresh process would have them.
 */
final class CanvasTestSupport {

    static final int RED = Color.rgb(200, 40, 40);
    static final int BLUE = Color.rgb(40, 40, 200);

    private CanvasTestSupport() {
    }

    static ActivityCanvas start() {
        ReflectionHelpers.setStaticField(AppInfo.class, "_instance", null);
        ReflectionHelpers.setStaticField(UserSelection.class, "_instance", null);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ActivityCanvas.class, launch).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SelImageView on screen. */
    static SelImageView canvas(Activity activity) {
        RelativeLayout holder = activity.findViewById(R.id.relative_layout_sel_image);
        for (int i = holder.getChildCount() - 1; i >= 0; i--)
            if (holder.getChildAt(i) instanceof SelImageView)
                return (SelImageView) holder.getChildAt(i);
        throw new AssertionError("no canvas");
    }

    static Bitmap foreground(Activity activity) {
        return ReflectionHelpers.getField(canvas(activity), "m_foreground_bmap");
    }

    static Bitmap background(Activity activity) {
        return ReflectionHelpers.getField(canvas(activity), "m_background_bmap");
    }

    /** A PNG file of red and blue 20 pixel squares. */
    static File picture(String name, int w, int h) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                bmp.setPixel(x, y, ((x / 20 + y / 20) % 2 == 0) ? RED : BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Presses the given chooser button and answers the picker with the file. */
    static void pick(Activity activity, int button, int resultCode, Uri data) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent().setData(data));
        idle();
    }

    static ActivityCanvas startWithPicture(int w, int h) throws IOException {
        ActivityCanvas activity = start();
        pick(activity, R.id.add_new_gallery, Activity.RESULT_OK, Uri.fromFile(picture("pic.png", w, h)));
        return activity;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the effect dialog, presses the template button and closes the dialog. */
    static void applyTemplate(Activity activity, int templateButton) {
        activity.findViewById(R.id.effect_btn).performClick();
        Dialog dialog = latestDialog();
        dialog.findViewById(templateButton).performClick();
        dialog.findViewById(R.id.template_close).performClick();
        idle();
    }

    /** Opens the shape dialog of the given erase button and presses the shape button. */
    static void chooseShape(Activity activity, int eraseButton, int shapeButton) {
        activity.findViewById(eraseButton).performClick();
        latestDialog().findViewById(shapeButton).performClick();
        idle();
    }

    /** A loaded w x h picture under the blur template, the shape chosen from the erase button's dialog. */
    static ActivityCanvas erasing(int w, int h, int eraseButton, int shapeButton) throws IOException {
        ActivityCanvas activity = startWithPicture(w, h);
        applyTemplate(activity, R.id.t_blur_up);
        chooseShape(activity, eraseButton, shapeButton);
        return activity;
    }

    /** Draws the canvas as the screen would, which places the picture in the view. */
    static void draw(View view) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The view point that shows the picture's pixel (x, y). */
    static float[] viewPoint(SelImageView view, float x, float y) {
        draw(view);
        float scale = ReflectionHelpers.getField(view, "m_scale_factor");
        float posx = ReflectionHelpers.getField(view, "m_pos_x");
        float posy = ReflectionHelpers.getField(view, "m_pos_y");
        return new float[]{x * scale + posx, y * scale + posy};
    }

    /** A finger put down at one picture point, moved to another and lifted. */
    static void drag(Activity activity, float x0, float y0, float x1, float y1) {
        SelImageView view = canvas(activity);
        float[] from = viewPoint(view, x0, y0), to = viewPoint(view, x1, y1);
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(view, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    /** Touches the picture at (x, y) and presses apply. */
    static void eraseAt(Activity activity, float x, float y) {
        drag(activity, x, y, x, y);
        activity.findViewById(R.id.btn_apply2).performClick();
    }

    static boolean clear(Bitmap bmp, int x, int y) {
        return Color.alpha(bmp.getPixel(x, y)) == 0;
    }

    static int clearCount(Bitmap bmp) {
        int n = 0;
        for (int y = 0; y < bmp.getHeight(); y++)
            for (int x = 0; x < bmp.getWidth(); x++)
                if (clear(bmp, x, y))
                    n++;
        return n;
    }
}
