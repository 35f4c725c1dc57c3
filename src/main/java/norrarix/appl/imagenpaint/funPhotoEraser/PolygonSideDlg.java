/*
 * Shows a small untitled dialog anchored to the bottom start corner, with one vertical slider for
 * the polygon side count. The slider runs from 0 to a fixed maximum of 15 and starts at AppInfo's
 * noofsides, which is 6 unless changed. It reports changes through a SizeUpdateListener that
 * carries SEEKBAR_NO_OF_SIDES and the fragment.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class PolygonSideDlg extends Dialog{
    private SelBmapFrag imagefragment=null;
    private Context con=null;
    public PolygonSideDlg(Context context,SelBmapFrag mainapp) {
        super(context);
        this.con=context;
        this.imagefragment=mainapp;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_no_of_sides);

        // set the dialog position to bottom start
        Window window=getWindow();
        WindowManager.LayoutParams wlp=window.getAttributes();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // START follows layout direction, so the dialog sits bottom left in left-to-right locales
        // and bottom right in right-to-left ones.
        wlp.gravity=Gravity.BOTTOM|Gravity.START;
        window.setAttributes(wlp);
        ((VerticalSeekbar)findViewById(R.id.no_of_sides)).setMax(15);
        ((VerticalSeekbar)findViewById(R.id.no_of_sides)).setProgress(AppInfo.getInstance().noofsides());
        ((VerticalSeekbar)findViewById(R.id.no_of_sides)).setOnSeekBarChangeListener(new SizeUpdateListener(CONSTANTS.SEEKBAR_NO_OF_SIDES,this.imagefragment));
        TextView text=(TextView) findViewById(R.id.noofside_header);
        Typeface tf = Typeface.createFromAsset(con.getAssets(), "fonts/Voyager.ttf");
        text.setTypeface(tf);
    }

}
