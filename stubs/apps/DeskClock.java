// Stand-in for the desk clock app (com.android.deskclock), the target that a tap on the widget
// is forwarded to: it installs the package with its label through Robolectric's package manager.
package apps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public class DeskClock {
    public static final String PACKAGE = "com.android.deskclock";
    public static final String LABEL = "Clock";

    public static void install(Context context) {
        PackageInfo deskClock = new PackageInfo();
        deskClock.packageName = PACKAGE;
        deskClock.applicationInfo = new ApplicationInfo();
        deskClock.applicationInfo.packageName = PACKAGE;
        deskClock.applicationInfo.nonLocalizedLabel = LABEL;
        shadowOf(context.getPackageManager()).installPackage(deskClock);
    }
}
