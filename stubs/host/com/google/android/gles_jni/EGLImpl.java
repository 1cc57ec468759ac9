/*
 * Every call works on in-memory state: counters, the current context and the draw surface are
 * plain fields. Each failing call stores its code until eglGetError reads and resets it.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL driver (native code that the host machine lacks), handed out by
 * EGLContext.getEGL(). One display with five configs that differ in colour, depth and stencil;
 * contexts, window and pbuffer surfaces, make-current, swaps (counted) and EGL's error state.
 * It draws nothing. Its classes load outside Robolectric's sandbox, so hosts read its public
 * counters by reflection.
 */
public class EGLImpl implements EGL10 {
    public int swaps = 0;
    public int windowSurfaces = 0;
    public int pbufferSurfaces = 0;
    public int destroyedSurfaces = 0;
    public int contexts = 0;
    public int destroyedContexts = 0;
    /** The EGL_CONFIG_ID of the config that the last context was made with. */
    public int lastContextConfig = 0;

    private int error = EGL_SUCCESS;
    private final Display display = new Display();
    private final Config[] configs = {
        // id, red, green, blue, alpha, depth, stencil
        new Config(1, 5, 6, 5, 0, 16, 0),
        new Config(2, 8, 8, 8, 8, 24, 8),
        new Config(3, 8, 8, 8, 8, 24, 0),
        new Config(4, 8, 8, 8, 8, 0, 8),
        new Config(5, 8, 8, 8, 8, 0, 0),
    };
    private EGLContext currentContext = EGL_NO_CONTEXT;
    private EGLSurface currentDraw = EGL_NO_SURFACE;

    static class Display extends EGLDisplay {
        boolean initialized = false;
    }

    static class Config extends EGLConfig {
        final Map<Integer, Integer> attributes = new HashMap<Integer, Integer>();

        Config(int id, int red, int green, int blue, int alpha, int depth, int stencil) {
            attributes.put(EGL_CONFIG_ID, id);
            attributes.put(EGL_RED_SIZE, red);
            attributes.put(EGL_GREEN_SIZE, green);
            attributes.put(EGL_BLUE_SIZE, blue);
            attributes.put(EGL_ALPHA_SIZE, alpha);
            attributes.put(EGL_BUFFER_SIZE, red + green + blue + alpha);
            attributes.put(EGL_DEPTH_SIZE, depth);
            attributes.put(EGL_STENCIL_SIZE, stencil);
            attributes.put(EGL_CONFIG_CAVEAT, EGL_NONE);
            attributes.put(EGL_RENDERABLE_TYPE, 1 | 4); // ES 1 and ES 2
            attributes.put(EGL_SURFACE_TYPE, EGL_WINDOW_BIT | EGL_PBUFFER_BIT);
        }

        int get(int attribute) {
            Integer value = attributes.get(attribute);
            return value == null ? 0 : value;
        }

        /** Sizes are minimums, the renderable type a mask, anything else must be equal. */
        boolean matches(int[] attribList) {
            for (int i = 0; attribList != null && attribList[i] != EGL_NONE; i += 2) {
                int attribute = attribList[i], wanted = attribList[i + 1];
                int have = get(attribute);
                boolean ok;
                if (attribute == EGL_RENDERABLE_TYPE || attribute == EGL_SURFACE_TYPE)
                    ok = (have & wanted) == wanted;
                else if (attribute == EGL_CONFIG_CAVEAT || attribute == EGL_CONFIG_ID)
                    ok = wanted == EGL_DONT_CARE || have == wanted;
                else
                    ok = have >= wanted;
                if (!ok)
                    return false;
            }
            return true;
        }
    }

    static class Context extends EGLContext {
        final GL gl = new GLImpl();

        public GL getGL() {
            return gl;
        }
    }

    static class Surface extends EGLSurface {
        final int width, height;

        Surface(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private boolean fail(int code) {
        error = code;
        return false;
    }

    private boolean badDisplay(EGLDisplay d) {
        if (d != display)
            return !fail(EGL_BAD_DISPLAY);
        if (!display.initialized)
            return !fail(EGL_NOT_INITIALIZED);
        return false;
    }

    public int eglGetError() {
        int code = error;
        error = EGL_SUCCESS;
        return code;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return nativeDisplay == EGL_DEFAULT_DISPLAY ? display : EGL_NO_DISPLAY;
    }

    public boolean eglInitialize(EGLDisplay d, int[] version) {
        if (d != display)
            return fail(EGL_BAD_DISPLAY);
        display.initialized = true;
        if (version != null) {
            version[0] = 1;
            version[1] = 4;
        }
        return true;
    }

    public boolean eglTerminate(EGLDisplay d) {
        if (d != display)
            return fail(EGL_BAD_DISPLAY);
        display.initialized = false;
        return true;
    }

    public boolean eglChooseConfig(EGLDisplay d, int[] attribList, EGLConfig[] out, int size, int[] count) {
        if (badDisplay(d))
            return false;
        int n = 0;
        for (Config config : configs) {
            if (config.matches(attribList)) {
                if (out != null && n < size)
                    out[n] = config;
                n++;
            }
        }
        // Matching configs come back in table order, while EGL sorts them by its selection rules.
        count[0] = out == null ? n : Math.min(n, size);
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] out, int size, int[] count) {
        return eglChooseConfig(d, null, out, size, count);
    }

    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
        if (badDisplay(d))
            return false;
        if (!(config instanceof Config))
            return fail(EGL_BAD_CONFIG);
        value[0] = ((Config) config).get(attribute);
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig config, EGLContext share, int[] attribList) {
        if (badDisplay(d))
            return EGL_NO_CONTEXT;
        if (!(config instanceof Config)) {
            fail(EGL_BAD_CONFIG);
            return EGL_NO_CONTEXT;
        }
        contexts++;
        lastContextConfig = ((Config) config).get(EGL_CONFIG_ID);
        return new Context();
    }

    public boolean eglDestroyContext(EGLDisplay d, EGLContext context) {
        if (badDisplay(d))
            return false;
        if (!(context instanceof Context))
            return fail(EGL_BAD_CONTEXT);
        destroyedContexts++;
        return true;
    }

    /**
     * The native window is the SurfaceView's holder; its surface must be valid. It is read by
     * reflection, since the holder comes from Robolectric's sandbox.
     */
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig config, Object nativeWindow, int[] attribList) {
        if (badDisplay(d))
            return EGL_NO_SURFACE;
        try {
            Object surface = call(nativeWindow, "getSurface");
            if (surface == null || !(Boolean) call(surface, "isValid")) {
                fail(EGL_BAD_NATIVE_WINDOW);
                return EGL_NO_SURFACE;
            }
            Object frame = call(nativeWindow, "getSurfaceFrame");
            windowSurfaces++;
            return new Surface((Integer) call(frame, "width"), (Integer) call(frame, "height"));
        } catch (ReflectiveOperationException e) {
            fail(EGL_BAD_NATIVE_WINDOW);
            return EGL_NO_SURFACE;
        }
    }

    private static Object call(Object target, String method) throws ReflectiveOperationException {
        Method m = target.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig config, int[] attribList) {
        // The config is ignored here, where EGL rejects a config it does not know with
        // EGL_BAD_CONFIG.
        if (badDisplay(d))
            return EGL_NO_SURFACE;
        int width = 0, height = 0;
        for (int i = 0; attribList[i] != EGL_NONE; i += 2) {
            if (attribList[i] == EGL_WIDTH)
                width = attribList[i + 1];
            if (attribList[i] == EGL_HEIGHT)
                height = attribList[i + 1];
        }
        pbufferSurfaces++;
        return new Surface(width, height);
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig config, Object pixmap, int[] attribList) {
        fail(EGL_BAD_NATIVE_PIXMAP);
        return EGL_NO_SURFACE;
    }

    public boolean eglDestroySurface(EGLDisplay d, EGLSurface surface) {
        if (badDisplay(d))
            return false;
        if (!(surface instanceof Surface))
            return fail(EGL_BAD_SURFACE);
        destroyedSurfaces++;
        return true;
    }

    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext context) {
        if (badDisplay(d))
            return false;
        // Any surfaces are accepted with any context, where EGL answers EGL_BAD_MATCH when they do
        // not fit the context's config.
        if (context == EGL_NO_CONTEXT) {
            if (draw != EGL_NO_SURFACE || read != EGL_NO_SURFACE)
                return fail(EGL_BAD_MATCH);
        } else if (!(context instanceof Context)) {
            return fail(EGL_BAD_CONTEXT);
        } else if (!(draw instanceof Surface) || !(read instanceof Surface)) {
            return fail(EGL_BAD_SURFACE);
        }
        currentContext = context;
        currentDraw = draw;
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface surface) {
        if (badDisplay(d))
            return false;
        if (!(surface instanceof Surface))
            return fail(EGL_BAD_SURFACE);
        // A swap is only counted and presents nothing.
        swaps++;
        return true;
    }

    public boolean eglQuerySurface(EGLDisplay d, EGLSurface surface, int attribute, int[] value) {
        if (badDisplay(d))
            return false;
        if (!(surface instanceof Surface))
            return fail(EGL_BAD_SURFACE);
        // Only width and height are answered. EGL also answers EGL_CONFIG_ID and other surface
        // attributes, which fail here with EGL_BAD_ATTRIBUTE.
        if (attribute == EGL_WIDTH)
            value[0] = ((Surface) surface).width;
        else if (attribute == EGL_HEIGHT)
            value[0] = ((Surface) surface).height;
        else
            return fail(EGL_BAD_ATTRIBUTE);
        return true;
    }

    public boolean eglQueryContext(EGLDisplay d, EGLContext context, int attribute, int[] value) {
        // This always fails, where EGL answers EGL_CONFIG_ID and other context attributes.
        return fail(EGL_BAD_ATTRIBUTE);
    }

    public String eglQueryString(EGLDisplay d, int name) {
        return name == EGL_VENDOR ? "stand-in" : name == EGL_VERSION ? "1.4" : "";
    }

    public EGLContext eglGetCurrentContext() {
        return currentContext;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return currentContext == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : display;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        // readdraw is ignored, so the draw surface is returned even for EGL_READ.
        return currentDraw;
    }

    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface surface, Object pixmap) {
        return fail(EGL_BAD_NATIVE_PIXMAP);
    }

    public boolean eglReleaseThread() {
        currentContext = EGL_NO_CONTEXT;
        currentDraw = EGL_NO_SURFACE;
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
