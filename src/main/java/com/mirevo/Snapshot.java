/*
 * An empty marker interface; SnapshotFactory.createSnapshot returns instances of it.
 */
package com.mirevo;

public interface Snapshot {}
