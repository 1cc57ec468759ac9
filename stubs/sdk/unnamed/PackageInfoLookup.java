package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the obfuscator's package-info helper, whose own code is not part of the project:
 * it asks the PackageManager.
 */
public final class PackageInfoLookup {
    public static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return manager.getPackageInfo(packageName, flags);
    }
}
