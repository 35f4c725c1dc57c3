/*
 * Shows a centred, untitled dialog with one vertical seekbar for the rotation angle, ranging from
 * 0 to 360. It starts at the angle stored in AppInfo, and each move goes to the fragment through a
 * SizeUpdateListener tagged SEEKBAR_ANGLE. The heading typeface is loaded from assets on every
 * creation.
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

/**
 * Dialog for the rotation angle. The seekbar covers 0 to 360 and reports as SEEKBAR_ANGLE.
 */
public class RotateAngleDlg extends Dialog{

	
	private SelBmapFrag imagefragment ;
	private Context con ;
	public RotateAngleDlg(Context context,SelBmapFrag frag) {
		super(context);
		
		con = context;
		imagefragment = frag;
		
	}
	

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since Android rejects feature requests after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_rotation);


		Window window = getWindow();

		WindowManager.LayoutParams wlp = window.getAttributes();

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		
		// The gravity only takes effect once setAttributes writes the edited parameters back.
		wlp.gravity = Gravity.CENTER;

		window.setAttributes(wlp);
		
		((VerticalSeekbar)findViewById(R.id.angle_seekbar)).setMax(360);
		((VerticalSeekbar)findViewById(R.id.angle_seekbar)).setProgress(AppInfo.getInstance().angle());
		
		((VerticalSeekbar)findViewById(R.id.angle_seekbar)).setOnSeekBarChangeListener(new SizeUpdateListener(CONSTANTS.SEEKBAR_ANGLE,imagefragment));
		
		
		
		TextView text = (TextView)findViewById(R.id.angle_header);
		Typeface tf = Typeface.createFromAsset(con.getAssets(), "fonts/Voyager.ttf");
		text.setTypeface(tf);
		
	}


	


	
}
