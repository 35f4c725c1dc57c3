/*
 * Robolectric tests of the two small dialogs opened from the canvas screen: the help button must
 * show an AboutDlg whose info text is parsed as HTML and whose legal text is present, and each
 * love button must start an ACTION_VIEW intent for its own address.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutLoveTest {

    @Test
    public void aboutShowsInfoAndLegalTexts() {
        ActivityCanvas activity = CanvasTestSupport.start();
        activity.findViewById(R.id.help_btn).performClick();
        Dialog about = CanvasTestSupport.latestDialog();
        assertTrue(about instanceof AboutDlg);
        CharSequence info = ((TextView) about.findViewById(R.id.info_text)).getText();
        // the info text is read as HTML: its tags are gone and its bold words styled
        assertTrue(info.toString().contains("How to use it"));
        // Being Spanned while holding no literal bold tag shows that the markup was parsed rather
        // than shown as text.
        assertTrue(info instanceof Spanned && !info.toString().contains("<b>"));
        assertTrue(((TextView) about.findViewById(R.id.legal_text)).getText().toString().contains("without warranty"));
    }

    @Test
    public void loveButtonsOpenTheirAddresses() {
        ActivityCanvas activity = CanvasTestSupport.start();
        activity.findViewById(R.id.love_btn).performClick();
        Dialog love = CanvasTestSupport.latestDialog();
        String store = "market://details?id=norrarix.appl.imagenpaint.funPhotoEraser";
        int[] buttons = {R.id.show_love, R.id.fb_page_btn, R.id.twitter_btn, R.id.all_app_btn};
        // Both share addresses carry the store address encoded, just as LoveDlg builds them.
        String[] addresses = {store,
                "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(store),
                "https://twitter.com/intent/tweet?url=" + Uri.encode(store),
                "market://search?q=norrarix"};
        for (int i = 0; i < buttons.length; i++) {
            love.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each turn of the loop reads
            // the one started by its own click.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(addresses[i], opened.getDataString());
        }
    }
}
