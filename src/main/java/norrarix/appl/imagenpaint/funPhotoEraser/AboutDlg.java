/*
 * Shows a borderless, centred dialog that fills two text views from raw resources: the legal text
 * as plain dark grey text, and the info text parsed as HTML with its links made clickable. The
 * static helper readRawTextFile does the reading and is public, so other classes can load raw text
 * the same way.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * About dialog, shows information about the app
 * and the legal text, both read from raw resources.
 */
public class AboutDlg extends Dialog {

    /**
     * Static, so every instance shares it, and each new dialog overwrites it with its own context
     * before onCreate reads it.
     */
    private static Context mContext = null;

    public AboutDlg(Context context) {

        super(context);
        mContext = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set; calling this after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_about);

        // set the dialog position to center
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv = (TextView) findViewById(R.id.legal_text);
        tv.setText(readRawTextFile(mContext, R.raw.legal));
        tv.setTextColor(Color.DKGRAY);

        tv = (TextView) findViewById(R.id.info_text);
        tv.setText(Html.fromHtml(readRawTextFile(mContext, R.raw.info)));
        tv.setLinkTextColor(Color.WHITE);
        Linkify.addLinks(tv, Linkify.ALL);
    }

    public static String readRawTextFile(Context con, int id) {
        InputStream inputStream = con.getResources().openRawResource(id);
        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buf = new BufferedReader(in);
        String line;
        StringBuilder text = new StringBuilder();
        // readLine drops line terminators, so lines are joined with no separator; a file with the
        // lines "a" and "b" yields "ab".
        try {
            while ((line = buf.readLine()) != null) text.append(line);
        } catch (IOException e) {
            // Any read error gives the caller null rather than partial text.
            return null;
        } finally {
            // closing the reader closes the resource stream beneath it
            try {
                buf.close();
            } catch (IOException e) {
            }
        }
        return text.toString();
    }


}
