/*
 * Single-method callback that receives a progress value as a float.
 */
package com.dorvavo.magclonerbase.pm.listeners;

public interface ProgressListener {
    void onProgressChanged(float progress);
}
