/*
 * Stand-in for the hidden framework interface android.content.pm.IPackageInstallObserver, which
 * the SDKs this builds against no longer carry (only IPackageInstallObserver2). The app's
 * PackageInstallObserver implements it for the system-install path.
 */
package android.content.pm;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
