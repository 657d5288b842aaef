/*
 * Declares the service operations a client calls over Binder; each returns a success flag and can
 * throw RemoteException when the remote call fails.
 */
package app.customtabs;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {
    boolean mayLaunchUrl(CustomTabsCallback customTabsCallback, Bundle bundle) throws RemoteException;

    boolean newSession(CustomTabsCallback customTabsCallback) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;
}
