/*
 * Exposes a Handler as an Executor by wrapping it in HandlerExecutor.
 */
package compat;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class ExecutorCompat {
    public static Executor createExecutor(Handler handler) {
        return new HandlerExecutor(handler);
    }
}
