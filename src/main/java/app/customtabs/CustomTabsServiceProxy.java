/*
 * Client-side proxy that turns each CustomTabsService call into a Binder transaction on the
 * wrapped IBinder. Each method obtains two parcels, writes the interface token and the arguments,
 * and transacts. It then reads any remote exception and an int that is nonzero for true. If
 * transact returns false and a default implementation is set, the call goes to that implementation
 * instead.
 */
package app.customtabs;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class CustomTabsServiceProxy implements CustomTabsService {
    /**
     * Optional fallback shared by every proxy and read through
     * CustomTabsServiceStub.getDefaultImpl; it stays null unless something assigns it.
     */
    public static CustomTabsService defaultImpl;
    private IBinder binder;

    CustomTabsServiceProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    @Override
    public boolean newSession(CustomTabsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The receiving stub checks this descriptor token before it reads any arguments, so
            // the two must match.
            data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            IBinder iBinder = null;
            if (callback != null) {
                iBinder = callback.asBinder();
            }
            // A null callback is written as a null binder, so the service receives no callback
            // object.
            data.writeStrongBinder(iBinder);
            // The transaction code selects the remote method and must match the code the service
            // dispatches on.
            if (!this.binder.transact(3, data, reply, 0) && CustomTabsServiceStub.getDefaultImpl() != null) {
                return CustomTabsServiceStub.getDefaultImpl().newSession(callback);
            }
            // Rethrows any exception the remote side wrote into the reply, before the result int
            // is read.
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            // Both parcels go back to the pool on every path, including the default-impl return
            // and thrown exceptions.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean warmup(long flags) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            data.writeLong(flags);
            if (!this.binder.transact(2, data, reply, 0) && CustomTabsServiceStub.getDefaultImpl() != null) {
                return CustomTabsServiceStub.getDefaultImpl().warmup(flags);
            }
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean mayLaunchUrl(CustomTabsCallback callback, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            IBinder iBinder = null;
            if (callback != null) {
                iBinder = callback.asBinder();
            }
            data.writeStrongBinder(iBinder);
            // A flag of 1 comes before the bundle and a 0 stands in for a null bundle, so the
            // receiver knows whether to unparcel a Bundle.
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            if (!this.binder.transact(10, data, reply, 0) && CustomTabsServiceStub.getDefaultImpl() != null) {
                return CustomTabsServiceStub.getDefaultImpl().mayLaunchUrl(callback, bundle);
            }
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
