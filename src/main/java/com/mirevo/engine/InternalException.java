/*
 * An unchecked exception that writes its message to the app log history when one is given and logs
 * any cause at verbose level, all during construction, so each one leaves a log trace even if it
 * is caught.
 */
package com.mirevo.engine;

public class InternalException extends RuntimeException {
    private static final long serialVersionUID = 332261737611170645L;

    /** Constructor **/
    public InternalException(String msg) {
        super(msg);
        AppLog.appendHistory(msg);
    }

    /** Constructor **/
    public InternalException(String msg, Throwable th) {
        super(msg, th);
        AppLog.appendHistory(msg);
        AppLog.logVerbose(th);
    }

    /** Constructor **/
    public InternalException(Throwable th) {
        super(th);
        AppLog.logVerbose(th);
    }
}
