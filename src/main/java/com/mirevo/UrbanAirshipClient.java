package com.mirevo;

/**
 * Marker interface with no members; UrbanAirshipFactory is the source of instances.
 */
public interface UrbanAirshipClient {}
