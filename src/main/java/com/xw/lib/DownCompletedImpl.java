/*
 * Base for result callbacks that also carries a force-install flag, which stays false until
 * setForceInstall changes it.
 */
package com.xw.lib;

public abstract class DownCompletedImpl implements  ProcessResultCallback {

    private boolean isForceInstall = false;

    public void setForceInstall(boolean forceInstall) {
        isForceInstall = forceInstall;
    }

    public boolean isForceInstall() {
        return isForceInstall;
    }
}
