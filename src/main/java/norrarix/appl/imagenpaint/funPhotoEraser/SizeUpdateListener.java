/*
 * Routes the progress of a seek bar into the AppInfo singleton and then asks the SelBmapFrag to
 * refresh, the bar code given at construction choosing both the setter and the refresh call. Size
 * and angle share notifyview, and rect width and height share notifyrectsizeupdate.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.widget.SeekBar;

/**
 * One listener for every size, angle and sides bar: the bar code tells which value of AppInfo the
 * progress goes to and how the fragment is told.
 */
public class SizeUpdateListener implements SeekBar.OnSeekBarChangeListener {

    private int seekbar;
    private SelBmapFrag imagefragment;

    public SizeUpdateListener(int seekbar, SelBmapFrag frag) {
        this.seekbar = seekbar;
        this.imagefragment = frag;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so a progress set from code writes AppInfo and notifies the
        // fragment just as a drag does; a bar code not listed is ignored.
        switch (seekbar) {
            case CONSTANTS.SEEKBAR_SIZE:
                AppInfo.getInstance().shapelen(progress);
                imagefragment.notifyview();
                break;
            case CONSTANTS.SEEKBAR_PAINT_STROKE:
                AppInfo.getInstance().strokesize(progress);
                imagefragment.notifystrokeupdate();
                break;
            case CONSTANTS.SEEKBAR_RECT_WIDTH:
                AppInfo.getInstance().xaxissize(progress);
                imagefragment.notifyrectsizeupdate();
                break;
            case CONSTANTS.SEEKBAR_RECT_HEIGHT:
                AppInfo.getInstance().yaxissize(progress);
                imagefragment.notifyrectsizeupdate();
                break;
            case CONSTANTS.SEEKBAR_ANGLE:
                AppInfo.getInstance().angle(progress);
                imagefragment.notifyview();
                break;
            case CONSTANTS.SEEKBAR_NO_OF_SIDES:
                AppInfo.getInstance().noofsides(progress);
                imagefragment.notifynoofsides();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing happens on touch start or stop, since every change is already applied as it comes
     * in.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
