/*
 * Adapts a Handler to the Executor interface, posting each command to the handler's thread after
 * passing it through HandlerWrapper.
 */
package compat;

import android.os.Handler;

import util.HandlerWrapper;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

class HandlerExecutor implements Executor {
    private final Handler handler;

    HandlerExecutor(Handler handler) {
        this.handler = HandlerWrapper.wrapHandler(handler);
    }

    @Override
    public void execute(Runnable command) {
        // Handler.post returns false when its looper is exiting; that becomes the
        // RejectedExecutionException the Executor contract allows.
        if (!this.handler.post(HandlerWrapper.wrapRunnable(command))) {
            throw new RejectedExecutionException(this.handler + " is shutting down");
        }
    }
}
