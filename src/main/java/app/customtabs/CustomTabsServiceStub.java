/*
 * Service-side base that turns a raw IBinder into a CustomTabsService and prefers an in-process
 * object over a proxy.
 */
package app.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {
    public static CustomTabsService getDefaultImpl() {
        return CustomTabsServiceProxy.defaultImpl;
    }

    public CustomTabsServiceStub() {
    }

    /**
     * Returns null for a null binder. If the binder lives in this process and implements the
     * interface, it returns that local object. Otherwise it returns a new CustomTabsServiceProxy.
     */
    public static CustomTabsService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
        if (queryLocalInterface != null && (queryLocalInterface instanceof CustomTabsService)) {
            return (CustomTabsService) queryLocalInterface;
        }
        return new CustomTabsServiceProxy(binder);
    }
}
