package garvera;

import app.sync.DreamsSyncResponse;

/**
 * Gets the server's answer to a dream sync (SyncTaskAll); null when no answer came.
 */
public interface ResponseCallback {
    void onStatus(String info);

    void onResponse(DreamsSyncResponse response);
}
