// Stand-in for the support library's FragmentActivity (not served here), which zxing-android-embedded 3.5.0 needs to load.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
