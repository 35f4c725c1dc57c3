/*
 * Turns a shape code into a bitmap the eraser can use: drawableid picks the drawable resource for
 * the code, and getshape decodes that resource anew on every call, stretches it to a square and
 * turns it. The Context passed to the constructor supplies the resources for every later call.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Hands out the bitmap shapes (codes 509 to 529) that the eraser cuts out of the foreground.
 */
public class ShapeManager {

    private Context context;

    public ShapeManager(Context context) {
        this.context = context;
    }

    private int drawableid(int shape) {
        switch (shape) {
            case CONSTANTS.SHAPE_LOVE: return R.drawable.s_love;
            case CONSTANTS.SHAPE_STAR: return R.drawable.s_star;
            case CONSTANTS.SHAPE_SPIRAL: return R.drawable.s_spiral;
            case CONSTANTS.SHAPE_FLOWER: return R.drawable.s_flower;
            case CONSTANTS.SHAPE_MUSIC: return R.drawable.s_music;
            case CONSTANTS.SHAPE_PLAY: return R.drawable.s_play;
            case CONSTANTS.SHAPE_THUMBSUP: return R.drawable.s_thumbsup;
            case CONSTANTS.SHAPE_THUMBSDOWN: return R.drawable.thumbs_down;
            case CONSTANTS.SHAPE_ANDROID: return R.drawable.s_android;
            case CONSTANTS.SHAPE_SUPERMAN: return R.drawable.s_suparman;
            case CONSTANTS.SHAPE_RSQUARE: return R.drawable.s_rsquare;
            case CONSTANTS.SHAPE_HOLOFLOWER: return R.drawable.s_holoflower;
            case CONSTANTS.SHAPE_TROPHY: return R.drawable.s_trophy;
            case CONSTANTS.SHAPE_APPLE: return R.drawable.s_apple;
            case CONSTANTS.SHAPE_DROP: return R.drawable.s_drop;
            case CONSTANTS.SHAPE_LIGHTENING: return R.drawable.s_lightening;
            case CONSTANTS.SHAPE_BUTTERFLY: return R.drawable.s_butterfly;
            case CONSTANTS.SHAPE_PLUS: return R.drawable.s_plus;
            case CONSTANTS.SHAPE_ARROW: return R.drawable.s_arrow;
            case CONSTANTS.SHAPE_WINDOWS: return R.drawable.s_windows;
            // Any code not listed above, an unknown one included, falls back to the half circle
            // instead of failing.
            default: return R.drawable.s_halfcircle;
        }
    }

    /**
     * The shape's drawable scaled to size by size and turned by angle degrees.
     */
    public Bitmap getshape(int shape, int size, int angle) {
        Bitmap drawn = BitmapFactory.decodeResource(context.getResources(), drawableid(shape));
        Matrix matrix = new Matrix();
        // A size of zero or below is raised to 1, so both scale factors stay above zero.
        int side = Math.max(1, size);
        // The axes are scaled separately, so the drawable's aspect ratio is dropped: a 200 x 150
        // drawable asked at size 100 gets factors 0.5 and about 0.667 and becomes 100 x 100.
        matrix.postScale(side / (float) drawn.getWidth(), side / (float) drawn.getHeight());
        matrix.postRotate(angle);
        // With a rotation in the matrix the result is the bounding box of the turned square, so at
        // 45 degrees a side of 100 gives about 142 x 142; filtering smooths the scaled edges.
        return Bitmap.createBitmap(drawn, 0, 0, drawn.getWidth(), drawn.getHeight(), matrix, true);
    }
}
