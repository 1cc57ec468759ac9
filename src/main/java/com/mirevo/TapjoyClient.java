package com.mirevo;

/**
 * Marker interface with no members; ComponentFactory is the source of instances.
 */
public interface TapjoyClient {}
