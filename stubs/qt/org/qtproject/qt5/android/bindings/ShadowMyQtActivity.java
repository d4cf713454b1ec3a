// Stand-in for the Qt (C++) side: a Robolectric shadow of MyQtActivity that takes its five native
// callbacks, prints each and keeps them, in order, for the example and the tests.
package org.qtproject.qt5.android.bindings;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MyQtActivity.class)
public class ShadowMyQtActivity extends ShadowActivity {
    public static final List<String> received = new ArrayList<>();

    private static void receive(String call) {
        System.out.println("Qt side received " + call);
        received.add(call);
    }

    @Implementation
    protected static void setAdBannerReceived(String val) {
        receive("setAdBannerReceived(" + val + ")");
    }

    @Implementation
    protected static void setAdBannerClicked() {
        receive("setAdBannerClicked()");
    }

    @Implementation
    protected static void setAdInterstitialReceived(String val) {
        receive("setAdInterstitialReceived(" + val + ")");
    }

    @Implementation
    protected static void setAdRewardedReceived(String val) {
        receive("setAdRewardedReceived(" + val + ")");
    }

    @Implementation
    protected static void setAdRewardedCompleted() {
        receive("setAdRewardedCompleted()");
    }
}
