/*
 * Holds the shared integer codes, lookup arrays and enum that the dialogs and AppInfo compare and
 * index against. Codes are grouped in numeric ranges by purpose: erase types near 1000, seekbar
 * codes in the 900s, filters from 200, shapes from 500 and share codes from 1031. Code compares
 * them by equality only, so each value must stay unique within the group it is checked against.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import java.util.Arrays;
import java.util.List;

/**
 *
 * Holds all the constants that can be useful for the project
 *
 */
public class CONSTANTS {

    /**
     * AppInfo starts with, and resets to, ERASE_TYPE_FILL as its erase stroke type.
     */
    public static final int ERASE_TYPE_FILL=1001;
    public static final int ERASE_TYPE_STROKE=1002;
    /**
     * Seekbar codes tell a SizeUpdateListener which slider it serves: GenSizeDlg passes
     * SEEKBAR_SIZE and SEEKBAR_PAINT_STROKE, and PolygonSideDlg passes SEEKBAR_NO_OF_SIDES. The
     * values are not in declaration order, since 906 is declared before 905.
     */
    public static final int SEEKBAR_EFFECT_INTENSITY=901;
    public static final int SEEKBAR_NO_OF_SIDES=902;
    public static final int SEEKBAR_SHADOW_RADIOUS=903;
    public static final int SEEKBAR_ANGLE=904;
    public static final int SEEKBAR_BORDER_RADIOUS=906;
    public static final int SEEKBAR_SIZE=905;
    public static final int SEEKBAR_RECT_WIDTH=907;
    public static final int SEEKBAR_RECT_HEIGHT=908;
    public static final int SEEKBAR_LINE_WIDTH=909;
    public static final int SEEKBAR_PAINT_STROKE=919;
    public static final int FILTER_BLUR =200;
    public static final int FILTER_INVERT=201;
    public static final int FILTER_GREYSCALE=202;
    public static final int FILTER_GREEN=205;
    public static final int FILTER_RED=204;
    public static final int FILTER_COLOR_DEPTH=206;
    public static final int FILTER_BRIGHTNESS=208;
    public static final int FILTER_CONTRAST=207;
    public static final int FILTER_PIXELATE=210;
    public static final int FILTER_VINTAGE=209;
    public static final int FILTER_NONE=211;
    public static final int FILTER_SMOOTH=212;
    public static final int FILTER_TV_EFFECT=213;
    public static final int FILTER_WATERCOLOR=214;
    public static final int FILTER_OIL_COLOR=215;
    public static final int FILTER_PENCIL=216;
    public static final int FILTER_NEON=217;
    public static final int IMG_WIDTH_REQ=1024;
    public static final int IMG_HEIGHT_REQ=1024;
    /**
     * Each effect level array holds four values, so any index used with them must stay within 0 to
     * 3.
     */
    public static final float[] EFFECT_PIXELATE_VALUES=new float[] { 4f, 8f, 12f, 15f }; /*Hold pixel sizes*/
    /**
     * The extensions are lower case and List.contains is case sensitive, so a file extension must
     * be lower-cased before it is matched against this list.
     */
    public static final List<String> FILE_EXTN= Arrays.asList( new String[] { "jpg", "jpeg", "png" } );
    public static final float[] EFFECT_PENCIL_ART =new float[]{ 4f,8f, 12f, 15f};
    public static final float[] EFFECT_WATRE_COLOR =new float[]{ 2f,5f, 9f, 12f};
    public static final int SHARE_NONE=1031;
    public static final int SHARE_FACEBOOK=1033;
    public static final int SHARE_GMAIL=1034;
    public static final int SHARE_TWITTER=1035;
    public static final int SHARE_INSTAGRAM=1036;
    public static final int SAVE_SCREEN=2;
    public static final int SAVE_FULL=1;
    public static final float[] EFFECT_OIL_PAINT =new float[]{ 4f,8f, 12f, 15f};
    public static final String PHOTO_ALBUM = "photoeffecteraser";
    public static final int SHARE_GOOGLE_PLUS=1037;
    public static final int SHARE_REDDIT=1038;
    /**
     * SAVE_TRIGGERED takes 1032, the gap in the share codes 1031 to 1038, so it never equals one
     * of them.
     */
    public static final int SAVE_TRIGGERED=1032;
    public static final int SHAPE_TYPE_TRYING=1201;
    public static final int SHAPE_TYPE_APPLY=1202;

    public static final int GRID_PADDING=8;
    public static final int NUM_OF_COLUMNS=3;
    public static final float[] EFFECT_BLUR =new float[]{5f,15f, 30f, 45f};
    public static final float[] EFFECT_BLUE =new float[]{.3f,.9f, 1.5f, 2.3f};
    public static final float[] EFFECT_RED =new float[]{.3f,.9f, 1.5f, 2.3f};
    public static final float[] EFFECT_GENERIC =new float[]{2f,4f, 6f, 10f};


    /*
    #Categories of template available in this application.
     */
    public enum APP_TEMPLATE {blur_up,box_blur_up,glass_up,pixelate_up,tv_noise_up,black_n_white_up,invert_up,placeholder1,placeholder2,placeholder3}

    /*All the shape available for the application that can be used for eraseing.*/
    public static final int SHAPE_NONE=500;

    /**
     * AppInfo uses SHAPE_CIRCLE as the eraser shape at start and again after reseteverything.
     */
    public static final int SHAPE_CIRCLE=501;
    public static final int SHAPE_CIRCLE_HOLO=502;

    public static final int SHAPE_RECTANGLE=503;
    public static final int SHAPE_RECTANGLE_HOLO=504;

    /**
     * GenSizeDlg hides the length slider for both line shapes and keeps their stroke slider.
     */
    public static final int SHAPE_STRAIGHT_LINE=505;
    public static final int SHAPE_LINE=506;

    /**
     * Polygon side counts live in AppInfo.noofsides, which PolygonSideDlg shows on its slider.
     */
    public static final int SHAPE_POLYGON=507;
    public static final int SHAPE_POLYGON_HOLO=508;

    public static final int SHAPE_LOVE=509;
    public static final int SHAPE_STAR=510;

    public static final int SHAPE_SPIRAL=511;
    public static final int SHAPE_FLOWER=512;
    public static final int SHAPE_MUSIC=513;
    public static final int SHAPE_PLAY=514;
    public static final int SHAPE_THUMBSUP=515;
    public static final int SHAPE_THUMBSDOWN=516;
    public static final int SHAPE_TROPHY=521;

    public static final int SHAPE_ANDROID=517;
    public static final int SHAPE_APPLE=522;
    public static final int SHAPE_SUPERMAN=518;
    public static final int SHAPE_RSQUARE=519;
    public static final int SHAPE_HOLOFLOWER=520;
    public static final int SHAPE_DROP=523;
    public static final int SHAPE_LIGHTENING=524;
    public static final int SHAPE_BUTTERFLY=525;
    public static final int SHAPE_PLUS=526;


    /**
     * These three are declared out of numeric order, with 528 being WINDOWS, so a new shape needs
     * a value checked against all of 500 to 529, not just the last line.
     */
    public static final int SHAPE_ARROW=527;
    public static final int SHAPE_HALFCIRCLE=529;
    public static final int SHAPE_WINDOWS=528;

    /**
     * Rotation steps in degrees, 90 apart.
     */
    public static final int[] IMAGE_ROTATION=new int[]{0,90,180,270};
    public static final int[] IMAGE_MAX_LEN=new int[]{800,1024,1500,2048};


}
