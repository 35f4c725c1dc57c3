/*
 * Runs the photo eraser screen. It loads a picture from the camera or gallery into a SelBmapFrag
 * and turns toolbar clicks into dialogs that write shared state into the AppInfo and UserSelection
 * singletons, then tell the fragment's custom view to update. UserSelection.usedrawable() serves
 * as the "no picture loaded" flag, and while it is true most handlers show a hint instead of
 * acting. Erase handlers also require AppInfo.eraseingpossible(), which this class sets only when
 * the template dialog is closed. Many handlers first call interstitialadsshow, which counts calls
 * and tries an interstitial on every third one.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@TargetApi(14)

public class ActivityCanvas extends Activity {

    /**
     * Name of the private SharedPreferences file that showallhints writes its hint keys into.
     */
    public static final String PREFS_NAME = "photoeffecteraser_deb";

    /**
     * Built once in loadads. interstitialadsshow reuses both this ad and adRequest on every third
     * counted call.
     */
    private InterstitialAd interstitial;
    private AdRequest adRequest;


    /**
     * Click counter for interstitialadsshow. Starting at 2 means the first call, made by
     * startupdlg during onCreate, already reaches 3 and triggers a load.
     */
    private int fullscreenad = 2;
    private int prodflav = 1;

    /**
     * Created in softstart during onCreate. Almost every handler dereferences it, so none of them
     * may run before onCreate.
     */
    private SelBmapFrag imagefragment;
    /**
     * Kept as a field because the close listener and postsettingworks read the spinners and
     * checkbox back from this dialog after it was built.
     */
    private Dialog imagesettingdlg = null;
    /**
     * Kept as a field so initSaveShareDlg and updateSavingOptions can reach the file name field of
     * the open dialog.
     */
    private Dialog save_share_dlg = null;

    static
    {
        // Runs once when the class is initialised, before any instance exists. If the native
        // library can't be found, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("image-jni");
    }


    /****
     *
     * put the management of ads over here.
     *
     */
    private void interstitialadsshow()
    {
        // The counter cycles 2→3 (reset to 0, ad logic runs)→1→2→3 and so on. The ad logic
        // therefore runs on the 1st, 4th, 7th … call across all handlers together.
        fullscreenad++;
        if(fullscreenad ==3){
            fullscreenad = 0;
            // A new load is requested every cycle. show is called only if the ad already reports
            // loaded at this moment; otherwise nothing appears this cycle, though the counter has
            // still been reset.
            interstitial.loadAd(adRequest);
            if (interstitial.isLoaded())
                interstitial.show();
        }
    }

    /**
     * Must run before the first interstitialadsshow call. onCreate therefore calls it before
     * softstart, whose startup dialog counts a click.
     */
    private void loadads(){
        // Prepare the Interstitial Ad
        interstitial = new InterstitialAd(ActivityCanvas.this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");


        // A plain request with no extra targeting. It is built once and passed to every later
        // loadAd call.
        adRequest = new AdRequest.Builder()
                .build();




        // Prepare an Interstitial Ad Listener
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });


    }






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        // Requesting the action bar here also makes getActionBar non-null so it can be hidden.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        this.getActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_canvas);

        Utils.TAG = "ActivityCanvas";



        // The manager is given this activity and registered in the AppInfo singleton, so code
        // outside this class can reach it through AppInfo.
        ShapeManager manager = new ShapeManager(this);
        AppInfo.getInstance().shapemanager(manager);


        // The ad objects must exist before softstart, because startupdlg calls
        // interstitialadsshow.
        loadads();
        softstart();
    }

    private void softstart()
    {
        // Starts in the "no picture loaded" state. Guarded handlers show the no-image hint until
        // onActivityResult decodes a picture and clears this flag.
        UserSelection.Instance().usedrawable(true);
        imagefragment = new SelBmapFrag();
        FragmentManager fragmentManager = getFragmentManager();
        // The fragment replaces whatever is in content_frame. commit is asynchronous, so the
        // fragment's views may not exist yet when startupdlg runs just after.
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, imagefragment)
                .commit();

        startupdlg();

    }

    /**
     *
     * start of button click rtn definitions
     *
     *
     *
     *
     */

    public void love_btn_clicked(View V)
    {
        // Counts toward the every-third-call interstitial before the dialog opens.
        interstitialadsshow();
        LoveDlg dlg = new LoveDlg(ActivityCanvas.this);
        dlg.show();
    }

    /**
     * Acts only when a picture is loaded. It switches the fragment back to its drawable and shows
     * adding_layout again, which onActivityResult hides after a successful load.
     */
    public void frag_selectimage(View v)
    {
        // when no new image is given
        // the old button is to be shown
        if(UserSelection.Instance().usedrawable()==false) {
            UserSelection.Instance().usedrawable(true);
            refreshwithnewimage();
            findViewById(R.id.adding_layout).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the image settings only when a picture is loaded. Erase mode is turned off so touches
     * on the canvas stop erasing.
     */
    public void frag_imagesettings(View v)
    {
        // this button shows the image options
        if(UserSelection.Instance().usedrawable())
            showhintnoimageloaded();
        else
        {
            imagesettingdialog();
            imagefragment.getCustomView().erasemode(false);
        }
    }

    /**
     * Counts an ad click even when no picture is loaded. Otherwise it prepares the fragment for
     * the template dialog and turns erase mode off.
     */
    public void frag_imageeffect(View v)
    {
        interstitialadsshow();

        if(UserSelection.Instance().usedrawable())
            showhintnoimageloaded();
        else
        {
            imagefragment.hideonstart();
            showtemplatedlg();
            imagefragment.getCustomView().erasemode(false);
        }
    }

    @SuppressLint("InlinedApi")
    private void showtemplatedlg()
    {
        // A new dialog is built on every call and anchored to the bottom start corner with a
        // transparent background. Its current state is restored from AppInfo.
        final Dialog tmplatedlg = new Dialog(this);
        tmplatedlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tmplatedlg.setContentView(R.layout.dialog_templates);


        Window window = tmplatedlg.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.gravity = Gravity.START | Gravity.BOTTOM;
        window.setAttributes(wlp);

        // The ten template buttons. The loop below and OnTemplateSelected both iterate with the
        // literal 10, so this array must keep exactly ten entries.
        Button[] btns = new Button[]{
                (Button) tmplatedlg.findViewById(R.id.t_black_n_white_up),
                (Button) tmplatedlg.findViewById(R.id.t_blur_up),
                (Button) tmplatedlg.findViewById(R.id.t_box_blur_up),
                (Button) tmplatedlg.findViewById(R.id.t_glass_up),
                (Button) tmplatedlg.findViewById(R.id.t_invert_up),
                (Button) tmplatedlg.findViewById(R.id.t_pixelate_up),
                (Button) tmplatedlg.findViewById(R.id.t_tv_noise_up),
                (Button) tmplatedlg.findViewById(R.id.t_blur2),
                (Button) tmplatedlg.findViewById(R.id.t_placeholder2),
                (Button) tmplatedlg.findViewById(R.id.t_placeholder3)
        };

        // Every button gets its own listener, but all listeners share this one array, so a click
        // can clear the highlight on all ten.
        for(int x=0;x<10;x++) {
            btns[x].setSelected(false);
            btns[x].setOnClickListener(new OnTemplateSelected(btns));
        }

        // Re-highlights the last chosen template from its stored button id. That id must exist in
        // dialog_templates, or findViewById returns null.
        tmplatedlg.findViewById(AppInfo.getInstance().tmplatebtnid()).setSelected(true);

        RadioGroup rg = (RadioGroup) tmplatedlg.findViewById(R.id.t_radio_group);
        // effectchosen holds a radio button id, so the checked radio survives between openings of
        // the dialog.
        rg.check(AppInfo.getInstance().effectchosen());
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppInfo.getInstance().effectchosen(checkedId);
                Utils.iPrint("*****"+tmplatedlg.findViewById(checkedId).getId()+checkedId);
            }
        });

        ((SeekBar) tmplatedlg.findViewById(R.id.t_intensity_seekbar)).setMax(20);
        ((SeekBar)tmplatedlg.findViewById(R.id.t_intensity_seekbar)).setProgress(AppInfo.getInstance().templateintensity()-1);
        ((SeekBar)tmplatedlg.findViewById(R.id.t_intensity_seekbar)).setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)     {
                        // Adds one so the stored intensity is never 0. For example, progress 0 → 1
                        // and progress 20 → 21.
                        AppInfo.getInstance().templateintensity(progress+1);


                    }
                }
        );

        tmplatedlg.findViewById(R.id.template_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Closing this dialog is the only place in this class that enables
                        // erasing. frag_erasemode and frag_experiment show the template hint until
                        // it has happened.
                        AppInfo.getInstance().eraseingpossible(true);

                        // The view first applies the chosen template, then the background effect,
                        // and only then is the dialog dismissed.
                        imagefragment.getCustomView().templatechanged();
                        imagefragment.getCustomView().bgimageeffectchanged();
                        tmplatedlg.dismiss();
                    }
                }
        );

        TextView text = (TextView)tmplatedlg.findViewById(R.id.template_header);
        // The font is loaded from assets each time the dialog opens.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Voyager.ttf");
        text.setTypeface(tf);

        tmplatedlg.show();
    }


    /**
     * Checks are made in order: a picture must be loaded, then a template must have been applied,
     * and only then does the normal eraser dialog open.
     */
    public void frag_erasemode(View v)
    {
        if(UserSelection.Instance().usedrawable())
            showhintnoimageloaded();

        else if( AppInfo.getInstance().eraseingpossible() == false)
            showhinttemplate();
        else
        {
            // Shows the full image, opens the shape picker, clears experimental mode and switches
            // the view into erase mode.
            imagefragment.showall();
            showeraserdlg();
            AppInfo.getInstance().experimentalmode(false);
            imagefragment.getCustomView().erasemode(true);
        }
    }

    public void frag_experiment(View v)
    {
        // Behaves like frag_erasemode, except it counts an ad click, opens the reduced shape
        // picker and sets experimental mode to true.
        interstitialadsshow();

        if(UserSelection.Instance().usedrawable())
            showhintnoimageloaded();
        else if( AppInfo.getInstance().eraseingpossible() == false)
            showhinttemplate();
        else
        {
            imagefragment.showall();
            showexperaserdlg();
            AppInfo.getInstance().experimentalmode(true);

            imagefragment.getCustomView().erasemode(true);
        }
    }

    public void frag_undo(View v)
    {
        // Counts an ad click before the picture check. Undo is delegated to the fragment's custom
        // view.
        interstitialadsshow();
        if(UserSelection.Instance().usedrawable())
            showhintnoimageloaded();
        else
        imagefragment.getCustomView().undoeraseing();
    }

    public void frag_redo(View v)
    {
        // Redo does not count an ad click. Otherwise it mirrors frag_undo.
        if(UserSelection.Instance().usedrawable())
            showhintnoimageloaded();
        else
        imagefragment.getCustomView().redoerasing();
    }

    public void frag_AddWithCamera(View v)
    {
        // Request code 0 marks a camera result in onActivityResult.
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePicture, 0);
    }

    public void frag_AddWithGallery(View v)
    {
        // Request code 1 marks a gallery pick in onActivityResult.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto , 1);
    }

    public void frag_cancelled(View v)
    {
    }

    public void frag_saveshare(View v)
    {
        // Counts an ad click even when no picture is loaded. The save dialog opens only when a
        // picture is present.
        interstitialadsshow();

        if(UserSelection.Instance().usedrawable())
            showhintnoimageloaded();
        else
            showSaveShareDlg();
    }

    public void frag_help(View v)
    {
        // The about dialog opens whether or not a picture is loaded.
        interstitialadsshow();
        AboutDlg dlg = new AboutDlg(ActivityCanvas.this);
        dlg.show();
    }

    public void frag_lockunclockedclicked(View v)
    {
        interstitialadsshow();
        // Toggles edit mode in AppInfo. The button's selected state is always set to the inverse
        // of editmode, the same pairing that exliciteditmode keeps.
        if(UserSelection.Instance().usedrawable()==false) {
            AppInfo.getInstance().editmode(!AppInfo.getInstance().editmode());
            v.setSelected(!AppInfo.getInstance().editmode());
            imagefragment.getCustomView().editmodeupdate();
            Utils.ePrint("Edit mode [" + AppInfo.getInstance().editmode() + "]");

        }else
            showhintnoimageloaded();
    }

    public void frag_applied(View v)
    {
        interstitialadsshow();
        // Delegates the apply step to the fragment's custom view.
        imagefragment.getCustomView().apply();
    }

    public void frag_size(View v)
    {
        interstitialadsshow();
        // rectangle shapes use their own size dialog
        if(    (AppInfo.getInstance().erasershape() == CONSTANTS.SHAPE_RECTANGLE_HOLO) ||
                (AppInfo.getInstance().erasershape() == CONSTANTS.SHAPE_RECTANGLE)	  ) {
            // Both size dialogs receive the fragment along with this activity.
            RectSizeDlg dlg = new RectSizeDlg(ActivityCanvas.this,imagefragment);
            dlg.show();
        }else {
            GenSizeDlg dlg = new GenSizeDlg(ActivityCanvas.this,imagefragment);
            dlg.show();
        }
    }

    public void frag_rotation(View v)
    {
        interstitialadsshow();
        // Reached from rotate_btn, which bottommnenurearrange shows only for the decorative
        // shapes.
        RotateAngleDlg dlg = new RotateAngleDlg(ActivityCanvas.this,imagefragment);
        dlg.show();
    }

    public void frag_noofpoints(View v)
    {
        interstitialadsshow();
        // Reached from pointsno_btn, which bottommnenurearrange shows only for the two polygon
        // shapes.
        PolygonSideDlg dlg = new PolygonSideDlg(ActivityCanvas.this,imagefragment);
        dlg.show();
    }



    /**
     *
     * end of button click rtn definitions
     *
     *
     *
     *
     */



    private void imagesettingdialog()
    {
        // Stored in the field so the close listener and postsettingworks can read its widgets.
        imagesettingdlg = new Dialog(this);
        imagesettingdlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imagesettingdlg.setContentView(R.layout.dialog_settings);

        Window window = imagesettingdlg.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.gravity = Gravity.CENTER;
        // Clears blur-behind and outside-touch watching on this dialog's window.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        window.setAttributes(wlp);

        Button closebtn = (Button)imagesettingdlg.findViewById(R.id.dlg_settings_close);
        closebtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // When the hint checkbox is ticked, the hint preferences are reset before
                        // the dialog closes.
                        CheckBox cb = (CheckBox)imagesettingdlg.findViewById(R.id.hintonoff);

                        if(cb.isChecked())
                            showallhints();

                        imagesettingdlg.dismiss();


                        // Spinner choices are copied into UserSelection and the fragment reloads
                        // its image, then refresh redraws it.
                        postsettingworks();
                        imagefragment.refresh();
                    }
                }
        );

        TextView text = (TextView)imagesettingdlg.findViewById(R.id.setting_header);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Voyager.ttf");
        text.setTypeface(tf);

        imagesettingdlg.show();
    }

    private void postsettingworks()
    {
        // Stores spinner positions, not the values shown. For example, choosing the third entry
        // stores 2.
        UserSelection.Instance().imagesizeselection(((Spinner)imagesettingdlg.findViewById(R.id.spinner_maxlen)).getSelectedItemPosition());
        UserSelection.Instance().imagerotation(((Spinner)imagesettingdlg.findViewById(R.id.spinner_rotationangle)).getSelectedItemPosition());
        imagefragment.refreshwithnewimage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        Uri selectedImage = null;
        // Codes 0 and 1 come from the camera and gallery intents above. Code 31 only refreshes and
        // returns, skipping decoding.
        switch(requestCode) {
            case 0:
                // a camera that was given no output location may answer with no intent
                if(resultCode == RESULT_OK && imageReturnedIntent != null){
                    selectedImage = imageReturnedIntent.getData();
                }

                break;
            case 1:
                if(resultCode == RESULT_OK){
                    // A cancelled pick leaves selectedImage null, so nothing below runs.
                    selectedImage = imageReturnedIntent.getData();
                }
                break;
            // A return from another activity reloads the canvas with whatever image is already
            // selected.
            case 31:

                Utils.iPrint("Returning from grid activity ");

                refreshwithnewimage();
                return;
        }

        // selectedImage is null for cancelled results, for a camera answer without an intent, and
        // for unknown request codes.
        if( selectedImage != null ) {

            // The picture is decoded downsampled to the required size. Only whether the result is
            // non-null matters here; it decides if the selection is accepted.
            Bitmap bip = Utils.getDownsampledBitmap(getBaseContext(), selectedImage, CONSTANTS.IMG_WIDTH_REQ, CONSTANTS.IMG_HEIGHT_REQ, true);

            if(bip!=null)
            {
                // Hides the add-picture layout that frag_selectimage can show again.
                findViewById(R.id.adding_layout).setVisibility(View.GONE);

                // Clearing this flag enables every handler guarded by usedrawable. The path and
                // name are stored before the refresh.
                UserSelection.Instance().usedrawable(false);
                resolvefullpath(selectedImage);
                extractfilename(selectedImage);
                refreshwithnewimage();
            }
        }
    }


    private void resolvefullpath(Uri uri)
    {
        String filepath = null;
        // Only the "file" and "content" schemes are handled. Any other scheme stores a null path.
        String scheme = uri.getScheme();
        if (scheme.equals("file")) {
            // For file URIs the whole path is stored. Any other scheme, or a query with no rows,
            // stores null.
            filepath = uri.getPath();
        }
        else if (scheme.equals("content")) {
            String[] proj = { MediaStore.Images.Media.DATA };
            // Reads the DATA column of the media row. A null cursor or zero rows leaves filepath
            // null.
            Cursor cursor = getContentResolver().query(uri, proj,null, null, null);

            if (cursor != null  && cursor.getCount() != 0) {
                int colindex = cursor.getColumnIndexOrThrow(proj[0]);
                cursor.moveToFirst();
                filepath = cursor.getString(colindex);
            }
            // The cursor is closed whenever it was returned, even when it had no rows.
            if (cursor != null)
                cursor.close();
        }

        // Null is stored too, so a picture with an unreadable path clears any earlier path.
        UserSelection.Instance().ImgUrl(filepath);

        Utils.iPrint("File - ["+filepath+"]");
    }

    private void extractfilename(Uri uri)
    {
        // Fills UserSelection.Imagename, which initSaveShareDlg uses as the base of the suggested
        // output name.
        String filename = null;
        String scheme = uri.getScheme();
        if (scheme.equals("file")) {
            // For file URIs the last path segment keeps its extension. For example, ".../a.jpg"
            // gives "a.jpg".
            filename = uri.getLastPathSegment();
        }
        else if (scheme.equals("content")) {
            String[] proj = { MediaStore.Images.ImageColumns.TITLE };
            // For content URIs the TITLE column is read instead. No rows or a null cursor leaves
            // filename null.
            Cursor cursor = getContentResolver().query(uri, proj,null, null, null);

            if (cursor != null  && cursor.getCount() != 0) {
                int colindex = cursor.getColumnIndexOrThrow(proj[0]);
                cursor.moveToFirst();
                filename = cursor.getString(colindex);

            }
            if (cursor != null)
                cursor.close();
        }

        // A null name is stored as well. initSaveShareDlg then falls back to
        // CONSTANTS.PHOTO_ALBUM.
        UserSelection.Instance().Imagename(filename);

        Utils.iPrint("File - ["+filename+"]");
    }

    private void refreshwithnewimage()
    {
        Utils.iPrint("now loading new image in the canvas");
        // Delegates the reload to the fragment.
        imagefragment.refreshwithnewimage();
    }



    private void bottommnenurearrange()
    {

        // All three optional buttons are hidden first. Any shape not listed below leaves all three
        // hidden.
        findViewById(R.id.pointsno_btn).setVisibility(View.GONE);
        findViewById(R.id.size_btn).setVisibility(View.GONE);
        findViewById(R.id.rotate_btn).setVisibility(View.GONE);


        switch(AppInfo.getInstance().erasershape())
        {
            // Basic shapes and lines get only the size button.
            case CONSTANTS.SHAPE_CIRCLE:
            case CONSTANTS.SHAPE_CIRCLE_HOLO:
            case CONSTANTS.SHAPE_RECTANGLE:
            case CONSTANTS.SHAPE_RECTANGLE_HOLO:
            case CONSTANTS.SHAPE_STRAIGHT_LINE:
            case CONSTANTS.SHAPE_LINE:
                findViewById(R.id.size_btn).setVisibility(View.VISIBLE);
                break;

            // Polygons add the button for the number of points.
            case CONSTANTS.SHAPE_POLYGON:
            case CONSTANTS.SHAPE_POLYGON_HOLO:
                findViewById(R.id.size_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.pointsno_btn).setVisibility(View.VISIBLE);
                break;

            // Decorative shapes add the rotation button.
            case CONSTANTS.SHAPE_LOVE:
            case CONSTANTS.SHAPE_STAR:
            case CONSTANTS.SHAPE_SPIRAL:
            case CONSTANTS.SHAPE_FLOWER:
            case CONSTANTS.SHAPE_MUSIC:
            case CONSTANTS.SHAPE_PLAY:
            case CONSTANTS.SHAPE_THUMBSUP:
            case CONSTANTS.SHAPE_THUMBSDOWN:
            case CONSTANTS.SHAPE_ANDROID:
            case CONSTANTS.SHAPE_SUPERMAN:
            case CONSTANTS.SHAPE_RSQUARE:
            case CONSTANTS.SHAPE_HOLOFLOWER:
            case CONSTANTS.SHAPE_TROPHY:
            case CONSTANTS.SHAPE_APPLE:
            case CONSTANTS.SHAPE_DROP:
            case CONSTANTS.SHAPE_LIGHTENING:
            case CONSTANTS.SHAPE_BUTTERFLY:
            case CONSTANTS.SHAPE_PLUS:
            case CONSTANTS.SHAPE_ARROW:
            case CONSTANTS.SHAPE_WINDOWS:
            case CONSTANTS.SHAPE_HALFCIRCLE:
                findViewById(R.id.size_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.rotate_btn).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void exliciteditmode()
    {
        // Forces edit mode on and deselects the lock button, matching the inverse pairing used in
        // frag_lockunclockedclicked, then tells the view.
        AppInfo.getInstance().editmode(true);
        findViewById(R.id.btn_lock_unlock).setSelected(false);

        imagefragment.getCustomView().editmodeupdate();
    }

    private void showexperaserdlg()
    {
        // Same layout as showeraserdlg, but it removes the line and holo buttons. These are
        // exactly the five that OnEraserButtonSelect maps to ERASE_TYPE_STROKE.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_shapes);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.gravity = Gravity.START | Gravity.BOTTOM;
        // A dim amount of zero keeps the image behind the dialog undimmed while a shape is picked.
        wlp.dimAmount = 0f;
        window.setAttributes(wlp);

        Button[] btnstohide = new Button[]{
                (Button) dialog.findViewById(R.id.xmlbtn_line),
                (Button) dialog.findViewById(R.id.xmlbtn_line_gen),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_circleholo),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_rectangleholo),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_polygonholo),
        };

        // The literal 5 must match the length of btnstohide.
        for(int x=0;x<5;x++) {
            btnstohide[x].setSelected(false);
            btnstohide[x].setVisibility(View.GONE);
        }

        // The full 29-button list is still wired, so the shared listener's loop can clear every
        // highlight. Buttons set to GONE can't be clicked.
        Button[] btns = new Button[]{
                (Button) dialog.findViewById(R.id.xmlbtn_line),
                (Button) dialog.findViewById(R.id.xmlbtn_line_gen),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_circle),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_circleholo),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_rectangle),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_rectangleholo),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_polygon),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_polygonholo),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_love),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_star),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_spiral),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_drop),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_flower),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_flowerholo),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_lighteing),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_plusshape),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_multirect),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_music),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_play),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_superman),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_thumbsdown),
                (Button) dialog.findViewById(R.id.xmlbtn_thmubsup),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_trophy),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_androids),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_apple),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_butterfly),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_halfcircle),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_arrow),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_windows)
        };

        // The literal 29 must match this array and the loop in OnEraserButtonSelect.onClick.
        for(int x=0;x<29;x++) {
            btns[x].setSelected(false);
            btns[x].setOnClickListener(new OnEraserButtonSelect(btns));
        }
        // Re-highlights the previously chosen tool by its stored view id. That id must exist in
        // dialog_shapes.
        dialog.findViewById(UserSelection.Instance().currenterasertoolid()).setSelected(true);

        // Opening a shape picker always forces edit mode on.
        exliciteditmode();

        dialog.show();
    }

    private void showeraserdlg()
    {
        // Builds the full shape picker with all 29 buttons visible. Otherwise it is identical to
        // showexperaserdlg.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_shapes);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.gravity = Gravity.START | Gravity.BOTTOM;
        wlp.dimAmount = 0f;
        window.setAttributes(wlp);

        Button[] btns = new Button[]{
                (Button) dialog.findViewById(R.id.xmlbtn_line),
                (Button) dialog.findViewById(R.id.xmlbtn_line_gen),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_circle),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_circleholo),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_rectangle),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_rectangleholo),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_polygon),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_polygonholo),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_love),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_star),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_spiral),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_drop),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_flower),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_flowerholo),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_lighteing),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_plusshape),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_multirect),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_music),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_play),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_superman),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_thumbsdown),
                (Button) dialog.findViewById(R.id.xmlbtn_thmubsup),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_trophy),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_androids),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_apple),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_butterfly),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_halfcircle),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_arrow),
                (Button) dialog.findViewById(R.id.xmlbtn_sh_windows)
        };

        for(int x=0;x<29;x++) {
            btns[x].setSelected(false);
            btns[x].setOnClickListener(new OnEraserButtonSelect(btns));
        }
        // The stored tool id restores the highlight from the last click in either picker.
        dialog.findViewById(UserSelection.Instance().currenterasertoolid()).setSelected(true);

        exliciteditmode();

        dialog.show();
    }



    /**
     *
     * Handles the selection of an eraser shape from the shape dialog box.
     *
     */
    private class OnEraserButtonSelect implements View.OnClickListener
    {
        /**
         * Shared with every other listener created in the same dialog.
         */
        Button[] btns;

        OnEraserButtonSelect(Button[] allbtns)
        {
            btns = allbtns;
        }

        public void onClick(View v) {

            // The id is saved first, so the next picker opened re-highlights this button.
            UserSelection.Instance().currenterasertoolid(v.getId());

            // Clears all 29 buttons, then marks only the clicked one. The array must hold at least
            // 29 entries.
            for(int x=0;x<29;x++)
                btns[x].setSelected(false);
            v.setSelected(true);

            switch(v.getId())
            {
                // ERASE_TYPE_STROKE is used for line, line_gen and the holo circle, rectangle and
                // polygon. Every other shape, including flowerholo, uses ERASE_TYPE_FILL.
                case R.id.xmlbtn_line :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_STROKE);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_STRAIGHT_LINE);
                    break;

                case R.id.xmlbtn_line_gen :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_STROKE);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_LINE);
                    break;

                case R.id.xmlbtn_sh_circle :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_CIRCLE);
                    break;

                case R.id.xmlbtn_sh_circleholo :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_STROKE);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_CIRCLE_HOLO);
                    break;

                case R.id.xmlbtn_sh_rectangle :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_RECTANGLE);
                    break;

                case R.id.xmlbtn_sh_rectangleholo :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_STROKE);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_RECTANGLE_HOLO);
                    break;

                case R.id.xmlbtn_sh_polygon:
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_POLYGON);
                    break;

                case R.id.xmlbtn_sh_polygonholo :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_STROKE);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_POLYGON_HOLO);
                    break;

                case R.id.xmlbtn_sh_love  :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_LOVE);
                    break;

                case R.id.xmlbtn_sh_star:
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_STAR);
                    break;

                case R.id.xmlbtn_sh_spiral:
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_SPIRAL);
                    break;

                case R.id.xmlbtn_sh_drop :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_DROP);
                    break;

                case R.id.xmlbtn_sh_flower  :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_FLOWER);
                    break;

                case R.id.xmlbtn_sh_flowerholo  :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_HOLOFLOWER);
                    break;

                case R.id.xmlbtn_sh_lighteing:
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_LIGHTENING);
                    break;

                case R.id.xmlbtn_sh_plusshape :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_PLUS);
                    break;

                case  R.id.xmlbtn_sh_multirect:
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_RSQUARE);
                    break;

                case R.id.xmlbtn_sh_music:
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_MUSIC);
                    break;

                case R.id.xmlbtn_sh_play   :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_PLAY);
                    break;

                case R.id.xmlbtn_sh_superman :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_SUPERMAN);
                    break;

                case R.id.xmlbtn_sh_thumbsdown  :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_THUMBSDOWN);
                    break;

                case R.id.xmlbtn_thmubsup  :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_THUMBSUP);
                    break;

                case  R.id.xmlbtn_sh_trophy :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_TROPHY);
                    break;

                case  R.id.xmlbtn_sh_androids :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_ANDROID);
                    break;

                case  R.id.xmlbtn_sh_apple :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_APPLE);
                    break;

                case  R.id.xmlbtn_sh_butterfly :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_BUTTERFLY);
                    break;

                case  R.id.xmlbtn_sh_halfcircle :
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_HALFCIRCLE);
                    break;

                case R.id.xmlbtn_sh_arrow:
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_ARROW);
                    break;

                case R.id.xmlbtn_sh_windows:
                    AppInfo.getInstance().erasestroketype(CONSTANTS.ERASE_TYPE_FILL);
                    AppInfo.getInstance().erasershape(CONSTANTS.SHAPE_WINDOWS);
                    break;

                // An unknown id keeps the previous shape and stroke type, although the tool id
                // above was already replaced.
                default:
                    break;

            }

            // The bottom menu is updated from the new shape before the fragment is notified of the
            // change.
            bottommnenurearrange();
            imagefragment.notifyshapechange();

        }
    }

    /**
     * Handles a template click in the template dialog. It records the button id for
     * re-highlighting and maps the id to a CONSTANTS.APP_TEMPLATE value.
     */
    private class OnTemplateSelected implements View.OnClickListener
    {
        Button btns[];
        OnTemplateSelected(Button[] all)
        {
            btns = all;
        }

        @Override
        public void onClick(View v) {

            // All ten buttons are cleared before only the clicked one is marked, so exactly one
            // stays highlighted.
            for(int x=0;x<10;x++) {
                btns[x].setSelected(false);
            }

            v.setSelected(true);
            // The raw button id is stored so showtemplatedlg can restore the highlight next time.
            AppInfo.getInstance().tmplatebtnid(v.getId());

            switch(v.getId())
            {
                case R.id.t_blur_up:
                    AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.blur_up);
                    break;

                case R.id.t_box_blur_up:
                    AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.box_blur_up);
                    break;

                case R.id.t_glass_up:
                    AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.glass_up);
                    break;

                case R.id.t_pixelate_up:
                    AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.pixelate_up);
                    break;

                case R.id.t_tv_noise_up:
                    AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.tv_noise_up);
                    break;

                case R.id.t_black_n_white_up:
                    AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.black_n_white_up);
                    break;

                case R.id.t_invert_up:
                    AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.invert_up);
                    break;

                case   R.id.t_blur2:
                    // The t_blur2 button maps to placeholder1.
                    AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.placeholder1);
                    break;

                case R.id.t_placeholder2:
                    AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.placeholder2);
                    break;

                case R.id.t_placeholder3:
                    AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.placeholder3);
                    break;

                default:
                    // Any unmatched id falls back to blur_up.
                    AppInfo.getInstance().tmplatechoosen(CONSTANTS.APP_TEMPLATE.blur_up);
                    break;
            }

            // Each template pick counts toward the every-third-call interstitial.
            interstitialadsshow();
        }
    }

    private void showSaveShareDlg()
    {
        // Stored in the field so initSaveShareDlg and updateSavingOptions can reach its file name
        // field.
        save_share_dlg = new Dialog(this);
        save_share_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_share_dlg.setContentView(R.layout.dialog_save_share);

        // A tap outside does not close the dialog; one of the buttons must be used.
        save_share_dlg.setCanceledOnTouchOutside(false);


        Window window = save_share_dlg.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        window.setAttributes(wlp);

        // The suggested file name is filled in before any button can be pressed.
        initSaveShareDlg();

        save_share_dlg.findViewById(R.id.sv_share_facebook).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // An empty name field leaves the previous outputfilename in place, because
                        // updateSavingOptions only stores non-empty names.
                        updateSavingOptions();

                        // The share target flag is stored before SaveView in each share handler.
                        UserSelection.Instance().saveflag(CONSTANTS.SHARE_FACEBOOK);

                        imagefragment.getCustomView().SaveView();
                        save_share_dlg.dismiss();
                    }
                }
        );

        save_share_dlg.findViewById(R.id.sv_share_twitter).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // Same sequence as the other targets: store the name, then the target
                        // flag, then save and dismiss.
                        updateSavingOptions();
                        UserSelection.Instance().saveflag(CONSTANTS.SHARE_TWITTER);

                        imagefragment.getCustomView().SaveView();

                        save_share_dlg.dismiss();
                    }
                }
        );

        save_share_dlg.findViewById(R.id.sv_share_gplus).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        updateSavingOptions();
                        // The flag must be set before SaveView so the save picks up this target.
                        UserSelection.Instance().saveflag(CONSTANTS.SHARE_GOOGLE_PLUS);

                        imagefragment.getCustomView().SaveView();
                        save_share_dlg.dismiss();
                    }
                }
        );



        save_share_dlg.findViewById(R.id.sv_share_instagram).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        updateSavingOptions();
                        // Same order: name, then flag, then SaveView, then dismiss.
                        UserSelection.Instance().saveflag(CONSTANTS.SHARE_INSTAGRAM);

                        imagefragment.getCustomView().SaveView();

                        save_share_dlg.dismiss();
                    }
                }

        );



        save_share_dlg.findViewById(R.id.sv_save).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        updateSavingOptions();
                        // SHARE_NONE marks a plain save with no share target.
                        UserSelection.Instance().saveflag(CONSTANTS.SHARE_NONE);

                        imagefragment.getCustomView().SaveView();

                        save_share_dlg.dismiss();
                    }
                }
        );


        // Shown only after every button listener is attached.
        save_share_dlg.show();
    }


    @SuppressLint("SimpleDateFormat")
    private void initSaveShareDlg()
    {
        String filename = UserSelection.Instance().Imagename();
        // a picture whose title can't be read is offered under the album's name
        if(filename == null)
            filename = CONSTANTS.PHOTO_ALBUM;

        // The pattern yields a 16-character stamp in the default locale and time zone, with no
        // separator between the date and the time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddHHmmss");
        String date = df.format(Calendar.getInstance().getTime());


        // For example, the name "a.jpg" becomes "a.jpg_" followed by the 16-character stamp and
        // ".png".
        filename = filename.concat("_"+date).concat(".png");

        ((EditText)save_share_dlg.findViewById(R.id.file_name)).setText(filename);
    }

    private boolean updateSavingOptions()
    {
        // Returns false only for an empty field. In that case nothing is stored.
        boolean ret = true;

        String name = ((EditText)save_share_dlg.findViewById(R.id.file_name)).getText().toString();

        // Only the exact empty string is rejected; a name of just spaces is stored as typed.
        if( name.compareTo("") == 0 )
            ret = false;
        else
            UserSelection.Instance().outputfilename(name);

        return ret;
    }


    private void showallhints()
    {
        // Even resetting hints counts toward the every-third-call interstitial.
        interstitialadsshow();

        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);

        // The same marker string is written to both hint keys.
        String result = "NOT set";

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("effectsettings", result);
        editor.putString("lockunlock", result);
        // commit writes the preferences synchronously before returning.
        editor.commit();

    }

    private void showhinttemplate()
    {
        // Shown by the erase handlers when no template has been applied yet. It closes only
        // through its own button or by normal dialog cancelling.
        final Dialog dld_warning = new Dialog(this);
        dld_warning.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dld_warning.setContentView(R.layout.hint_template);


        Window window = dld_warning.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);



        Button closebtn = (Button)dld_warning.findViewById(R.id.hintlock_unlock_close);

        closebtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dld_warning.dismiss();
                    }
                }
        );

        dld_warning.show();
    }

    private void showhintnoimageloaded()
    {
        // Shown by the guarded handlers while usedrawable is still true.
        final Dialog dld_warning = new Dialog(this);
        dld_warning.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dld_warning.setContentView(R.layout.hint_no_image_loaded);

        Window window = dld_warning.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        dld_warning.findViewById(R.id.hintsetting_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dld_warning.dismiss();
                    }
                }
        );


        dld_warning.show();
    }

    private void startupdlg()
    {
        // This is the first counted call, so with the counter starting at 2 it triggers an ad load
        // right at startup.
        interstitialadsshow();

        final Dialog dld_warning = new Dialog(this);
        dld_warning.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dld_warning.setContentView(R.layout.hint_startup);

        Window window = dld_warning.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        // This layout uses the same close button id as hint_no_image_loaded.
        dld_warning.findViewById(R.id.hintsetting_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dld_warning.dismiss();
                    }
                }
        );


        dld_warning.show();
    }
}
