/*
 * Builds a Snapshot for a given AndroidActivity through one method.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface SnapshotFactory {
    public Snapshot createSnapshot(AndroidActivity activity);
}
