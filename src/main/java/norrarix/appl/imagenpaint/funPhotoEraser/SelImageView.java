/*
 * Shows a picture as two layers: a background bitmap, with a mutable copy of the same image drawn
 * over it as the foreground. Erasing draws shapes or strokes onto the foreground canvas with a
 * clearing paint, so the background shows through. In edit mode each touch event rebuilds a
 * preview through draw() and the add_* helpers. apply() records the current erase in alldrawables,
 * and undo, redo and template changes rebuild the foreground by replaying that list over
 * m_witheffectforegroundbitmap. Outside edit mode, drags pan and pinches zoom. init() must run
 * before the first onDraw, because drawing reads the bitmaps, the drawable and the canvas it
 * creates.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileChannel.MapMode;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class SelImageView extends ImageView {
	
	/**
	 * Pan offset in screen pixels, applied by canvas.translate before scaling; fitBitmapToCanvas
	 * keeps it at or below 0 and not past the right or bottom edge.
	 */
	private float m_pos_x,m_pos_y;
	/**
	 * Filled by onDraw through getClipBounds after translate and scale, so it holds the visible
	 * region in bitmap coordinates.
	 */
	private Rect m_image_view_bound=new Rect();
	/**
	 * Its left and top are added to scaled touch coordinates in getPointerCoords; editmodeupdate
	 * makes it the same Rect object as m_image_view_bound, so it follows every later onDraw.
	 */
	private Rect m_editing_rect=new Rect();

	/**
	 * The background is drawn first and the foreground over it, so pixels cleared in the
	 * foreground reveal the background.
	 */
	private Bitmap m_background_bmap=null,m_foreground_bmap=null;
	/**
	 * Draws into m_foreground_bmap; refreshforeground makes a new one each time it loads a new
	 * foreground.
	 */
	public Canvas m_foreground_canvas=null;
	private Paint m_bmap_paint=null;
	boolean m_background_view=false;
	private boolean m_disable_rotation=false;


	/**
	 * m_progress_dlg is shown by SaveView and dismissed in the save task's onPostExecute.
	 */
	private ProgressDialog m_filter_progress_dlg,m_progress_dlg;
	/**
	 * Wraps m_background_bmap; the right and bottom of its bounds set the pan limits in
	 * fitBitmapToCanvas.
	 */
	private Drawable m_background_drawable;
	
	private static final int INVALID_POINTER_ID = -1;
	private float m_last_touchX = 0.0f;
	private float m_last_touchY = 0.0f;
	/**
	 * Pointer whose movement pans the image; OnActionPointerUP hands it to the remaining finger,
	 * and ACTION_CANCEL sets it back to INVALID_POINTER_ID.
	 */
	private int m_active_pointer_id = INVALID_POINTER_ID;
	/**
	 * Current zoom, used by onDraw and getPointerCoords; a pinch keeps it within 0.1 to 5, and
	 * fitBitmapToCanvas never lets it fall below m_lowest_scale.
	 */
	private float m_scale_factor = 1.0f;
	
	// shape codes: 501-502 circle, 503-504 rectangle, 505 line, 506 free hand,
	// 507-508 polygon, 509-529 bitmap shapes
	private int m_shape_type=CONSTANTS.SHAPE_CIRCLE;
	private Path circlePath = new Path();
	/**
	 * Rebuilt by eraserchanged; add_shapes later changes its transfer mode and colour in place,
	 * and that lasts until the next eraserchanged. Each recorded erase keeps its own Paint copy,
	 * so later changes do not alter kept erases.
	 */
	private Paint m_erase_paint=new Paint();
	/**
	 * Freehand path built up by touch moves; newLine replaces it after apply.
	 */
	private Path m_erased_path=new Path();
	/**
	 * When true, every touch event except a down ends in draw(), and in edit mode the apply/hide
	 * layout follows the finger.
	 */
	private boolean m_erase_mode = false;
	private int m_erase_paint_type = CONSTANTS.ERASE_TYPE_STROKE;
	/**
	 * True makes the next fitBitmapToCanvas recompute the fitting scale and reset the pan;
	 * reloadwithnewimage and savedtomemory set it.
	 */
	private boolean m_justOnce=true;
	private float m_lowest_scale=1.0f;
	/**
	 * View size, captured only when the fit is recomputed.
	 */
	private int m_area_height=0;
	private int m_area_width =0;
	/**
	 * Radius for circles and polygons, and the size passed to the shape manager for bitmap shapes;
	 * draw() reloads it from AppInfo.
	 */
	private int m_shape_size=40;
	private LinearLayout addinglayout;
	private LinearLayout applyhidelayout;
	/**
	 * Chooses between erasing (true) and pan/zoom (false) in onTouchEvent and onScale.
	 */
	private boolean m_edit_mode=false;
	private Context m_context;
	private Activity m_activity;
	/**
	 * Width and height of the rectangle eraser, centred on the touch point.
	 */
	float rect_x=30.0f,rect_y=30.0f;
	private FragmentManager m_frag_manager;
	/**
	 * add_Polygon appends every computed vertex here; onDraw empties it at the start of each
	 * frame.
	 */
	private ArrayList<PointF> m_vertex_circles=new ArrayList<PointF>();
	/**
	 * Erases kept by apply, in order; erasedimagereconstruction replays them from first to last.
	 */
	private ArrayList<generaserdrawable> alldrawables = new ArrayList<generaserdrawable>();
	// erases taken back by undo, put back by redo until a new erase is kept
	private ArrayList<generaserdrawable> undonedrawables = new ArrayList<generaserdrawable>();
	Bitmap workingbitmap=null;
	int angle=0,m_no_of_sides=6;
	/**
	 * m_tempbitmap holds the foreground as it stood before the current preview, and
	 * reloadunsavedcanvas paints it back so previews do not pile up; m_witheffectforegroundbitmap
	 * holds the filtered foreground before any erase, which is the base the replay starts from.
	 */
	Bitmap m_tempbitmap =null,m_witheffectforegroundbitmap=null;
	/**
	 * Receives every touch event; its long-press handler does nothing.
	 */
	final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

		@Override
		public void onLongPress(MotionEvent e) {
			
		}
	});


	/**
	 * The context is cast to Activity, so building this view from any other kind of Context throws
	 * ClassCastException.
	 */
	public SelImageView(Context context) {
		super(context);
		m_context=context;
		m_activity = (Activity) context;
		m_scale_detector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public SelImageView(Context context,AttributeSet attr)
	{
		super(context,attr);
		m_context=context;
		m_activity = (Activity) context;
		m_scale_detector = new ScaleGestureDetector(context, new ScaleListener());
	}
	
	/**
	 * Reports false when no layout has been set.
	 */
	public boolean isapplyhidelayoutvisible()
	{
		return applyhidelayout!=null && applyhidelayout.getVisibility()==View.VISIBLE;
	}

	public void setapplyhidelayout(LinearLayout llayout)
	{
		applyhidelayout=llayout;
	}
	
	/**
	 * Needs setapplyhidelayout to have been called, since the layout is used here without a null
	 * check; a GONE layout is made visible before it is moved.
	 */
	private void respositionlayout(float xx,float yy)
	{
		if(applyhidelayout.getVisibility()==View.GONE)
			showhidelayout(true);
		
		applyhidelayout.setX(xx);
		applyhidelayout.setY(yy);
	}
	
	private void showhidelayout(boolean flag)
	{
		applyhidelayout.setVisibility(flag? VISIBLE:GONE);
	}
	
	/**
	 * Moves the most recent kept erase to the redo list and rebuilds the foreground from the rest.
	 */
	public void undoeraseing()
	{
		if(alldrawables.size()==0)
		{
			Utils.showtoastshort(m_context, "Nothing To UNDO !!");
		}else
		{
			undonedrawables.add(alldrawables.remove(alldrawables.size()-1));
			erasedimagereconstruction();
			invalidate();
		}
	}
	
	/**
	 * Does nothing when there is nothing to redo; otherwise the erase goes back to the end of the
	 * kept list and the foreground is rebuilt.
	 */
	public void redoerasing()
	{
		if(undonedrawables.size()!=0)
		{
			alldrawables.add(undonedrawables.remove(undonedrawables.size()-1));
			erasedimagereconstruction();
			invalidate();
		}
	}
	
	public void DisableRotation(boolean flag)
	{
		m_disable_rotation=flag;
	}
	
	public boolean DisableRotation()
	{
		return m_disable_rotation;
	}

	/**
	 * The erase paint is rebuilt first so that the preview draw() makes uses the new stroke width.
	 */
	public void stroklenthchanged()
	{
		eraserchanged();
		draw();
	}
	
	public void editmodeupdate()
	{
		m_edit_mode = AppInfo.getInstance().editmode();
		m_editing_rect = m_image_view_bound;
	}
	
	public void SetFragmentManager(FragmentManager fragmentManager)
	{
		m_frag_manager=fragmentManager;
	}
	
	/**
	 * Its log line reads m_background_bmap, so the background must already be loaded.
	 */
	private void refreshworkingbitmap()
	{
		workingbitmap = Utils.bitmapFromURL(UserSelection.Instance().ImgUrl(), AppInfo.getInstance().insamplesize());
		Utils.iPrint("bg Loaded image ["+UserSelection.Instance().ImgUrl()+"] " +
				"w,h = ["+m_background_bmap.getWidth()+","+ m_background_bmap.getHeight()+"]");
		workingbitmap = Utils.getrotatedimage(workingbitmap);
	}

	/**
	 * Reloads the background from its source, recycling the previous bitmap first. It is turned
	 * before its size is stored, so AppInfo holds the size that is shown. The size is stored in
	 * AppInfo before initallsizes runs, because that call depends on it; keep this order.
	 */
	private void refreshbackground()
	{
		Utils.iPrint("bg Obtaining original copy before applying filter");
		// The old bitmap is recycled before a new one replaces it.
		if(m_background_bmap!=null)
			m_background_bmap.recycle();

		// usedrawable selects the bundled bg_1 resource; otherwise the image at the user's
		// selected URL is decoded with AppInfo's sample size.
		if(!UserSelection.Instance().usedrawable())
			m_background_bmap = Utils.bitmapFromURL(UserSelection.Instance().ImgUrl(), AppInfo.getInstance().insamplesize());
		else
			m_background_bmap = Utils.decodeSampledBitmapFromResource(m_context,R.drawable.bg_1,CONSTANTS.IMG_WIDTH_REQ,CONSTANTS.IMG_HEIGHT_REQ);
		
		Utils.iPrint("bg Loaded image ["+UserSelection.Instance().ImgUrl()+"] " +
				"w,h = ["+m_background_bmap.getWidth()+","+ m_background_bmap.getHeight()+"]");
		
		m_background_bmap = Utils.getrotatedimage(m_background_bmap);
		AppInfo.getInstance().imgheightwidth(m_background_bmap.getWidth(),m_background_bmap.getHeight());
		AppInfo.getInstance().initallsizes();
		
		
		m_background_drawable = new BitmapDrawable(getResources(), m_background_bmap);
		m_background_drawable.setBounds(0, 0, m_background_drawable.getIntrinsicWidth(),
				m_background_drawable.getIntrinsicHeight());
		Utils.iPrint("bg user height & rotation applied- filter line drawn lost");
		
	}
	/**
	 * Loads the same source as the background, turns it, and makes it mutable so a Canvas can draw
	 * on it. The two snapshots are then made from the new foreground.
	 */
	private void refreshforeground()
	{
		Utils.iPrint("fg Obtaining original copy before applying filter");
		if(m_foreground_bmap!=null)
			m_foreground_bmap.recycle();
		
		if(!UserSelection.Instance().usedrawable())
			m_foreground_bmap = Utils.bitmapFromURL(UserSelection.Instance().ImgUrl(), AppInfo.getInstance().insamplesize());
		else
			m_foreground_bmap = Utils.decodeSampledBitmapFromResource(m_context,R.drawable.bg_1,CONSTANTS.IMG_WIDTH_REQ,CONSTANTS.IMG_HEIGHT_REQ);
		
		m_foreground_bmap =Utils.getrotatedimage(m_foreground_bmap);
		// convertToMutable returns null when any step fails, and the Canvas below would then be
		// built on null.
		m_foreground_bmap=convertToMutable(m_context,m_foreground_bmap);

		m_foreground_canvas = new Canvas(m_foreground_bmap);
		Utils.iPrint("making foreground canvas to draw on");

		m_bmap_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_bmap_paint.setFilterBitmap(true);
		// Only the recycle is guarded by this if; the createBitmap below runs every time.
		if(m_tempbitmap!=null)
			m_tempbitmap.recycle();
			
			m_tempbitmap=Bitmap.createBitmap(m_foreground_bmap);
		if(m_witheffectforegroundbitmap!=null)
			m_witheffectforegroundbitmap.recycle();
		
		m_witheffectforegroundbitmap=Bitmap.createBitmap(m_foreground_bmap);
	}
	/**
	 * Order matters: the background stores the image size in AppInfo, then the foreground is
	 * loaded, the paints are set, the history is cleared and the unerased foreground becomes the
	 * committed snapshot. Edit mode is switched on here.
	 */
	public void init()
	{
		
		m_edit_mode=true;
		point_to_erase=new PointF();
		refreshbackground();
		refreshforeground();
		eraserchanged();
		experimentalpaint=new Paint();
		experimentalpaint.setDither(true);
		experimentalpaint.setAntiAlias(true);
		experimentalpaint.setFilterBitmap(true);
		experimentalpaint.setColor(Color.WHITE);
		experimentalpaint.setStyle(Style.FILL);
		experimentalpaint.setStrokeJoin(Join.BEVEL);
		experimentalpaint.setStrokeCap(Cap.SQUARE);
		experimentalpaint.setStrokeWidth(10);
		
		clearErasedChache();
		updatedrawing();
	}
	/**
	 * Reloads both layers and the erase paint, but leaves edit mode, the outline paint and the
	 * erase history as they are.
	 */
	public void init_path()
	{
		point_to_erase=new PointF();
		refreshbackground();
		refreshforeground();
		eraserchanged();

	}
	
	/**
	 * CLEAR makes drawn pixels fully transparent whatever the colour is. ERASE_TYPE_FILL gives a
	 * filled shape; any other value gives an outline of strokesize width.
	 */
	public void eraserchanged()
	{
		{
			m_erase_paint.reset();
			
			Paint tmp=new Paint();
			tmp.setDither(true);
			tmp.setAntiAlias(true);
			tmp.setFilterBitmap(true);
			tmp.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
			tmp.setColor(Color.TRANSPARENT);
			if(AppInfo.getInstance().erasestroketype()==CONSTANTS.ERASE_TYPE_FILL)
			{
				tmp.setStyle(Style.FILL);	
			}else
			{
				tmp.setStyle(Style.STROKE);
			}
			tmp.setStrokeWidth(AppInfo.getInstance().strokesize());
			tmp.setStrokeJoin(Join.BEVEL);
			tmp.setStrokeCap(Cap.SQUARE);
			m_erase_paint=tmp;
			// The shape type is read together with the paint settings so the two match.
			m_shape_type=AppInfo.getInstance().erasershape();
			invalidate();
		}
		
	}
	
	/**
	 * Called on every draw() so that shape, size and angle follow AppInfo.
	 */
	private void realoadallinfo()
	{
		m_shape_type=AppInfo.getInstance().erasershape();
		m_shape_size=AppInfo.getInstance().shapelen();
		angle=AppInfo.getInstance().angle();
	}
	
	
	public void backgroundView(boolean set)
	{
		m_background_view=set;
	}
	
	
	/**
	 * Clears the history first, because the replay base is rebuilt below from the newly filtered
	 * foreground. filterbitmap is the foreground itself, not a copy, so the native filters work on
	 * what is shown. Radii come from the intensity; for example, intensity 5 with black_n_white_up
	 * blurs with radius 5*3+10 = 25.
	 */
	public void templatechanged()
	{
		clearErasedChache();
		refreshforeground();
		Bitmap filterbitmap=m_foreground_bmap;
		Utils.iPrint("????"+AppInfo.getInstance().tmplatechoosen());
		if(AppInfo.getInstance().tmplatechoosen()==CONSTANTS.APP_TEMPLATE.black_n_white_up)
		{
			fastBlur(filterbitmap, AppInfo.getInstance().templateintensity()*3+10);
			filterBW(filterbitmap);
						
		}else if(AppInfo.getInstance().tmplatechoosen()==CONSTANTS.APP_TEMPLATE.blur_up)
		{
			fastBlur(filterbitmap, AppInfo.getInstance().templateintensity()*2+20);
		}else if(AppInfo.getInstance().tmplatechoosen()==CONSTANTS.APP_TEMPLATE.box_blur_up)
		{
			fastBlur(filterbitmap, 100);
			dopixelate(filterbitmap,AppInfo.getInstance().templateintensity()/2+15);

		}else if(AppInfo.getInstance().tmplatechoosen()==CONSTANTS.APP_TEMPLATE.glass_up)
		{
			fastBlur(filterbitmap, AppInfo.getInstance().templateintensity()*2+1);
			oilFilter(filterbitmap,AppInfo.getInstance().templateintensity()*2+5);
		}else if(AppInfo.getInstance().tmplatechoosen()==CONSTANTS.APP_TEMPLATE.invert_up)
		{
			fastBlur(filterbitmap, AppInfo.getInstance().templateintensity()/2+10);
			invert(filterbitmap);
		}else if(AppInfo.getInstance().tmplatechoosen()==CONSTANTS.APP_TEMPLATE.pixelate_up)
		{
			fastBlur(filterbitmap, 15);
			dopixelate(filterbitmap, AppInfo.getInstance().templateintensity()+10);
		}else if(AppInfo.getInstance().tmplatechoosen()==CONSTANTS.APP_TEMPLATE.tv_noise_up)
		{
			fastBlur(filterbitmap, AppInfo.getInstance().templateintensity()+5);
			tvFilter(filterbitmap);
		}else if(AppInfo.getInstance().tmplatechoosen()==CONSTANTS.APP_TEMPLATE.placeholder1)
		{
			tintRed(filterbitmap, AppInfo.getInstance().templateintensity()+20);
			fastBlur(filterbitmap, AppInfo.getInstance().templateintensity()*4+20);
		}else if(AppInfo.getInstance().tmplatechoosen()==CONSTANTS.APP_TEMPLATE.placeholder2)
		{
			sketchfilter(filterbitmap,AppInfo.getInstance().templateintensity()/2+3);
			fastBlur(filterbitmap, 3);
		}else if(AppInfo.getInstance().tmplatechoosen()==CONSTANTS.APP_TEMPLATE.placeholder3)
		{
			ImageEffects.applyGammaCorrection(filterbitmap, 1.8, 1.8, 1.8);

		}
		// The preview snapshot and the replay base are both taken from the filtered foreground.
		m_tempbitmap=Bitmap.createBitmap(m_foreground_bmap);
		m_witheffectforegroundbitmap=Bitmap.createBitmap(m_foreground_bmap);	
		invalidate();
	}
	
	/**
	 * The background is reloaded first, so a new effect starts from the unfiltered image rather
	 * than stacking on the last one. Effect ids other than the three below leave it unfiltered.
	 */
	public void bgimageeffectchanged()
	{
		refreshbackground();
		Bitmap filterbitmap=m_background_bmap;
		 if(AppInfo.getInstance().effectchosen()==R.id.r_eff_glow)
		{
			softGlowFilter(filterbitmap);
			
		}else if(AppInfo.getInstance().effectchosen()==R.id.r_eff_greyscale)
		{
			filterBW(filterbitmap);
			
		}else if(AppInfo.getInstance().effectchosen()==R.id.r_eff_watercolor)
		{
			waterColorEffect(filterbitmap);
		}
		invalidate();
	}
	/**
	 * Setting m_justOnce makes the next frame refit to the size of the new image.
	 */
	public void reloadwithnewimage()
	{
		m_justOnce=true;
		init();
		invalidate();
	}
	
	
	/**
	 * Runs on each frame. On the first frame after a load it picks the lowest zoom: a user image
	 * is shrunk to fit inside the view with a 30 px margin, and the bundled image is enlarged to
	 * cover the view. It then keeps the pan inside limits, and those limits also centre a small
	 * image. Example: view 1000 high and 600 wide, image 2000 high and 800 wide, so yscale =
	 * 970/2000 = 0.485 and xscale = 570/800 = 0.7125, which gives 0.485.
	 */
	private void fitBitmapToCanvas()
	{
		if(m_justOnce)
		{
			m_pos_x=0;
			m_pos_y=0;
			m_area_height=getHeight();
			m_area_width=getWidth();
				
			m_lowest_scale=1.0f;
			if(! UserSelection.Instance().usedrawable())
			{
				float offset=30;
				float yscale=1.0f;
				float xscale=1.0f;
				if(AppInfo.getInstance().imgheight()> m_area_height -offset)
				{
					yscale = (m_area_height -offset) / ((float) (AppInfo.getInstance().imgheight()*yscale));
				}
				Utils.iPrint("============scale "+m_lowest_scale+"   m_area_height,m_area_width ["+m_area_height+","+m_area_width+"] and image w,h =["+
						AppInfo.getInstance().imgheight()+","+AppInfo.getInstance().imgwidth()+"]");
				if(AppInfo.getInstance().imgwidth()> m_area_width - offset)
				{
					xscale = ( m_area_width - offset) / ((float) (AppInfo.getInstance().imgwidth()*xscale));
				}
				Utils.iPrint("============scale "+m_lowest_scale);
			
				// keep the smaller of the two scales so the whole image fits
				m_lowest_scale = (yscale > xscale) ? xscale : yscale;
			}else
			{
				// Cover case: an image 300 high in a view 1000 high gets 3.33; its width at that
				// scale, 300*3.33 = 1000, is not under 600, so the scale stays.
				if(AppInfo.getInstance().imgheight()< m_area_height)
				{
					m_lowest_scale= (m_area_height/(float)AppInfo.getInstance().imgheight());
				}
				
				if(AppInfo.getInstance().imgwidth()*m_lowest_scale< m_area_width)
				{
					m_lowest_scale= (m_area_width/(float)AppInfo.getInstance().imgwidth());
				}
					
			}
			m_scale_factor=m_lowest_scale;
			m_justOnce=false;	
		}
		if( m_lowest_scale > m_scale_factor)
				m_scale_factor =  m_lowest_scale;
		
		// Centring gap: an image 800 wide at 0.485 is 388 wide, so dx = (600-388)/2 = 106.
		int dy=0;
		int dx =0;
		if(m_scale_factor*AppInfo.getInstance().imgheight()< m_area_height )
		{
			dy = (int) (( m_area_height - m_scale_factor* AppInfo.getInstance().imgheight())/(2f));
		}
		
		if(m_scale_factor*AppInfo.getInstance().imgwidth()< m_area_width)
		{
			dx = (int) (( m_area_width- m_scale_factor*  AppInfo.getInstance().imgwidth())/(2f));
		}

		int r= m_background_drawable.getBounds().right;
		int b= m_background_drawable.getBounds().bottom;
		if(m_pos_x > 0 )
				m_pos_x=0;
		// When the image is narrower than the view this bound is positive. With the numbers above,
		// pos_x 0 < 212, so pos_x becomes -(388-600+106) = 106, which centres the image. A wider
		// image, 1200 px after scaling, is held at -600.
		if(m_pos_x < - (r*m_scale_factor- m_area_width))
			m_pos_x= -(r*m_scale_factor- m_area_width + dx);
		
		if(m_pos_y > 0)
			m_pos_y = 0;
		if(m_pos_y < - (b*m_scale_factor  - m_area_height))
			m_pos_y= -(b*m_scale_factor  - m_area_height + dy);
		
	}

	/**
	 * For a BitmapDrawable it returns the bitmap the drawable wraps, not a new one. Any other
	 * drawable is rendered into a new bitmap of at least 1x1.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {

	    if (drawable instanceof BitmapDrawable) {
	        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
	        return bitmapDrawable.getBitmap();
	    }

	    int width = drawable.getIntrinsicWidth();
	    if(width <= 0)
	        width = 1;
	    int height = drawable.getIntrinsicHeight();
	    if(height <= 0)
	        height = 1;
	    Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

	    Canvas canvas = new Canvas(bitmap);
	    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    drawable.draw(canvas);
	    return bitmap;
	}
	
	public void addinglayout(LinearLayout llayout)
	{
		addinglayout=llayout;
	}

	/**
	 * Runs after a successful save. It recycles every layer, switches to the bundled image, resets
	 * AppInfo and calls init, then turns edit mode off after init because init turns it on.
	 */
	private void savedtomemory()
	{
		if(m_background_bmap!=null && !m_background_bmap.isRecycled())
		m_background_bmap.recycle();
		if(m_foreground_bmap!=null && !m_foreground_bmap.isRecycled())
		m_foreground_bmap.recycle();
		if(m_tempbitmap!=null && !m_tempbitmap.isRecycled() )
			m_tempbitmap.recycle();
		
		if(m_witheffectforegroundbitmap!=null && !m_witheffectforegroundbitmap.isRecycled() )
			m_witheffectforegroundbitmap.recycle();
		
		m_justOnce=true;
		UserSelection.Instance().usedrawable(true);	
		AppInfo.getInstance().reseteverything();
		init();
		m_edit_mode=false;
		invalidate();
		addinglayout.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Copies the pixels through a memory-mapped file in the cache dir, so the source and the
	 * mutable copy never have to sit in memory together. The mapped size is rowBytes*height; for
	 * example, 4000 row bytes times 800 rows is 3,200,000 bytes. The input is always recycled when
	 * the copy succeeds, so callers must use only the returned bitmap.
	 */
	public static Bitmap convertToMutable(Context context, Bitmap imgIn) {
	    int width = imgIn.getWidth();
	    int height = imgIn.getHeight();
	    Config type = imgIn.getConfig();
	    //this is the file going to use temporally to save the bytes.
	    // This file will not be a image, it will store the raw image data.
	    File file = null;
	    File outputDir = context.getCacheDir();
	    Bitmap outputBitmap=null;
	    RandomAccessFile randomAccessFile = null;
	    try {
	        file=File.createTempFile(Long.toString(System.currentTimeMillis()), null, outputDir);
	        file.deleteOnExit();
	        randomAccessFile = new RandomAccessFile(file, "rw");

	        //save bitmap to the file
	        FileChannel channel = randomAccessFile.getChannel();
	        // Mapping READ_WRITE beyond the end of the new empty file grows the file to the
	        // requested size.
	        MappedByteBuffer map = channel.map(MapMode.READ_WRITE, 0, imgIn.getRowBytes()*height);
	        imgIn.copyPixelsToBuffer(map);
	        //recycle the source bitmap, this will be no longer used.
	        imgIn.recycle();

	        //create a new bitmap to load the pixels back into
	        outputBitmap = Bitmap.createBitmap(width, height, type);
	        ((Buffer) map).position(0);
	        //load it back from temporary
	        outputBitmap.copyPixelsFromBuffer(map);
	        //close the temporary file and channel , then delete that also
	        channel.close();
	        randomAccessFile.close();

	        // delete the temporary file
	        file.delete();

	    } catch (Exception e) {
	    	// Any failure gives null to the caller, whether or not imgIn has already been
	    	// recycled.
	    	return null;
	    }finally{
	    	// closing the file also closes its channel
	    	try {
	    		if(randomAccessFile!=null)
	    			randomAccessFile.close();
	    	} catch (IOException e) {
	    	}
	    	if(file!=null)
	    		file.delete();
	    }
	    return outputBitmap;
	}
	

		/**
		 * Paints the background over the foreground with the normal paint, so erased areas are
		 * filled again; the erase history is left untouched.
		 */
		public boolean ResetCanvas()
		{
			m_foreground_canvas.drawBitmap(m_background_bmap, 0, 0, m_bmap_paint);
			postInvalidate();
			
			return true;
		}	
			
	public void redrawshape()
	{
		m_shape_size=AppInfo.getInstance().shapelen();
		angle=AppInfo.getInstance().angle();
		draw();
	}
	
	/**
	 * Places sidenos vertices evenly on a circle around now_touch_point, starting at angle 0 to
	 * the right, and closes back to the first. With 6 sides and size 40, the first vertex is
	 * (x+40, y) and the next is (x+20, y+34.6). A true flag adds 5 to the radius for the outline.
	 * Each call appends its vertices to m_vertex_circles.
	 */
	Path getPolygonVertices(int sidenos, boolean flag) {
		float x1;
		float y1;
		int len = m_shape_size;
		boolean moved = false;
		if(flag)
			len+=5;
		Path p = new Path();
		float iniX=0,iniY=0;
		double ang = 0;
		for (int i = 0; i < sidenos; i++) {
			x1 = (float) (now_touch_point.x + len * Math.cos(ang + i * 2 * Math.PI / sidenos));
			y1 = (float) (now_touch_point.y + len * Math.sin(ang + i * 2 * Math.PI / sidenos));
			if(!moved)
			{
				iniX=x1;
				iniY=y1;
				p.moveTo(x1, y1);
				moved=true;
			}
			else
				p.lineTo(x1, y1);
			m_vertex_circles.add(new PointF(x1,y1));
		}
		p.lineTo(iniX, iniY);
		return p;
	}
	
	/**
	 * Returns a new array holding the current rectangle width and height.
	 */
	public float[] rectXY()
	{
		float[] values = new float[2];
		values[0]=rect_x;
		values[1]=rect_y;
		return values;
	}
	
	/**
	 * The paint is rebuilt and the rectangle size read from AppInfo before the preview is redrawn.
	 */
	public void updaterect()
	{
		eraserchanged();
		rect_x=AppInfo.getInstance().xaxissize();
		rect_y=AppInfo.getInstance().yaxissize();
		draw();	
	}
	
	public int getNoOfSides()
	{
		return m_no_of_sides;
	}
	
	public void noofsidesupdate()
	{
		m_no_of_sides = AppInfo.getInstance().noofsides();
		draw();
	}
	
	/**
	 * now_touch_point is the latest touch in bitmap coordinates, set before each event is handled;
	 * firstX/firstY mark where a line stroke began and lastX/lastY its latest point.
	 */
	PointF point_to_erase=null;
	PointF now_touch_point=new PointF();
	float pre;
	float firstX,firstY,lastX,lastY;


	// paint for the outline drawn around erased shapes in experimental mode
	Paint experimentalpaint;
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The fit and pan limits are worked out before the transform, because the translate and
		// scale below use them.
		fitBitmapToCanvas();
	
		m_vertex_circles.clear();
		// Translate comes before scale, so the pan is in screen pixels while the bitmaps are drawn
		// at the zoom.
		canvas.translate(m_pos_x, m_pos_y);
		canvas.scale(m_scale_factor, m_scale_factor);
		
		if(!m_background_bmap.isRecycled())
		m_background_drawable.draw(canvas);
		
		// Gives bitmap coordinates; for example, scale 0.5 with pos_x -100 gives a clip left of
		// 200.
		canvas.getClipBounds(m_image_view_bound);

		canvas.drawBitmap(m_background_bmap, 0, 0, m_bmap_paint);
		
		// Drawn last, so its cleared pixels let the background beneath show.
		canvas.drawBitmap(m_foreground_bmap, 0, 0, m_bmap_paint);
		
		super.onDraw(canvas);
		
	}

	
	/**
	 * Rebuilds the foreground from scratch: the filtered base becomes m_tempbitmap and is painted
	 * back, then each kept erase is drawn again in order. A straight line is kept as a SHAPE_LINE
	 * path, so it takes the path branch. With an empty list, m_tempbitmap stays as the base.
	 */
	private void erasedimagereconstruction()
	{
		m_tempbitmap =Bitmap.createBitmap(m_witheffectforegroundbitmap);
		reloadunsavedcanvas();
		for(generaserdrawable erase : alldrawables)
		{
			if(erase.shapetype== CONSTANTS.SHAPE_LINE || erase.shapetype== CONSTANTS.SHAPE_STRAIGHT_LINE || erase.shapetype== CONSTANTS.SHAPE_RECTANGLE || erase.shapetype== CONSTANTS.SHAPE_RECTANGLE_HOLO || erase.shapetype== CONSTANTS.SHAPE_POLYGON || erase.shapetype== CONSTANTS.SHAPE_POLYGON_HOLO)
			{
				// The white outline is drawn before the erase so that the erase cuts its inside
				// and leaves a ring.
				if(erase.experimentalmode())
				m_foreground_canvas.drawPath(erase.additiionalpath(), experimentalpaint);
				m_foreground_canvas.drawPath(erase.path, erase.paint);
			}else if(erase.shapetype==CONSTANTS.SHAPE_CIRCLE || erase.shapetype==CONSTANTS.SHAPE_CIRCLE_HOLO)
			{
				if(erase.experimentalmode())
				m_foreground_canvas.drawCircle(erase.pointf.x, erase.pointf.y, erase.side_length+6, experimentalpaint);	
				m_foreground_canvas.drawCircle(erase.pointf.x, erase.pointf.y, erase.side_length, erase.paint);
			}else if(erase.shapetype== CONSTANTS.SHAPE_LOVE || erase.shapetype== CONSTANTS.SHAPE_STAR 
					|| erase.shapetype== CONSTANTS.SHAPE_APPLE || erase.shapetype== CONSTANTS.SHAPE_ANDROID 
					|| erase.shapetype== CONSTANTS.SHAPE_BUTTERFLY || erase.shapetype== CONSTANTS.SHAPE_DROP
					|| erase.shapetype== CONSTANTS.SHAPE_FLOWER || erase.shapetype== CONSTANTS.SHAPE_HOLOFLOWER
					|| erase.shapetype== CONSTANTS.SHAPE_LIGHTENING || erase.shapetype== CONSTANTS.SHAPE_MUSIC
					|| erase.shapetype== CONSTANTS.SHAPE_PLAY || erase.shapetype== CONSTANTS.SHAPE_PLUS
					|| erase.shapetype== CONSTANTS.SHAPE_RSQUARE || erase.shapetype== CONSTANTS.SHAPE_SPIRAL
					|| erase.shapetype== CONSTANTS.SHAPE_SUPERMAN || erase.shapetype== CONSTANTS.SHAPE_THUMBSDOWN
					|| erase.shapetype== CONSTANTS.SHAPE_THUMBSUP || erase.shapetype== CONSTANTS.SHAPE_TROPHY
					|| erase.shapetype == CONSTANTS.SHAPE_ARROW || erase.shapetype == CONSTANTS.SHAPE_WINDOWS
					|| erase.shapetype == CONSTANTS.SHAPE_HALFCIRCLE){
				if(erase.experimentalmode())
				m_foreground_canvas.drawBitmap(erase.additional(),erase.pointf.x - erase.bmap.getWidth()/2-10, erase.pointf.y - erase.bmap.getHeight()/2-10, experimentalpaint);
				m_foreground_canvas.drawBitmap(erase.bmap, erase.pointf.x - erase.bmap.getWidth()/2,erase.pointf.y - erase.bmap.getHeight()/2, erase.paint);
			}
		// Runs after each replayed erase, so m_tempbitmap ends up holding the foreground with
		// every kept erase.
		updatedrawing();
		invalidate();
		}
	}
	
	
	/**
	 * Each preview starts from the last committed foreground, so dragging moves the shape instead
	 * of leaving a trail.
	 */
	private void reloadunsavedcanvas()
	{
		m_foreground_canvas.drawBitmap(m_tempbitmap, 0, 0, m_bmap_paint);
	}
	
	/**
	 * Takes the current foreground as the new committed state for later previews.
	 */
	private void updatedrawing()
	{
		m_tempbitmap=Bitmap.createBitmap(m_foreground_bmap);
	}
	
	/**
	 * A shape erase was already built by the last add_* call during the preview; freehand and
	 * straight lines are built here from the touch data. After the erase is recorded, the redo
	 * list is emptied, cur_generaserdrawable is set to null so a second apply without a new touch
	 * records nothing, and the foreground is replayed.
	 */
	public void apply()
	{
		showhidelayout(false);
		updatedrawing();
		if(m_shape_type== CONSTANTS.SHAPE_LINE)
		{
			cur_generaserdrawable=	new generaserdrawable(new Path(m_erased_path), m_erase_paint,AppInfo.getInstance().erasershape());
			// Starts a fresh path for the next stroke and rebuilds the paint, which also undoes
			// add_shapes' DST_OUT change.
			newLine();
		}else if(m_shape_type == CONSTANTS.SHAPE_STRAIGHT_LINE)
		{
			m_erased_path.reset();
			m_erased_path=new Path();
			m_erased_path.moveTo(firstX, firstY);
			m_erased_path.lineTo(lastX, lastY);
			cur_generaserdrawable=	new generaserdrawable(new Path(m_erased_path), m_erase_paint,CONSTANTS.SHAPE_LINE);
		}
		
		if(cur_generaserdrawable!=null)
		{
			alldrawables.add(cur_generaserdrawable);
			undonedrawables.clear();
		}
		
		cur_generaserdrawable=null;
		erasedimagereconstruction();
		
		Utils.iPrint("Added To Repository now with size"+alldrawables.size());
	}
	
	generaserdrawable cur_generaserdrawable;
		
	/**
	 * Called on every touch event while erasing, so the kept candidate follows the finger, and
	 * only the last one is recorded by apply.
	 */
	private void add_Circle()
	{
		reloadunsavedcanvas();
		cur_generaserdrawable=null;
		if(AppInfo.getInstance().experimentalmode())
		m_foreground_canvas.drawCircle(now_touch_point.x, now_touch_point.y, m_shape_size+6, experimentalpaint);
		m_foreground_canvas.drawCircle(now_touch_point.x, now_touch_point.y, m_shape_size, m_erase_paint);
		cur_generaserdrawable=new generaserdrawable(new PointF(now_touch_point.x,now_touch_point.y), m_shape_size, m_erase_paint,AppInfo.getInstance().erasershape());
	
		if(AppInfo.getInstance().experimentalmode())
			cur_generaserdrawable.experimentalmode(true);
	}
	/**
	 * The outline path is 10 px larger in each direction; with rect_x 30 it is 40 wide, so 5 px of
	 * white border is left on each side.
	 */
	private void add_Rectangle()
	{
		reloadunsavedcanvas();
		cur_generaserdrawable=null;
		Path rectPath1 = new Path();
		rectPath1.moveTo(now_touch_point.x - ((rect_x+10)/2), now_touch_point.y-((rect_y+10)/2));
		rectPath1.lineTo(now_touch_point.x + ((rect_x+10)/2), now_touch_point.y-((rect_y+10)/2));
		rectPath1.lineTo(now_touch_point.x + ((rect_x+10)/2), now_touch_point.y+((rect_y+10)/2));
		rectPath1.lineTo(now_touch_point.x - ((rect_x+10)/2), now_touch_point.y+((rect_y+10)/2));
		rectPath1.lineTo(now_touch_point.x - ((rect_x+10)/2), now_touch_point.y-((rect_y+10)/2));
		if(AppInfo.getInstance().experimentalmode())
		m_foreground_canvas.drawPath(rectPath1, experimentalpaint);
		
		Path rectPath = new Path();
		rectPath.moveTo(now_touch_point.x - (rect_x/2), now_touch_point.y - (rect_y/2));
		rectPath.lineTo(now_touch_point.x + (rect_x/2), now_touch_point.y - (rect_y/2));
		rectPath.lineTo(now_touch_point.x + (rect_x/2), now_touch_point.y + (rect_y)/2);
		rectPath.lineTo(now_touch_point.x - (rect_x/2), now_touch_point.y + (rect_y)/2);
		rectPath.lineTo(now_touch_point.x - (rect_x/2), now_touch_point.y - (rect_y/2));
		
		
		
		m_foreground_canvas.drawPath(rectPath, m_erase_paint);
		
		cur_generaserdrawable=new generaserdrawable(rectPath, m_erase_paint,AppInfo.getInstance().erasershape());
		if(AppInfo.getInstance().experimentalmode())
		{
			cur_generaserdrawable.experimentalmode(true);
			cur_generaserdrawable.additiionalpath(rectPath1);
		}
	}
	
	/**
	 * Both paths are built on each call, so every call adds two sets of vertices; the outline path
	 * is stored even when it is not drawn.
	 */
	private void add_Polygon()
	{
		reloadunsavedcanvas();
		Path polypath=getPolygonVertices(m_no_of_sides,false);
		cur_generaserdrawable=null;
		Path Polypath1=getPolygonVertices(m_no_of_sides,true);
		if(AppInfo.getInstance().experimentalmode())
		m_foreground_canvas.drawPath(Polypath1, experimentalpaint);
		m_foreground_canvas.drawPath(polypath, m_erase_paint);
		cur_generaserdrawable=new generaserdrawable(polypath, m_erase_paint,AppInfo.getInstance().erasershape());
		if(AppInfo.getInstance().experimentalmode()) 
			cur_generaserdrawable.experimentalmode(true);	
		cur_generaserdrawable.additiionalpath(Polypath1);
	}
	
	private void add_shapes()
	{
			// DST_OUT removes the foreground wherever the shape bitmap has alpha, whatever the
			// colour is; the change stays on m_erase_paint until eraserchanged rebuilds it.
			m_erase_paint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
			m_erase_paint.setColor(Color.WHITE);
			reloadunsavedcanvas();
			
			Bitmap bmp =AppInfo.getInstance().shapemanager().
					getshape(m_shape_type, m_shape_size, angle);
			float rx = now_touch_point.x - (bmp.getWidth()/2);
			float ry = now_touch_point.y - (bmp.getHeight()/2) ;
			cur_generaserdrawable=null;
			// The outline bitmap is requested 20 larger than the shape it surrounds.
			Bitmap bmp1 =AppInfo.getInstance().shapemanager().
					getshape(m_shape_type, m_shape_size+20, angle);
			if(AppInfo.getInstance().experimentalmode()) 
					{
					float rx1 = now_touch_point.x - (bmp.getWidth()/2)-10;
					float ry1 = now_touch_point.y - (bmp.getHeight()/2)-10 ;
						m_foreground_canvas.drawBitmap(bmp1, rx1, ry1, experimentalpaint);
					}
			m_foreground_canvas.drawBitmap(bmp, rx, ry, m_erase_paint);
			// The constructor copies the point, so later touch updates do not move this erase.
			cur_generaserdrawable=new generaserdrawable(bmp,now_touch_point, m_erase_paint,AppInfo.getInstance().erasershape());
			if(AppInfo.getInstance().experimentalmode()) 
			{
				cur_generaserdrawable.experimentalmode(true);		
				cur_generaserdrawable.additional(bmp1);
			}
	}


	/**
	 * Does nothing outside edit mode. Freehand draws the growing path without restoring the
	 * canvas, since earlier parts of the stroke belong to the same path; a straight line restores
	 * first, then draws from its start to the latest point.
	 */
	private void draw()
	{
		if(m_edit_mode)
		{
			realoadallinfo();
			invalidate();
			if (m_erase_mode)
			{
					if(m_shape_type== CONSTANTS.SHAPE_CIRCLE || m_shape_type== CONSTANTS.SHAPE_CIRCLE_HOLO)
					{
						add_Circle();
					}else if(m_shape_type == CONSTANTS.SHAPE_LINE)
					{
						 m_foreground_canvas.drawPath(m_erased_path,m_erase_paint);
					}else if(m_shape_type == CONSTANTS.SHAPE_STRAIGHT_LINE)
					{
						reloadunsavedcanvas();
						m_foreground_canvas.drawLine(firstX, firstY, lastX, lastY, m_erase_paint);
					}else if(m_shape_type == CONSTANTS.SHAPE_RECTANGLE || m_shape_type == CONSTANTS.SHAPE_RECTANGLE_HOLO)
					{
						add_Rectangle();
					}else if(m_shape_type == CONSTANTS.SHAPE_POLYGON || m_shape_type == CONSTANTS.SHAPE_POLYGON_HOLO)
					{
						add_Polygon();
					}else if(m_shape_type == CONSTANTS.SHAPE_LOVE || m_shape_type == CONSTANTS.SHAPE_STAR 
							|| m_shape_type == CONSTANTS.SHAPE_APPLE || m_shape_type == CONSTANTS.SHAPE_ANDROID 
							|| m_shape_type == CONSTANTS.SHAPE_BUTTERFLY || m_shape_type == CONSTANTS.SHAPE_DROP
							|| m_shape_type == CONSTANTS.SHAPE_FLOWER || m_shape_type == CONSTANTS.SHAPE_HOLOFLOWER
							|| m_shape_type == CONSTANTS.SHAPE_LIGHTENING || m_shape_type == CONSTANTS.SHAPE_MUSIC
							|| m_shape_type == CONSTANTS.SHAPE_PLAY || m_shape_type == CONSTANTS.SHAPE_PLUS
							|| m_shape_type == CONSTANTS.SHAPE_RSQUARE || m_shape_type == CONSTANTS.SHAPE_SPIRAL
							|| m_shape_type == CONSTANTS.SHAPE_SUPERMAN || m_shape_type == CONSTANTS.SHAPE_THUMBSDOWN
							|| m_shape_type == CONSTANTS.SHAPE_THUMBSUP || m_shape_type == CONSTANTS.SHAPE_TROPHY
							|| m_shape_type == CONSTANTS.SHAPE_ARROW || m_shape_type == CONSTANTS.SHAPE_WINDOWS
							|| m_shape_type == CONSTANTS.SHAPE_HALFCIRCLE
							){						
							add_shapes();
					}
			}
		invalidate();
		}
			
	}
	

	public void erasemode(boolean set)
	{
		m_erase_mode = set;	
	}
	
	private final float[] getPointerCoords(MotionEvent e)
	    {
	        return getPointerCoords(this, e);
	}
	
	/**
	 * Maps a screen touch into bitmap coordinates. When zoomed, the touch is divided by the scale
	 * and the visible region's origin is added: scale 0.5, left 200 and x 50 give 300. This needs
	 * editmodeupdate to have linked m_editing_rect to the bounds onDraw fills, since until then
	 * its origin is 0,0. At scale 1 the pan is subtracted instead.
	 */
	private final float[] getPointerCoords(ImageView view, MotionEvent e)
	{
	        final float[] coords = new float[] { e.getX(), e.getY() };

	        
	        if (m_scale_factor != 1f)
	        {
	                coords[0] = coords[0] / m_scale_factor + m_editing_rect.left;
	                coords[1] = coords[1] / m_scale_factor + m_editing_rect.top;
	        } else
	        {
	               coords[0] = coords[0]  - m_pos_x;
	               coords[1] = coords[1]  - m_pos_y;
	        }
	        return coords;
	}

	/**
	 * Records where the pan starts and that the first pointer drives it.
	 */
	private void OnTouchDownForPan(MotionEvent ev)
	{
		
		final float x = ev.getX();
		final float y = ev.getY();

		m_last_touchX = x;
		m_last_touchY = y;
		m_active_pointer_id = ev.getPointerId(0);
	}
	
	/**
	 * Pans by the movement since the last event only while no pinch is in progress, but updates
	 * the last point in every case, so the image does not jump when a pinch ends.
	 */
	private void OnTouchMoveForPan(MotionEvent ev)
	{
		final int pointerIndex = ev.findPointerIndex(m_active_pointer_id);
		final float x = ev.getX(pointerIndex);
		final float y = ev.getY(pointerIndex);

		if (!m_scale_detector.isInProgress())
		{
				final float dx = x - m_last_touchX;
				final float dy = y - m_last_touchY;
				
				m_pos_x+=dx;
				m_pos_y+=dy;
				invalidate();
		}

		m_last_touchX = x;
		m_last_touchY = y;
	}

	private void OnTouchUpPan(MotionEvent event)
	{
		
	}
	
	private void OnActionPointerUP(MotionEvent ev)
	{
		// The index of the lifted pointer is packed into the action bits.
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) 
		        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		
		final int pointerId = ev.getPointerId(pointerIndex);
		
		if (pointerId == m_active_pointer_id) {
		        // This was our active pointer going up. Choose a new
		        // active pointer and adjust accordingly.
		        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
		        m_last_touchX = ev.getX(newPointerIndex);
		        m_last_touchY = ev.getY(newPointerIndex);
		        m_active_pointer_id = ev.getPointerId(newPointerIndex);
		}
		
	}
	
	/**
	 * One kept erase, in one of three forms: a path (lines, rectangles, polygons), a centre and
	 * radius (circles), or a bitmap and centre (bitmap shapes). shapetype chooses the replay
	 * branch, and the Paint is copied so later paint changes leave it as it was.
	 */
	private class generaserdrawable
	{
		private Path path=null;
		private Paint paint=null;
		private PointF pointf=null;
		private int side_length;
		private Bitmap bmap=null;
		private Bitmap additional=null;

		private Path additiionalpath;

		private boolean exp_mode=false;

		private int shapetype;
	 
		generaserdrawable(Bitmap copyingbmap,PointF sendingpoint,Paint sendingpaint,int shapetypesetting)
		{
			bmap=copyingbmap;
			pointf=new PointF(sendingpoint.x, sendingpoint.y);
			paint = new Paint(sendingpaint);
			shapetype=shapetypesetting;
		}
		
		generaserdrawable(Path sendingpath,Paint sendingpaint,int shapetypesetting)
		{
			path=new Path(sendingpath);
			paint = new Paint(sendingpaint);
			shapetype=shapetypesetting;
		}
		
		generaserdrawable(PointF sendingpoint,int sidelen,Paint sendingpaint,int shapetypesetting)
		{
			pointf = new PointF(sendingpoint.x, sendingpoint.y);
			side_length=sidelen;
			paint = new Paint(sendingpaint);
			shapetype=shapetypesetting;
		}
		
		public void additiionalpath(Path sendingpath)
		{
			additiionalpath= sendingpath;
		}
		public Path additiionalpath()
		{
			return additiionalpath;
		}
		
		
		public void additional(Bitmap bmp)
		{
			additional=bmp;

		}
		public Bitmap additional()
		{
			return additional;
		}
		
		public void experimentalmode(boolean set)
		{
			exp_mode=true;
		}
		
		public boolean experimentalmode()
		{
			return exp_mode;
		}
		
	}
	
	
	/**
	 * Empties both the undo and the redo lists.
	 */
	private void clearErasedChache()
	{
		alldrawables.clear();
		undonedrawables.clear();
	}
	
	public void newLine()
	{
		if (m_erased_path != null)
		{
		        m_erased_path.reset();
		}
		
		 m_erased_path = new Path();
		 
		eraserchanged();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detectors see every event before this view handles it.
		m_scale_detector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		final int action = event.getAction();
        final float[] points = getPointerCoords(this, event);
        now_touch_point =new PointF(points[0],points[1]);
		if(m_erase_mode && m_edit_mode)
		{
			// The apply/hide layout is placed at the raw screen position of the finger, not the
			// mapped one.
			respositionlayout(event.getX(),event.getY());
		}

		switch (action & MotionEvent.ACTION_MASK) 
		{	
			case MotionEvent.ACTION_DOWN:

				if(m_edit_mode)
				{
				if(m_shape_type == CONSTANTS.SHAPE_LINE || m_shape_type==CONSTANTS.SHAPE_STRAIGHT_LINE)
				{
					lastX=points[0];
					lastY=points[1];
					firstX=lastX;
					firstY=lastY;
					m_erased_path.moveTo(points[0], points[1]);
					point_to_erase=new PointF(points[0],points[1]);
				}
				}else
				{
					OnTouchDownForPan(event);
				}
				// touching down only records the start point, nothing is drawn yet
				return true;
			case MotionEvent.ACTION_MOVE:
				if(m_edit_mode)
				{
				if(m_shape_type == CONSTANTS.SHAPE_LINE)
				{
					// Each move adds a curve ending at the new point, with the midpoint as
					// control: last (10,10) and now (20,30) give control (15,20) and end (20,30).
					float cX = (lastX + points[0]) / 2;
		            float cY = (lastY + points[1]) / 2;
		            m_erased_path.quadTo(cX, cY, points[0], points[1]);
				}
				lastX=points[0];
				lastY=points[1];
				}else
				{
					OnTouchMoveForPan(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				if(m_edit_mode)
				{
				if(m_shape_type == CONSTANTS.SHAPE_LINE)
				{
					float cX = (lastX + points[0]) / 2;
		            float cY = (lastY + points[1]) / 2;
		            m_erased_path.quadTo(cX, cY, points[0], points[1]);
							
				}
				lastX = points[0];
	            lastY = points[1];
				}else
				{
					OnTouchUpPan(event);
				}
				break;
			// A second finger lifting matters only for panning.
			case MotionEvent.ACTION_POINTER_UP:
			{
				if(!m_edit_mode)
				{
					OnActionPointerUP(event);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				m_active_pointer_id = INVALID_POINTER_ID;
        		
		}
		
		// Move, up and other events end in a preview redraw, and a down event has already
		// returned.
		if(m_erase_mode)
		{
		draw();
		}
		return true;
	}
	
	public void SaveView()
	{
		// saveoptions is fixed to SAVE_FULL, so only the full-size branch runs.
		int saveoptions=CONSTANTS.SAVE_FULL;
		m_progress_dlg=new ProgressDialog(getContext());
		m_progress_dlg.setIndeterminate(false); 
		m_progress_dlg.setMessage("Saving ...");
		m_progress_dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_progress_dlg.show();
		Bitmap mbit=null;
	    if(saveoptions==CONSTANTS.SAVE_FULL)
		   {
			   Utils.iPrint("Saving full bitmap");
			   // The output is the size of the background, with the foreground drawn over it, so
			   // erased areas show the background in the file.
			   mbit = Bitmap.createBitmap(m_background_bmap.getWidth(), m_background_bmap.getHeight(), Config.ARGB_8888);
			   Canvas c1=new Canvas(mbit);
			   c1.drawBitmap(m_background_bmap, 0, 0, m_bmap_paint); 
			   c1.drawBitmap(m_foreground_bmap,0, 0, m_bmap_paint);
		   }else if(saveoptions==CONSTANTS.SAVE_SCREEN)
		   {
			   Utils.iPrint("Saving current screen");
			   setDrawingCacheEnabled(true); 
		       buildDrawingCache(); 
		       mbit = Bitmap.createBitmap(getDrawingCache()); 
		       setDrawingCacheEnabled(false); 
		   }
	    // The write runs on the task's worker thread; the dialog shown above stays up until
	    // onPostExecute.
	    savefileatask task=new savefileatask(getResources(),mbit);
		task.execute();
		
		
	}
	
	/**
	 * Writes the image as PNG, has the media scanner index it, then shares or just finishes.
	 * Finishing calls savedtomemory, which resets the view; a failed write keeps the view.
	 */
	private class savefileatask extends AsyncTask<Void, Integer, Boolean>
	{
		 MediaScannerConnection msConn;
		 private final BitmapDrawable bd;
	     private final Bitmap bmapTemp;
	     String imagename="";
	      /**
	       * drawableToBitmap returns the bitmap bd wraps, so bmapTemp is the composite itself,
	       * which onPostExecute recycles.
	       */
	      public savefileatask(Resources resources,Bitmap mbit) {
	            bd = new BitmapDrawable(resources,mbit);
	            bmapTemp=drawableToBitmap(bd);
	          }
	      @Override
			protected void onPreExecute() {
	    	  	Log.d("DEBUG", "pre");
				super.onPreExecute();
			}
	      @Override
	      		protected void onProgressUpdate(Integer... values) {
	    	  
	      }
	      @Override
			protected Boolean doInBackground(Void... params) {
		  		boolean RetVal = true;
		  		// The file goes to external storage under the user's folder name and output file
		  		// name.
		  		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		  		Utils.iPrint("getting the path -" + path);
		  		path = path.concat("/"+UserSelection.Instance().Foldername());
		  		File file_folder= new File(path);
		  		Utils.iPrint("getting the path -" + path);
		  		imagename=path+"/"+UserSelection.Instance().outputfilename();
		  		File file = new File(imagename);
		  		FileOutputStream ostream = null;
		  		try {
		  				Utils.iPrint("Trying to save as "+file.getAbsolutePath());
		  				// mkdirs returns true only when it creates the folder, so createNewFile
		  				// runs only then; FileOutputStream creates the file in any case.
		  				if( file_folder.mkdirs())
		  				file.createNewFile();
		  				
						ostream = new FileOutputStream(file);
						// PNG is lossless, so the quality value of 100 has no effect.
						bmapTemp.compress(Bitmap.CompressFormat.PNG, 100, ostream);
						ostream.flush();
						ostream.close();
						setDrawingCacheEnabled(false);
					} catch (Exception e) {
						RetVal = false;
						e.printStackTrace();
						try {
							if(ostream!=null)
								ostream.close();
						} catch (IOException ce) {
						}
					}
		  			// The scan is requested even when the write failed.
		  			scanPhoto(imagename);
				return RetVal;
			  }
	      /**
	       * Connects to the scanner, asks for the file on connection, and disconnects once the
	       * scan completes; msConn is kept in a field so the callbacks can reach it.
	       */
	      public void scanPhoto(final String imageFileName) 
	      {
		  msConn = new MediaScannerConnection(m_activity, new MediaScannerConnectionClient()
		  {
		  public void onMediaScannerConnected() 
		  {
		  msConn.scanFile(imageFileName, null);
		  }
		 
		  public void onScanCompleted(String path, Uri uri) 
		  {
		  msConn.disconnect();
		  }
		  });
		  msConn.connect();
	      }
	      
	      @Override
			protected void onPostExecute(Boolean saved) {
	    	
	    	  boolean willshare=true;
	    	  // SHARE_NONE means save only. Each other share flag picks a share target by name.
	    	  if(UserSelection.Instance().saveflag()==CONSTANTS.SHARE_NONE || !saved)
	    		  willshare=false;
	    	  
	    	  if(willshare)
	    	{
	    		  if(UserSelection.Instance().saveflag()==CONSTANTS.SHARE_FACEBOOK)
	  	    		share("facebook", imagename, "text"); 
	  	    	else if(UserSelection.Instance().saveflag()==CONSTANTS.SHARE_GMAIL)
	  	    		share("gmail", imagename, "text");
	  	    	else if(UserSelection.Instance().saveflag()==CONSTANTS.SHARE_TWITTER)
	  	    		share("twitter", imagename, "text");
	  	    	else if(UserSelection.Instance().saveflag()==CONSTANTS.SHARE_INSTAGRAM)
	  	    		share("instagram", imagename, "text");
	  	    	else if(UserSelection.Instance().saveflag()==CONSTANTS.SHARE_REDDIT)
	  	    		share("reddit", imagename, "text");
	  	    	else if(UserSelection.Instance().saveflag()==CONSTANTS.SHARE_GOOGLE_PLUS)
	  	    		share("plus", imagename, "text");
	    		 
			}
	    	 
	    	 if(!bmapTemp.isRecycled())
				bmapTemp.recycle();
	    	 m_progress_dlg.dismiss();
	    	 // a file that could not be written leaves the picture and its edits as they are
	    	 if(!saved)
	    		 Utils.showtoastshort(m_context, "Saving failed !!");
	    	 else
	    		 savedtomemory();
		}
	      
	   /**
	    * Finds every activity that handles an image/jpeg ACTION_SEND and keeps those whose package
	    * or activity name, in lower case, contains nameApp. The first match opens the chooser and
	    * the rest become its initial intents. When nothing matches, remove(0) throws, and the
	    * catch only logs it.
	    */
	   @SuppressLint("DefaultLocale")
		private void share(String nameApp, String imagePath, String message) {
			    try {
					List<Intent> targetedShareIntents = new ArrayList<Intent>();
					Intent share = new Intent(android.content.Intent.ACTION_SEND);
					share.setType("image/jpeg");
					List<ResolveInfo> resInfo = m_context.getPackageManager().queryIntentActivities(share, 0);
					if (!resInfo.isEmpty()) {
					        for (ResolveInfo info : resInfo) {
					        	Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
					        	targetedShare.setType("image/jpeg");
					                if (info.activityInfo.packageName.toLowerCase().contains(nameApp) 
					            	|| info.activityInfo.name.toLowerCase().contains(nameApp)) 
					                {
					            		targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Made with Photo Effect & Eraser ");
					                    targetedShare.putExtra(Intent.EXTRA_TEXT, message);
					                    targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
					                    targetedShare.setPackage(info.activityInfo.packageName);
					                    targetedShareIntents.add(targetedShare);
					                }
					        }
						    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
					        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
					        m_context.startActivity(chooserIntent);
					
					}     
						}
			        catch (Exception e)
				    {
				        Log.v("VM", "Exception while sending image on" + nameApp +" "+e.getMessage());
				    }
		   }
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// Zoom changes only outside edit mode; for example, scale 4 times a pinch factor of
			// 1.5 gives 6, which is held to 5. The next frame then raises it to m_lowest_scale if
			// it is lower.
			if (!m_edit_mode)
			{
				m_scale_factor *= detector.getScaleFactor();
				m_scale_factor = Math.max(0.1f, Math.min(m_scale_factor, 5.0f));
				 
				invalidate();
			}
			return true;
		}
	}
	

	/**
	 * Created in both constructors and fed every touch event.
	 */
	private ScaleGestureDetector m_scale_detector;

	//native effects filters
	public native void sketchfilter(Bitmap bmp, int factor);
	/**
	 * templatechanged passes radii derived from the intensity, e.g. intensity 10 with blur_up
	 * gives 10*2+20 = 40.
	 */
	public native void fastBlur(Bitmap bmp, int radius);
	public native void gaussianBlur(Bitmap bmp, float radius);
	public native void filterBW(Bitmap bmp);
	public native void invert(Bitmap bmp);
	public native void tintRed(Bitmap bmp, float factor);
	public native void tintBlue(Bitmap bmp, float factor);
	public native void brightness(Bitmap bmp, float factor);
	public native void averageSmooth(Bitmap bmp);
	public native void dopixelate(Bitmap bmp, int factor);
	public native void softGlowFilter(Bitmap bmp);
	public native void neonFilter(Bitmap bmp);
	public native void waterColorEffect(Bitmap bmp);
	public native void oilFilter(Bitmap bmp, int factor);
	public native void tvFilter(Bitmap bmp);
}
