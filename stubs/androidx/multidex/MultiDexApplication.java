// Stand-in for androidx.multidex (not served here): on the JVM there is one class path, so a plain Application.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
