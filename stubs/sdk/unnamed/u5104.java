/*
 * Ignores its activity argument entirely.
 */
package unnamed;

import android.app.Activity;

/**
 * Stand-in for an obfuscator's start-up hook, whose work the project does not show: it does
 * nothing.
 */
public final class u5104 {
    public static void 三(Activity activity) {
    }
}
