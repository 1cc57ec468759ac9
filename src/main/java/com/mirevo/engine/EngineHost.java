/*
 * Hosts the native game engine on Android: the constructor loads the system and game native
 * libraries for the configured GL version and builds the native interface, setupGL lazily creates
 * the EGL display, config, context, a 4x4 pbuffer and the window surface, and renderFrame drives
 * update and draw and swaps buffers. setSurface and destroySurface follow the surface lifecycle,
 * keeping the pbuffer current while no window exists. Notification requests run against a bound
 * NotificationService, or wait in pendingTasks until NotificationConnection delivers it.
 * Integration managers are created once on first request from static factories, and asset lookups
 * resolve "any" suffixes through a per-instance existence cache.
 */
package com.mirevo.engine;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mirevo.AmazonFactory;
import com.mirevo.AmazonManager;
import com.mirevo.Checkable;
import com.mirevo.ComponentFactory;
import com.mirevo.SettingsFactory;
import com.mirevo.Snapshot;
import com.mirevo.SnapshotFactory;
import com.mirevo.TapjoyClient;
import com.mirevo.Token;
import com.mirevo.TokenFactory;
import com.mirevo.UrbanAirshipClient;
import com.mirevo.UrbanAirshipFactory;
import com.mirevo.engine.flurry.FlurryManagerFactory;
import com.mirevo.engine.flurry.PhobicFlurryManager;
import com.mirevo.engine.mopub.MoPubFactory;
import com.mirevo.engine.mopub.PhobicMoPubManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EngineHost {
  
  /**
   * Static factories shared by every host; each stays null until set (setFlurryFactory sets one),
   * and the matching getter throws through requireLibrary while it is null.
   */
  protected static SettingsFactory facebookFactory = null;
  protected static FlurryManagerFactory flurryFactory = null;
  protected static AmazonFactory amazonFactory = null;
  protected static UrbanAirshipFactory urbanAirshipFactory = null;
  protected static ComponentFactory tapjoyFactory = null;
  protected static MoPubFactory moPubFactory = null;
  protected static TokenFactory googleAnalyticsFactory = null;
  protected static SnapshotFactory googleGamesFactory = null;
  
  /**
   * Maps a canonical asset path to a Boolean existence result; assetExists adds entries and
   * nothing removes them, so each path is probed at most once per host.
   */
  private HashMap assetExistsCache = new HashMap();
  
  private SurfaceHolder surfaceHolder = null;
  /**
   * Depth and stencil needs from the last setupGL call; setSurface reuses them when it has to
   * build GL itself. They only steer the choice of eglConfig, which is made once.
   */
  private boolean needDepth = false;
  private boolean needStencil = false;
  /**
   * Read from the gl_version resource in the constructor; 1 and 2 are the only values accepted.
   */
  private int glVersion = 0;
  
  private EGL10 egl = null;
  private EGLConfig eglConfig = null;
  private EGLContext eglContext = null;
  private EGLDisplay eglDisplay = null;
  private EGLSurface windowSurface = null;
  /**
   * Offscreen surface made current while no window surface exists, so the context stays bound.
   */
  private EGLSurface pbufferSurface = null;
  /**
   * Surface last bound by makeCurrent, used to skip repeated eglMakeCurrent calls for the same
   * surface.
   */
  private EGLSurface currentSurface = null;

  /**
   * Set and cleared by NotificationConnection; while it is null, notification tasks are queued in
   * pendingTasks.
   */
  NotificationService notificationService = null;
  private ServiceConnection notificationConnection = null;

  /**
   * FIFO of Runnables waiting for the service; every access is synchronized on the queue itself,
   * and onServiceConnected drains it in order.
   */
  Queue pendingTasks = new LinkedList();

  AndroidActivity activity;
  private String appId;
  private String appKey;
  private PhobicNativeInterface nativeInterface;
  private String[] assetSuffixes;
  protected Checkable facebookManager = null;
  protected PhobicFlurryManager flurryManager = null;
  private AmazonManager amazonManager = null;
  private UrbanAirshipClient urbanAirshipManager = null;
  private TapjoyClient tapjoyManager = null;
  private PhobicMoPubManager moPubManager = null;
  private Token googleAnalyticsManager = null;
  private Snapshot googleGamesManager = null;
  private SharedPreferences sharedPreferences;
  private PhobicPreferences preferences;
  
  public EngineHost(AndroidActivity activity, String id, String key, String[] assetSuffixes) {
    this.activity = activity;
    appId = id;
    appKey = key;
    preferences = new PhobicPreferences(activity);
    this.assetSuffixes = assetSuffixes;
    
    // Private preferences of this activity, later handed to the manager built by
    // getFacebookManager.
    sharedPreferences = this.activity.getPreferences(Context.MODE_PRIVATE);

    // Load libraries and native code.
    try {
      // Required libraries go through loadLibrary, so one that cannot be found throws
      // UnsatisfiedLinkError, which the catch below rethrows as an InternalException naming both
      // CPU ABIs.
      loadLibrary("z");
      AppLog.appendHistory("AndroidApp() " + this);
      
      // Find and cache the GL version.
      glVersion = this.activity.getResources().getInteger(VersionResources.gl_version);
      AppLog.appendHistory("GL Version: " + glVersion);

      // Only versions 1 and 2 load a GL library; any other value throws InternalException, which
      // the catch does not handle, so it escapes the constructor.
      switch (glVersion) {
      case 1:
        loadLibrary("GLESv1_CM");
        break;
      case 2:
        loadLibrary("GLESv2");
        break;
      default:
        throw new InternalException("Unknown GL version");
      }
      
      loadLibrary("OpenSLES");
      
      loadLibrary("dl");
      loadLibrary("log");
      loadLibrary("pgame");

      // Optional integrations: each one is loaded if its Impl class is present,
      // otherwise it is logged and its features stay disabled.
      loadOptionalFactory("facebook.PhobicFacebookManager", "Facebook");
      
      loadOptionalFactory("flurry.PhobicFlurryManager", "Flurry");
      
      loadOptionalFactory("amazon.PhobicAmazonObserver", "Amazon");
      
      loadOptionalFactory("urbanairship.PhobicUrbanAirshipManager", "Urban Airship");
      
      loadOptionalFactory("tapjoy.PhobicTapjoyManager", "Tapjoy");
      
      loadOptionalFactory("mopub.PhobicMoPubManager", "MoPub");
      
      loadOptionalFactory("google.PhobicGoogleAnalyticsManager", "Google Analytics");
      
      loadOptionalFactory("googlegames.PhobicGoogleGamesManager", "Google Games");

      // Created last, once every required library has loaded, so a host that finished construction
      // always has a native interface.
      nativeInterface = new PhobicNativeInterface(this.activity, this, appId, appKey);
    } catch (UnsatisfiedLinkError e) {
      throw new InternalException("Link Error on CPU: " + Build.CPU_ABI + "," + Build.CPU_ABI2, e);
    }
  }
  
  /**
   * Maps an EGL error code to a short label for exception messages; codes without a case give
   * "Unknown error".
   */
  private String eglErrorString(int err) {
    String result = "Unknown error";
    switch (err) {
    case EGL10.EGL_SUCCESS:
      result = "Success";
      break;
    case EGL10.EGL_NOT_INITIALIZED:
      result = "Not initialized";
      break;
    case EGL10.EGL_BAD_ACCESS:
      result = "Bad access";
      break;
    case EGL10.EGL_BAD_ALLOC:
      result = "Bad alloc";
      break;
    case EGL10.EGL_BAD_ATTRIBUTE:
      result = "Bad attribute";
      break;
    case EGL10.EGL_BAD_CONFIG:
      result = "Bad config";
      break;
    case EGL10.EGL_BAD_CONTEXT:
      result = "Bad context";
      break;
    case EGL10.EGL_BAD_CURRENT_SURFACE:
      result = "Bad current surface";
      break;
    case EGL10.EGL_BAD_DISPLAY:
      result = "Bad display";
      break;
    case EGL10.EGL_BAD_MATCH:
      result = "Bad match";
      break;
    case EGL10.EGL_BAD_NATIVE_PIXMAP:
      result = "Bad native pixmap";
      break;
    case EGL10.EGL_BAD_NATIVE_WINDOW:
      result = "Bad native window";
      break;
    case EGL10.EGL_BAD_PARAMETER:
      result = "Bad parameter";
      break;
    case EGL10.EGL_BAD_SURFACE:
      result = "Bad surface";
      break;
    }
    return result;
  }

  /**
   * Queries one attribute and formats it as name and value, e.g. "Red Size: 8"; success is passed
   * as true, so only a pending EGL error makes checkEglError throw.
   */
  private String eglConfigAttribString(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig,
      int attr) {
    int[] value = new int[1];
    egl.eglGetConfigAttrib(eglDisplay, eglConfig, attr, value);
    checkEglError(true, "Couldn't get config attrib " + eglConfigAttribName(attr));
    return eglConfigAttribName(attr) + ": " + value[0];
  }

  /**
   * Installs the factory used by getFlurryManager for every host; a manager a host has already
   * created is kept.
   */
  public static void setFlurryFactory(FlurryManagerFactory factory) {
    flurryFactory = factory;
  }

  /**
   * Guards the manager getters: a null factory is logged and turned into InternalException before
   * anything dereferences it.
   */
  private void requireLibrary(Object factory, String name) {
    if (factory == null) {
      AppLog.logError("Call to " + name + " Manager without a valid " + name + " factory");
      throw new InternalException(name + " Library not linked");
    }
  }

  /**
   * Tries the normal library lookup first, then loads straight from the app's nativeLibraryDir,
   * e.g. name "log" becomes nativeLibraryDir + "/liblog.so". When optional is false the second
   * UnsatisfiedLinkError propagates; when true it is swallowed and the library stays unloaded.
   */
  private void loadNativeLibrary(String libraryName, boolean optional) {
    try {
      System.loadLibrary(libraryName);
    } catch (UnsatisfiedLinkError e) {
      try {
        System.load(activity.getApplicationInfo().nativeLibraryDir + "/lib" + libraryName + ".so");
      } catch (UnsatisfiedLinkError ule) {
        if (!optional) {
          throw ule;
        }
      }
    }
  }

  /**
   * Writes one verbose log line per config listing 21 attributes; eglConfigAttribString throws if
   * any query leaves an EGL error, which aborts setupGL.
   */
  private void logConfigs(EGL10 egl, EGLDisplay eglDisplay, EGLConfig[] configs) {
    int[] attributes = { EGL10.EGL_CONFIG_ID, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_BUFFER_SIZE, EGL10.EGL_RED_SIZE,
        EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE,
        EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE, EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_LEVEL,
        EGL10.EGL_MAX_PBUFFER_WIDTH, EGL10.EGL_MAX_PBUFFER_HEIGHT,
        EGL10.EGL_MAX_PBUFFER_PIXELS, EGL10.EGL_NATIVE_RENDERABLE,
        EGL10.EGL_NATIVE_VISUAL_ID, EGL10.EGL_NATIVE_VISUAL_TYPE, EGL10.EGL_RENDERABLE_TYPE,
        EGL10.EGL_SAMPLE_BUFFERS, EGL10.EGL_SAMPLES, EGL10.EGL_TRANSPARENT_TYPE };
    for (EGLConfig config : configs) {
      StringBuilder message = new StringBuilder();
      for (int attr : attributes) {
        message.append(eglConfigAttribString(egl, eglDisplay, config, attr) + " ");
      }
      AppLog.logVerbose(message);
    }
  }

  /**
   * Binds the shared context to surface for both draw and read, skipping the call when
   * currentSurface already matches; currentSurface changes only after checkEglError passes.
   */
  private void makeCurrent(EGLSurface surface) {
    if (surface != currentSurface) {
      checkEglError(egl.eglMakeCurrent(eglDisplay, surface, surface, eglContext),
          "Couldn't make context current");
      currentSurface = surface;
    }
  }

  /**
   * The pending EGL error is read first (eglGetError also resets it to EGL_SUCCESS), so a real
   * error code wins over the success flag; either failure prints a stack trace, then throws a new
   * EglException that carries the code only in the first case.
   */
  private void checkEglError(boolean success, String message) {
    int code = egl.eglGetError();
    if (code != EGL10.EGL_SUCCESS) {
      new EglException((message + ": " + eglErrorString(code)), code).printStackTrace();
      throw new EglException(message + ": " + eglErrorString(code), code);
    }
    if (!success) {
      new EglException(message).printStackTrace();
      throw new EglException(message);
    }
  }

  /**
   * Display names for the attributes logged by logConfigs; an attribute without a case, such as
   * EGL_RENDERABLE_TYPE, is named "Unknown".
   */
  private String eglConfigAttribName(int attr) {
    String result = "Unknown";
    switch (attr) {
    case EGL10.EGL_BUFFER_SIZE:
      result = "Buffer Size";
      break;
    case EGL10.EGL_ALPHA_SIZE:
      result = "Alpha Size";
      break;
    case EGL10.EGL_BLUE_SIZE:
      result = "Blue Size";
      break;
    case EGL10.EGL_GREEN_SIZE:
      result = "Green Size";
      break;
    case EGL10.EGL_RED_SIZE:
      result = "Red Size";
      break;
    case EGL10.EGL_DEPTH_SIZE:
      result = "Depth Size";
      break;
    case EGL10.EGL_STENCIL_SIZE:
      result = "Stencil Size";
      break;
    case EGL10.EGL_CONFIG_CAVEAT:
      result = "Config Caveat";
      break;
    case EGL10.EGL_CONFIG_ID:
      result = "Config Id";
      break;
    case EGL10.EGL_LEVEL:
      result = "Framebuffer Level";
      break;
    case EGL10.EGL_MAX_PBUFFER_HEIGHT:
      result = "Max PBuffer Height";
      break;
    case EGL10.EGL_MAX_PBUFFER_PIXELS:
      result = "Max PBuffer Pixels";
      break;
    case EGL10.EGL_MAX_PBUFFER_WIDTH:
      result = "Max PBuffer Width";
      break;
    case EGL10.EGL_NATIVE_RENDERABLE:
      result = "Native Renderable";
      break;
    case EGL10.EGL_NATIVE_VISUAL_ID:
      result = "Native Visual Id";
      break;
    case EGL10.EGL_NATIVE_VISUAL_TYPE:
      result = "Native Visual Type";
      break;
    case EGL10.EGL_SAMPLES:
      result = "Samples";
      break;
    case EGL10.EGL_SAMPLE_BUFFERS:
      result = "Sample Buffers";
      break;
    case EGL10.EGL_SURFACE_TYPE:
      result = "Surface Type";
      break;
    case EGL10.EGL_TRANSPARENT_TYPE:
      result = "Transparent Type";
      break;
    }
    return result;
  }

  /**
   * Class.forName loads and initializes the class, so any static initializer in it runs; e.g.
   * "flurry.PhobicFlurryManager" looks up com.mirevo.engine.flurry.PhobicFlurryManagerImpl. A
   * ClassNotFoundException only produces debug logs.
   */
  private void loadOptionalFactory(String libraryName, String friendlyName) {
    try {
      Class.forName("com.mirevo.engine." + libraryName + "Impl");
      AppLog.logDebug("Loaded " + friendlyName);
    } catch (ClassNotFoundException e) {
      AppLog.logDebug("No " + friendlyName + " factory, " + friendlyName + " features will be disabled");
      AppLog.logDebug("If desired please make sure the base project references the Nimbus " + friendlyName + " library");
    }
  }

  /**
   * getCanonicalPath resolves "." and ".." and returns an absolute path; dropping its first
   * character removes the leading "/", e.g. "/a/b.png" becomes "a/b.png". On IOException the name
   * is returned as given.
   */
  private String canonicalAssetPath(String assetName) {
    try {
      File file = new File(assetName);
      assetName = file.getCanonicalPath().substring(1);
    } catch (IOException e) {
    }
    return assetName;
  }

  /**
   * Required load: a library missing from both lookup paths throws UnsatisfiedLinkError.
   */
  private void loadLibrary(String name) {
    loadNativeLibrary(name, false);
  }

  /**
   * Lazily creates one manager per host; propertyKey is used only on the first call, and later
   * calls return the existing instance whatever key they pass.
   */
  public Token getGoogleAnalyticsManager(String propertyKey) {
    requireLibrary(googleAnalyticsFactory, "Google Analytics");
    if (googleAnalyticsManager == null) {
      googleAnalyticsManager = googleAnalyticsFactory.createToken(activity, propertyKey);
    }
    return googleAnalyticsManager;
  }

  /**
   * Same lazy pattern: sessionTag only matters when the manager is first created.
   */
  public PhobicFlurryManager getFlurryManager(String sessionTag) {
    requireLibrary(flurryFactory, "Flurry");
    if (flurryManager == null) {
      flurryManager = flurryFactory.createManager(activity, sessionTag);
    }
    return flurryManager;
  }
  
  /**
   * loginImmediately and readOnly take effect only when the manager is first created.
   */
  public Checkable getFacebookManager(boolean loginImmediately, boolean readOnly) {
    requireLibrary(facebookFactory, "Facebook");
    if (facebookManager == null) {
      facebookManager = facebookFactory.create(activity, sharedPreferences, loginImmediately,
          readOnly);
    }
    return facebookManager;
  }

  /**
   * The holder is stored even when its surface is not usable yet; GL is set up only for a valid
   * surface and only if no window surface exists, reusing the last depth and stencil choice. An
   * EGL_BAD_NATIVE_WINDOW failure returns without notifying native code, other EglExceptions
   * propagate, and a null holder just clears the field.
   */
  public void setSurface(SurfaceHolder surfaceHolder) {
    this.surfaceHolder = surfaceHolder;

    if ((this.surfaceHolder != null) && (this.surfaceHolder.getSurface() != null) && this.surfaceHolder.getSurface().isValid()) {
      if (windowSurface == null) {
        try {
          setupGL(needDepth, needStencil);
        } catch (EglException ex) {
          if (ex.getErrorCode() == EGL10.EGL_BAD_NATIVE_WINDOW) {
            return;
          }
          throw ex;
        }
      }
      nativeInterface.surfaceCreated();
    }
  }

  public void applyViewGroup(ViewGroup group) {
    preferences.applyTo(group);
  }

  public void applyRadioGroup(RadioGroup group, String[] names, int defaultSelect, String key) {
    preferences.bindRadioGroup(group, names, defaultSelect, key);
  }
  
  /**
   * While the service is unbound the task is queued, the service is started once per connection
   * object, and a bind is requested on every such call; NotificationConnection runs the queue when
   * a bind completes. delay reaches NotificationTask unchanged.
   */
  public void scheduleNotification(String[] tags, String message, long delay) {
    AppLog.appendHistory("Scheduling notification '" + message + "'");
    Runnable postNotification = new NotificationTask(this, tags, message, delay);
    if (notificationService == null) {
      synchronized(pendingTasks) {
        pendingTasks.add(postNotification);
      }
      if (notificationConnection == null) {
        notificationConnection = new NotificationConnection(this);
        AppLog.appendHistory("Trying to start Nimbus Notification Service");
        activity.startService(new Intent(activity, NotificationService.class));
      }
      AppLog.appendHistory("Trying to bind to Nimbus Notification Service");
      activity.bindService(new Intent(activity, NotificationService.class), notificationConnection, Context.BIND_AUTO_CREATE);
    } else {
      postNotification.run();
    }
  }
  
  /**
   * Returns false without reaching requireLibrary when no factory is set; otherwise it may create
   * the manager with both flags false, then asks whether it is enabled.
   */
  public boolean isFacebookLoggedIn() {
    return facebookFactory != null && getFacebookManager(false, false).isEnabled();
  }
  
  /**
   * The first call creates the manager from the activity alone; later calls return that instance.
   */
  public AmazonManager getAmazonManager() {
    requireLibrary(amazonFactory, "Amazon");
    if (amazonManager == null) {
      amazonManager = amazonFactory.createManager(activity);
    }
    return amazonManager;
  }
  
  /**
   * key and secret are used only when the manager is first created.
   */
  public TapjoyClient getTapjoyManager(String key, String secret) {
    requireLibrary(tapjoyFactory, "Tapjoy");
    if (tapjoyManager == null) {
      tapjoyManager = tapjoyFactory.createComponent(activity, key, secret);
    }
    return tapjoyManager;
  }
  
  /**
   * Each stage runs only while its object is still null, so a later call (e.g. after
   * destroySurface and a new setSurface) rebuilds just the window surface and reuses display,
   * config, context and pbuffer. depth and stencil are recorded even when the config already
   * exists, but then they do not change it.
   */
  public void setupGL(boolean depth, boolean stencil) {
    needDepth = depth;
    needStencil = stencil;
    if (egl == null) {
      egl = (EGL10) EGLContext.getEGL();
    }

    if (eglDisplay == null) {
      eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
      checkEglError(eglDisplay != EGL10.EGL_NO_DISPLAY, "Couldn't get EGL display");
      int[] version = new int[2];
      // eglInitialize fills version with the major and minor numbers, logged as e.g. "Got EGL
      // v1.4".
      checkEglError(egl.eglInitialize(eglDisplay, version), "Couldn't get EGL");
      AppLog.appendHistory("Got EGL v" + version[0]+"."+version[1]);
    }

    if (eglConfig == null) {
      int[] numConfigs = new int[1];
      // Requests 8-bit RGBA with no caveat, renderable by ES2 when glVersion is at least 2 and by
      // ES1 otherwise; depth and stencil are filtered afterwards.
      int[] configSpec = { 
        EGL10.EGL_RENDERABLE_TYPE, (glVersion >= 2) ? EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES_BIT,
          EGL10.EGL_BLUE_SIZE, 8,
          EGL10.EGL_GREEN_SIZE, 8, 
          EGL10.EGL_RED_SIZE, 8, 
          EGL10.EGL_ALPHA_SIZE, 8, 
          EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_NONE, 
          EGL10.EGL_NONE 
      };

      // The first call, with a null array, only counts matches; the second fills an array of
      // exactly that size. Zero matches fails through checkEglError.
      egl.eglChooseConfig(eglDisplay, configSpec, null, 0, numConfigs);
      checkEglError(numConfigs[0] != 0, "Couldn't get EGL configs");

      EGLConfig[] configs = new EGLConfig[numConfigs[0]];

      AppLog.appendHistory("Got " + numConfigs[0] + " configs");

      egl.eglChooseConfig(eglDisplay, configSpec, configs, numConfigs[0], numConfigs);

      logConfigs(egl, eglDisplay, configs);

      // Take the first config whose depth and stencil buffers match what was asked for.
      for (EGLConfig config : configs) {
        int[] depthSize = new int[1];
        int[] stencilSize = new int[1];

        egl.eglGetConfigAttrib(eglDisplay, config, EGL10.EGL_DEPTH_SIZE, depthSize);
        egl.eglGetConfigAttrib(eglDisplay, config, EGL10.EGL_STENCIL_SIZE, stencilSize);
        // A config matches only if both depth and stencil presence equal what was asked: with
        // depth true and stencil false, depth 24/stencil 8 is skipped and depth 16/stencil 0 is
        // taken. The first match in EGL's returned order wins.
        if ((needDepth && depthSize[0] == 0) || (!needDepth && depthSize[0] != 0)
            || (needStencil && stencilSize[0] == 0) || (!needStencil && stencilSize[0] != 0)) {
          continue;
        }
        eglConfig = config;
        break;
      }
      checkEglError(eglConfig != null, "Couldn't find matching EGL configuration");
    }

    if (eglContext == null) {
      // ES2 contexts need EGL_CONTEXT_CLIENT_VERSION 2; for version 1 a null attribute list leaves
      // EGL's default client version of 1.
      int[] attrib_list = (glVersion == 2) ? new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE } : null;
      eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
      checkEglError(eglContext != null, "Couldn't get EGL context");
      AppLog.appendHistory("Made new EGLContext");
    }

    // Built only when setSurface supplied a holder; candidateSurface reaches the field only after
    // the check passes, so a failure leaves windowSurface null for a later retry.
    if (windowSurface == null && surfaceHolder != null) {
      int[] surfaceAttribs = { EGL10.EGL_NONE };
      AppLog.appendHistory("mSurface = " + surfaceHolder + "," + this);
      EGLSurface candidateSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceHolder, surfaceAttribs);
      checkEglError(candidateSurface != null, "Couldn't get EGL surface");
      windowSurface = candidateSurface;
      AppLog.appendHistory("Made new EGLSurface");
    }

    if (pbufferSurface == null) {
      // The 4x4 pbuffer is made current at once so the context is usable before any window exists;
      // destroySurface falls back to it.
      EGLSurface surface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, new int[]{ EGL10.EGL_HEIGHT, 4, EGL10.EGL_WIDTH, 4, EGL10.EGL_NONE });
      checkEglError(surface != null, "Couldn't get EGL PBuffer");
      pbufferSurface = surface;
      makeCurrent(pbufferSurface);
      AppLog.appendHistory("Made new EGLPSurface");
    }
    
    // When present, the window surface replaces the pbuffer as current, so the clear below and
    // later drawing go to the screen.
    if (windowSurface != null) {
      makeCurrent(windowSurface);
    }

    // The clear runs on whichever surface is current now; versions other than 1 or 2 throw,
    // matching the constructor's check.
    if (glVersion == 1) {
      GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
    } else if (glVersion == 2) {
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    } else {
      throw new InternalException("Unrecognized GL version: " + glVersion);
    }

    AppLog.appendHistory("setupGL successful");
  }
  
  public UrbanAirshipClient getUrbanAirshipManager() {
    requireLibrary(urbanAirshipFactory, "Urban Airship");
    if (urbanAirshipManager == null) {
      urbanAirshipManager = urbanAirshipFactory.createManager(activity);
    }
    return urbanAirshipManager;
  }
  
  /**
   * The canonical path needs at least three characters, or substring throws. E.g. "tex.any" with
   * suffixes {"png", "jpg"} probes "tex.png" then "tex.jpg" and opens the first that exists; if
   * neither exists, "tex.any" itself is opened.
   */
  public InputStream openAsset(String path) throws IOException {
    path = canonicalAssetPath(path);
    int pathLen = path.length();
    // A path ending in "any" resolves to the first existing variant with one of the asset suffixes.
    if (path.substring(pathLen-3).compareTo("any") == 0) {
      for (String suffix : assetSuffixes) {
        if (assetExists(path.substring(0, pathLen-3) + suffix)) {
          path = path.substring(0, pathLen-3) + suffix;
          break;
        }
      }
    }
    return activity.getAssets().open(path);
  }
  
  /**
   * Same suffix resolution as openAsset, ending in AssetManager.openFd instead of open.
   */
  public AssetFileDescriptor openAssetFd(String path) throws IOException {
    path = canonicalAssetPath(path);
    int pathLen = path.length();
    if (path.substring(pathLen-3).compareTo("any") == 0) {
      for (String suffix : assetSuffixes) {
        if (assetExists(path.substring(0, pathLen-3) + suffix)) {
          path = path.substring(0, pathLen-3) + suffix;
          break;
        }
      }
    }
    return activity.getAssets().openFd(path);
  }
  
  public PhobicMoPubManager getMoPubManager() {
    requireLibrary(moPubFactory, "MoPub");
    if (moPubManager == null) {
      moPubManager = moPubFactory.createManager(activity);
    }
    return moPubManager;
  }
  
  public Snapshot getGoogleGamesManager() {
    requireLibrary(googleGamesFactory, "Google Games");
    if (googleGamesManager == null) {
      googleGamesManager = googleGamesFactory.createSnapshot(activity);
    }
    return googleGamesManager;
  }
  
  /**
   * Results are cached under the canonical path, false ones included. An "any" path is true when
   * some suffixed variant exists, found by recursive calls that cache each variant too; any other
   * path is probed by opening and closing it, and an IOException means absent.
   */
  public boolean assetExists(String path) {
    path = canonicalAssetPath(path);
    int pathLen = path.length();
    
    boolean result = true;
    
    if (!assetExistsCache.containsKey(path)) {
      if (path.substring(pathLen-3).compareTo("any") == 0) {
        result = false;
        for (String suffix : assetSuffixes) {
          if (assetExists(path.substring(0, pathLen-3) + suffix)) {
            result = true;
            break;
          }
        }
      } else {
        try {
          activity.getAssets().open(path).close();
        } catch (IOException e) {
          result = false;
        }
      }
      assetExistsCache.put(path, result);
    }
    
    return (Boolean) assetExistsCache.get(path);
  }

  public PhobicNativeInterface getNativeInterface() {
    return nativeInterface;
  }
  
  /**
   * Unlike scheduleNotification, this only queues while the service is missing and never starts or
   * binds it, so the cancel waits for a bind begun elsewhere.
   */
  public void cancelNotification(String tag) {
    Runnable cancelNotification = new CancelNotificationTask(this, tag);
    if (notificationService == null) {
      synchronized(pendingTasks) {
        pendingTasks.add(cancelNotification);
      }
    } else {
      cancelNotification.run();
    }
  }

  /**
   * Order: destroy the manager from getMoPubManager if one exists, unbind the notification
   * service, then detach the context from all surfaces before destroying the context and the
   * pbuffer.
   */
  public void releaseEgl() {
    if (moPubManager != null) {
      moPubManager.destroy();
    }
    
    if (notificationConnection != null) {
      activity.unbindService(notificationConnection);
    }
    notificationConnection = null;

    if ((egl != null) && (eglDisplay != null)) {
      // Each EGL step throws EglException on failure, which skips the remaining teardown.
      checkEglError(egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
          EGL10.EGL_NO_CONTEXT), "Couldn't release context");
      if (eglContext != null) {
        checkEglError(egl.eglDestroyContext(eglDisplay, eglContext), "Couldn't destroy context");
      }
      if (pbufferSurface != null) {
        checkEglError(egl.eglDestroySurface(eglDisplay, pbufferSurface),
            "Couldn't destroy offscreen surface");
      }
    }
  }

  /**
   * After destroying the window surface the pbuffer becomes current again, so the context stays
   * bound without a window; clearing the holder stops setupGL from building a window surface until
   * setSurface supplies a new one, and native code is told last.
   */
  public void destroySurface() {
    if (windowSurface != null) {
      egl.eglDestroySurface(eglDisplay, windowSurface);
      windowSurface = null;
      makeCurrent(pbufferSurface);
    }
    surfaceHolder = null;
    if (nativeInterface != null) {
      nativeInterface.surfaceDestroyed();
    }
  }

  /**
   * Does nothing without a window surface. When update returns false the thread sleeps 1 ms
   * instead of drawing; otherwise buffers are swapped only if drawFrame returns true. An interrupt
   * during the sleep is ignored.
   */
  public void renderFrame() {
    if (windowSurface != null) {
      if (!nativeInterface.update()) {
        try {
          Thread.sleep(1);
        } catch (InterruptedException e) {
        }
      } else if (nativeInterface.drawFrame()) {
        egl.eglSwapBuffers(eglDisplay, windowSurface);
      }
    }
  }

  /**
   * Queued like cancelNotification while the service is missing; it does not bind the service
   * itself.
   */
  public void clearNotifications() {
    Runnable clearNotifications = new ClearNotificationsTask(this);
    if (notificationService == null) {
      synchronized(pendingTasks) {
        pendingTasks.add(clearNotifications);
      }
    } else {
      clearNotifications.run();
    }
  }
}
