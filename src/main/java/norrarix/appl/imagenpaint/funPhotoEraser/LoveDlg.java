/*
 * Builds a title-less, centred dialog whose four buttons each open an address: the store page of
 * this package, two share links that carry that store address encoded, and a store search for the
 * first segment of the package name. Each address is made once in onCreate and handed to its own
 * OpenAddress listener, which on click starts an ACTION_VIEW intent through the context given to
 * the constructor.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Love dialog: rate the app in the store, share its store address on facebook or twitter, or see
 * the maker's other apps.
 */
public class LoveDlg extends Dialog {

    private Context con;

    public LoveDlg(Context context) {
        super(context);
        con = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_love);

        // set the dialog position to center
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // A transparent window background leaves only what the layout itself draws, without the
        // platform's default dialog background behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String storeaddress = con.getString(R.string.love_store_details) + con.getPackageName();
        // Only the text before the first dot is kept: a package a.b.c gives a, and a name with no
        // dot is kept whole.
        String maker = con.getPackageName().split("\\.")[0];

        findViewById(R.id.show_love).setOnClickListener(new OpenAddress(storeaddress));
        findViewById(R.id.fb_page_btn).setOnClickListener(
                new OpenAddress(con.getString(R.string.love_facebook_share) + Uri.encode(storeaddress)));
        findViewById(R.id.twitter_btn).setOnClickListener(
                new OpenAddress(con.getString(R.string.love_twitter_share) + Uri.encode(storeaddress)));
        findViewById(R.id.all_app_btn).setOnClickListener(
                new OpenAddress(con.getString(R.string.love_store_search) + maker));
    }

    private class OpenAddress implements View.OnClickListener {
        private String address;

        OpenAddress(String address) {
            this.address = address;
        }

        @Override
        public void onClick(View v) {
            con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        }
    }
}
