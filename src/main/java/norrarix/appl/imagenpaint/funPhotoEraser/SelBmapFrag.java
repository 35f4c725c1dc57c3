/*
 * Hosts the image-editing view. onCreateView inflates the layout and then builds a full-size
 * SelImageView inside the relative layout, hands it two layouts from the root view, initialises
 * it, hides the tool buttons and appends a banner ad. The public notify methods are the path by
 * which dialogs and listeners reach the view, and each forwards one change to the current
 * SelImageView. refreshwithnewimage swaps in a fresh view and banner. Because m_image_custom_view
 * stays null until onCreateView runs, no forwarding method may be called before that.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SelBmapFrag extends Fragment {

	
	/**
	 * Replaced on every refreshwithnewimage, so a reference taken earlier through getCustomView
	 * then points at a view no longer in the layout.
	 */
	private SelImageView m_image_custom_view = null;
	private View m_root_view;
	private RelativeLayout m_relative_layout_iv;
	protected AdView adView;
	
	/**
	 * The banner is added after the image view with no layout rules, so it sits at the top-left
	 * and is drawn above the image.
	 */
	private void ShowAd() {
		Utils.iPrint("Showing advertisment, free version ");
		adView = new AdView(getActivity());
		adView.setAdSize(AdSize.BANNER);
		String id = "ca-app-pub-0000000000000000/0000000000";
		
		adView.setAdUnitId(id);
		m_relative_layout_iv.addView(adView);
		// loadAd returns at once, and the ad fills in whenever the request completes.
		adView.loadAd(new AdRequest.Builder().build());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_root_view = inflater.inflate(R.layout.img_view_frag, container, false);

		m_relative_layout_iv = (RelativeLayout) m_root_view
				.findViewById(R.id.relative_layout_sel_image);
		
		
		// This must follow the two lookups above, because addcustomimageview uses both m_root_view
		// and m_relative_layout_iv.
		addcustomimageview();
		

		return m_root_view;
	}
	private void addcustomimageview(){
		
		
		
		// Each call adds another SelImageView and another banner; refreshwithnewimage takes the
		// old ones out first.
		m_image_custom_view = new SelImageView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		m_image_custom_view.setLayoutParams(lp);
		m_image_custom_view.setBackgroundColor(Color.DKGRAY);
		m_relative_layout_iv.addView(m_image_custom_view);
		m_image_custom_view
				.setapplyhidelayout((LinearLayout) m_root_view
						.findViewById(R.id.popup_layout));
		
		m_image_custom_view.addinglayout((LinearLayout) m_root_view
				.findViewById(R.id.adding_layout));
		
		// init runs only after both layouts have been handed to the view.
		m_image_custom_view.init();
		
		hideonstart();
		
		ShowAd();
		
		
	}
	
	
	/**
	 * This also hides popup_layout, which showall does not bring back.
	 */
	public void hideonstart(){
		m_root_view.findViewById(R.id.size_btn).setVisibility(View.GONE);
		m_root_view.findViewById(R.id.rotate_btn).setVisibility(View.GONE);
		m_root_view.findViewById(R.id.pointsno_btn).setVisibility(View.GONE);
		m_root_view.findViewById(R.id.popup_layout).setVisibility(View.GONE);
	}
	
	
	public void showall(){
		
		m_root_view.findViewById(R.id.size_btn).setVisibility(View.VISIBLE);
		m_root_view.findViewById(R.id.rotate_btn).setVisibility(View.VISIBLE);
		m_root_view.findViewById(R.id.pointsno_btn).setVisibility(View.VISIBLE);
	}
	
	public void changebgcolor(int color){
		
		m_image_custom_view.setBackgroundColor(color);
		
	}
	
	

	/**
	 * invalidate only schedules a redraw on the current view and does not rebuild it.
	 */
	public void refresh(){
		m_image_custom_view.invalidate();
	}
	
	public void refreshwithnewimage(){
		
		AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.blur_up);
		m_relative_layout_iv.removeView(m_image_custom_view);
		m_relative_layout_iv.removeView(adView);
		// The old banner is destroyed before ShowAd reassigns adView to a new one.
		adView.destroy();
        addcustomimageview();
        // This runs after addcustomimageview, so it is the new view that loads the image.
        m_image_custom_view.reloadwithnewimage();
		
	}
	
	public void notifyshapechange(){
		
		m_image_custom_view.eraserchanged();
		
	}

	public void notifyrectsizeupdate(){
		m_image_custom_view.updaterect();
	}
	public void notifyview(){
		m_image_custom_view.redrawshape();
	}
	
	
	
	public void notifystrokeupdate(){
		
		m_image_custom_view.stroklenthchanged();
		
	}
	
	public void notifynoofsides(){
		
		m_image_custom_view.noofsidesupdate();
		
	}
	
	
	/**
	 * Returns null before onCreateView, and a different object after each refreshwithnewimage.
	 */
	public SelImageView getCustomView() {
		return m_image_custom_view;
	}



	public void InitAgain() {
		m_image_custom_view.init();
	}

	@Override
	public void onDestroyView() {
		// adView is null if the view was never built, since only ShowAd assigns it.
		if(adView!=null)
			adView.destroy();
		super.onDestroyView();
	}


}
