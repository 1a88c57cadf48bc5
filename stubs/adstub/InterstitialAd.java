// Stand-in for an ad network's full-screen interstitial ad, which can't be had here: showing it puts
// up a Toast naming its unit id.
package adstub;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {

    private final Context context;
    private final String adUnitId;

    public InterstitialAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void show() {
        Toast.makeText(context, "Interstitial ad " + adUnitId, Toast.LENGTH_SHORT).show();
    }
}
