/*
 * Creates a Handler whose posted messages are asynchronous, bypassing synchronization barriers.
 */
package compat;

import android.os.Handler;
import android.os.Looper;

class HandlerCompat {
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
