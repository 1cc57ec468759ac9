/*
 * EGL failure carrying an EGL error code; it stays EGL_SUCCESS when only a message is given.
 */
package com.mirevo.engine;

import javax.microedition.khronos.egl.EGL10;

class EglException extends InternalException {

  private int errorCode = EGL10.EGL_SUCCESS;

  public EglException(String message) {
    super(message);
  }
  /**
   * setSurface reads this code to recognise EGL_BAD_NATIVE_WINDOW and return quietly instead of
   * propagating.
   */
  public EglException(String message, int errorCode) {
    super(message);
    this.errorCode = errorCode;
  }
  public int getErrorCode() {
    return errorCode;
  }
}
