/*
 * Loads the game-specific helper class by its name through reflection and passes the activity as
 * the only constructor argument. The string resource can also turn the helper off.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.AppStringResources;
import com.mirevo.engine.InternalException;

/**
 * The game's own helper, named by the app_class string and built with the activity. It follows
 * the activity: init on create, start and stop with it, destroy at the end.
 */
public abstract class AppHelper {
    /**
     * Returns null when app_class is "NONE".
     */
    public static AppHelper create(AndroidActivity activity) {
        String className = activity.getString(AppStringResources.app_class);
        if (className.compareTo("NONE") == 0)
            return null;
        try {
            // The named class needs a public constructor taking an AndroidActivity. A missing
            // class or constructor, or an exception thrown inside the constructor, is a
            // ReflectiveOperationException and becomes an InternalException that names the class.
            return (AppHelper) Class.forName(className).getConstructor(AndroidActivity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new InternalException("Couldn't create app helper " + className, e);
        }
    }

    public abstract void init();

    public abstract void start();

    public abstract void stop();

    public abstract void destroy();
}
