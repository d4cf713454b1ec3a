// Stand-in for Google's Mobile Ads SDK, not served here: a plain view; every load succeeds.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "banner loadAd " + adUnitId);
        handler.post(() -> listener.onAdLoaded());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }

    @Override
    public boolean performClick() {
        // Here a plain view click counts as an ad click, whereas the SDK reports clicks on the
        // ad's content.
        listener.onAdClicked();
        return super.performClick();
    }

    public void pause() {
        Log.d("Ads", "banner pause");
    }

    public void resume() {
        Log.d("Ads", "banner resume");
    }

    public void destroy() {
        Log.d("Ads", "banner destroy");
    }
}
