/*
 * Declares the callbacks a Custom Tabs service can make back to a client session; each takes an
 * extras Bundle, and only extraCallbackWithResult returns one.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Bundle;
import android.os.IInterface;

public interface CustomTabsCallback extends IInterface {
    void extraCallback(String name, Bundle bundle);

    Bundle extraCallbackWithResult(String name, Bundle bundle);

    void onMessageChannelReady(Bundle bundle);

    void onNavigationEvent(int event, Bundle bundle);

    void onPostMessage(String message, Bundle bundle);

    void onRelationshipValidationResult(int relation, Uri uri, boolean result, Bundle bundle);
}
