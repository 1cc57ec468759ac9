package com.mirevo;

/**
 * Marker interface with no members; AmazonFactory is the source of instances.
 */
public interface AmazonManager {}
