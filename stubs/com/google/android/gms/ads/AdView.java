// Stand-in for the ad service's banner view: no ad service is reachable here, so it never loads or
// shows an ad. It is a plain, empty View so that SelBmapFrag can add it to its layout.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
