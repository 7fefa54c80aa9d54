/*
 * Binder callback handed to the hidden installPackage call; its empty body discards every result.
 */
package com.xw.lib.install;

import android.content.pm.IPackageInstallObserver;
import android.os.RemoteException;

public class PackageInstallObserver extends IPackageInstallObserver.Stub {
    @Override
    public void packageInstalled(String packageName, int returnCode) throws RemoteException {
    }
}
