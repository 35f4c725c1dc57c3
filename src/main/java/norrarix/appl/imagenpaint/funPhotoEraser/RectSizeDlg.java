/*
 * Builds a centred, untitled dialog whose three vertical seekbars for width, height and stroke
 * start from the current and maximum values held in the AppInfo singleton. The fragment given to
 * the constructor is passed into each SizeUpdateListener, so seekbar moves reach it while the
 * dialog is open. When the eraser shape is the filled rectangle, the stroke row is removed. The
 * heading gets a typeface loaded from assets each time the dialog is created.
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

/**
 * Dialog for the rectangle eraser size. Each seekbar reports to the fragment through a
 * SizeUpdateListener tagged with its own code: SEEKBAR_RECT_WIDTH, SEEKBAR_RECT_HEIGHT or SEEKBAR_PAINT_STROKE.
 */
public class RectSizeDlg extends Dialog {

	
	private SelBmapFrag imagefragment ;
	private Context con ;
	/**
	 * The context is kept only for asset access in onCreate, and the fragment is stored as given,
	 * with no null check, for the listeners.
	 */
	public RectSizeDlg(Context context,SelBmapFrag frag) {
		super(context);
		
		con = context;
		imagefragment = frag;
		
	}
	

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_rectsize);


		Window window = getWindow();

		// Changes to these attributes have no effect until setAttributes below hands them back to
		// the window.
		WindowManager.LayoutParams wlp = window.getAttributes();

		// A transparent window background leaves only the layout's own background visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		wlp.gravity = Gravity.CENTER;

		window.setAttributes(wlp);
		
		((VerticalSeekbar)findViewById(R.id.size_width)).setMax(AppInfo.getInstance().maxxaxissize());
		((VerticalSeekbar)findViewById(R.id.size_width)).setProgress(AppInfo.getInstance().xaxissize());
		
		((VerticalSeekbar)findViewById(R.id.size_width)).setOnSeekBarChangeListener(new SizeUpdateListener(CONSTANTS.SEEKBAR_RECT_WIDTH,imagefragment));
		
		((VerticalSeekbar)findViewById(R.id.size_height)).setMax(AppInfo.getInstance().maxyaxissize());
		((VerticalSeekbar)findViewById(R.id.size_height)).setProgress(AppInfo.getInstance().yaxissize());
		
		((VerticalSeekbar)findViewById(R.id.size_height)).setOnSeekBarChangeListener(new SizeUpdateListener(CONSTANTS.SEEKBAR_RECT_HEIGHT,imagefragment));
		
		
		
		((VerticalSeekbar)findViewById(R.id.rect_stroke)).setMax(AppInfo.getInstance().maxstrokesize());
		((VerticalSeekbar)findViewById(R.id.rect_stroke)).setProgress(AppInfo.getInstance().strokesize());
		
		((VerticalSeekbar)findViewById(R.id.rect_stroke)).setOnSeekBarChangeListener(new SizeUpdateListener(CONSTANTS.SEEKBAR_PAINT_STROKE,imagefragment));
		TextView text = (TextView)findViewById(R.id.rectsize_heading);
		// If the font asset is missing, createFromAsset throws and the dialog fails to open.
		Typeface tf = Typeface.createFromAsset(con.getAssets(), "fonts/Voyager.ttf");
		
		text.setTypeface(tf);
		
		// a filled rectangle has no stroke setting
		if(AppInfo.getInstance().erasershape() == CONSTANTS.SHAPE_RECTANGLE){
			
			// GONE also frees the row's layout space, so the remaining seekbars close up.
			findViewById(R.id.stroke_layout).setVisibility(View.GONE);
			
		}
	}


	


	
}
