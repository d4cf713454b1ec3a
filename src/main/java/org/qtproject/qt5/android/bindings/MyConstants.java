/*
 * Holds the log tag, the ad unit and app identifiers, a banner refresh value and a content rating
 * as compile-time constants. MyQtActivity reads the three AdMob ad unit IDs and creates or shows
 * an ad type only when its ID is non-empty.
 */
package org.qtproject.qt5.android.bindings;

public final class MyConstants {

    public static final String LOG_TAG = "MyApp";

    //*******************   AdMob Constants

    public static final String ADMOB_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_AD_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_AD_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    /**
     * MyQtActivity checks only this value's length to decide whether rewarded ads are created and
     * shown; ADMOB_AD_REWARDED_ID_TEST is not read there.
     */
    public static final String ADMOB_AD_REWARDED_ID = "";
    public static final String ADMOB_AD_REWARDED_ID_TEST = "ca-app-pub-3940256099942544/5224354917";

    //*******************   MoPub Constants

    public static final String MOPUB_AD_INTERSTITIAL_ID = "";

   //*******************   Fyber / Amazon Constants

    public static final String FYBER_AMAZON_APP_ID = "";
    public static final String FYBER_AMAZON_SECURITY_TOKEN = "";

    //*******************   Amazon Ads Constants

    public static final String AMAZON_ADS_APP_KEY = "YOUR_AMAZON_ADS_APP_KEY";
    /**
     * Throwing here means no instance can be made even from inside the class, so the constants are
     * reached only statically.
     */
    private MyConstants() {
        throw new AssertionError();
    }

    public static final int BANNER_REFRESH_RATE = 120;

    public static final String MAX_AD_CONTENT_RATING = "G";

}
