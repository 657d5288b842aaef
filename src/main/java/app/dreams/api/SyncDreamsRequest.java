/*
 * Builds a POST call to dreams.syncDreams whose JSON body is the given DreamsListPayload, and the
 * reply is parsed into a DreamsSyncResponse. The covariant set keeps chained parameter calls typed
 * as this class.
 */
package app.dreams.api;

import app.sync.DreamsListPayload;
import app.sync.DreamsSyncResponse;

public class SyncDreamsRequest
        extends AbstractDreamsRequest<DreamsSyncResponse> {
    final DreamsResource resource;

    protected SyncDreamsRequest(DreamsResource resource, DreamsListPayload content) {
        super(resource.client, "POST", "dreams.syncDreams", content, DreamsSyncResponse.class);
        this.resource = resource;
    }

    @Override
    public SyncDreamsRequest set(String parameterName, Object value) {
        return (SyncDreamsRequest) super.set(parameterName, value);
    }
}
