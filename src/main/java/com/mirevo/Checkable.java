/*
 * Declares an object that can report whether it is enabled.
 */
package com.mirevo;

public interface Checkable {
    public boolean isEnabled();
}
