// Stand-in for an ad network's banner view, which can't be had here: it shows "Ad" and its unit id
// as plain text and loads nothing.
package adstub;

import android.content.Context;
import android.widget.TextView;

public class BannerAdView extends TextView {

    public BannerAdView(Context context, String adUnitId) {
        super(context);
        setText("Ad " + adUnitId);
    }
}
