/*
 * Builds a centred, untitled dialog with two vertical sliders, one for the eraser shape length and
 * one for the stroke size, whose ranges and starting values come from the AppInfo singleton. Each
 * slider gets a SizeUpdateListener holding the fragment and its seekbar code. setMax is called
 * before setProgress so a saved value is not clamped against the slider's earlier maximum. After
 * AppInfo.initallsizes on a 900 by 600 image, the length slider spans 0 to 600 and the stroke
 * slider 0 to 200. The eraser shape then decides which slider row stays visible.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class GenSizeDlg extends Dialog{
    /**
     * Passed on to each SizeUpdateListener; the dialog itself never calls it.
     */
    private SelBmapFrag imagefragment=null;
    /**
     * Needed for its asset manager when loading the heading font.
     */
    private Context con=null;
    public GenSizeDlg(Context context,SelBmapFrag mainapp) {

        super(context);
        this.con=context;
        this.imagefragment=mainapp;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_size);

        // set the dialog position to center
        Window window=getWindow();
        WindowManager.LayoutParams wlp=window.getAttributes();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.gravity=Gravity.CENTER;
        window.setAttributes(wlp);
        ((VerticalSeekbar)findViewById(R.id.size_changer)).setMax(AppInfo.getInstance().maxshapelength());
        ((VerticalSeekbar)findViewById(R.id.size_changer)).setProgress(AppInfo.getInstance().shapelen());
        ((VerticalSeekbar)findViewById(R.id.size_changer)).setOnSeekBarChangeListener(new SizeUpdateListener(CONSTANTS.SEEKBAR_SIZE,this.imagefragment));

        ((VerticalSeekbar)findViewById(R.id.size_stroke)).setMax(AppInfo.getInstance().maxstrokesize());
        ((VerticalSeekbar)findViewById(R.id.size_stroke)).setProgress(AppInfo.getInstance().strokesize());
        ((VerticalSeekbar)findViewById(R.id.size_stroke)).setOnSeekBarChangeListener(new SizeUpdateListener(CONSTANTS.SEEKBAR_PAINT_STROKE,this.imagefragment));
        // The font is loaded from assets each time the dialog is created, and createFromAsset
        // throws if the file is absent.
        TextView text=(TextView) findViewById(R.id.size_heading);
        Typeface tf = Typeface.createFromAsset(con.getAssets(), "fonts/Voyager.ttf");
        text.setTypeface(tf);

        //based on the shape chosen from view, put up or remove seekbars.
        if(AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_CIRCLE||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_POLYGON ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_STAR ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_LOVE ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_APPLE ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_ANDROID ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_BUTTERFLY ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_DROP ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_FLOWER ||
                AppInfo.getInstance().erasershape() == CONSTANTS.SHAPE_HOLOFLOWER ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_LIGHTENING ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_MUSIC ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_PLAY ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_PLUS ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_RSQUARE ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_SPIRAL ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_SUPERMAN ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_THUMBSDOWN ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_THUMBSUP ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_TROPHY
                || AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_ARROW
                ||AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_HALFCIRCLE
                ||AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_WINDOWS)
        {
            // Each shape in the list above loses the stroke row, and GONE also frees that row's
            // layout space. Shapes not listed, such as SHAPE_RECTANGLE, SHAPE_CIRCLE_HOLO,
            // SHAPE_POLYGON_HOLO or SHAPE_NONE, keep both rows.
            findViewById(R.id.sizestroke_layout).setVisibility(View.GONE);
        }
        // Line shapes are absent from the list above, so they keep the stroke row and lose only
        // the length row; no shape hides both.
        if(AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_LINE ||
                AppInfo.getInstance().erasershape()==CONSTANTS.SHAPE_STRAIGHT_LINE){
            findViewById(R.id.length_layout).setVisibility(View.GONE);
        }
    }
}
