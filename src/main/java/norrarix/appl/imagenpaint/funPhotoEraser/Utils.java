package norrarix.appl.imagenpaint.funPhotoEraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * Logging, toasts and the loading, scaling and turning of pictures. Every bitmap handed back is
 * mutable, since the filters change the loaded bitmaps in place.
 */
public class Utils {

    public static String TAG = "Utils";

    public static void iPrint(String msg) {
        Log.i(TAG, msg);
    }

    public static void ePrint(String msg) {
        Log.e(TAG, msg);
    }

    public static void showtoastshort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The largest power of two that keeps both sides at or above the asked size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while ((options.outWidth / (inSampleSize * 2)) >= reqWidth
                && (options.outHeight / (inSampleSize * 2)) >= reqHeight)
            inSampleSize *= 2;
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * The picture behind a content or file Uri, sampled down to fit the asked size; null when it
     * can't be read.
     */
    public static Bitmap getDownsampledBitmap(Context context, Uri uri, int targetWidth, int targetHeight, boolean mutable) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0)
                return null;
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > targetWidth
                    || options.outHeight / options.inSampleSize > targetHeight)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            options.inMutable = mutable;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            ePrint("Cannot read " + uri + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The picture file at path, decoded with the given inSampleSize, its longer side cut down to
     * the maximum length chosen in the settings.
     */
    public static Bitmap bitmapFromURL(String path, int insamplesize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = insamplesize;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int maxlen = CONSTANTS.IMAGE_MAX_LEN[UserSelection.Instance().imagesizeselection()];
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxlen) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.round(bitmap.getWidth() * (float) maxlen / longer),
                    Math.round(bitmap.getHeight() * (float) maxlen / longer), true);
            bitmap.recycle();
            bitmap = mutable(scaled);
        }
        return bitmap;
    }

    /**
     * The bitmap turned by the rotation chosen in the settings.
     */
    public static Bitmap getrotatedimage(Bitmap bitmap) {
        int degrees = CONSTANTS.IMAGE_ROTATION[UserSelection.Instance().imagerotation()];
        if (degrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap)
            bitmap.recycle();
        return mutable(rotated);
    }

    private static Bitmap mutable(Bitmap bitmap) {
        if (bitmap.isMutable())
            return bitmap;
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.recycle();
        return copy;
    }
}
