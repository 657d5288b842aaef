/*
 * Builds a POST call to dreams.syncSketches whose JSON body is the given SketchListPayload, and
 * the reply is parsed into a SketchSyncResponse. The covariant set keeps chained parameter calls
 * typed as this class.
 */
package app.dreams.api;

import app.sync.SketchListPayload;
import app.sync.SketchSyncResponse;

public class SyncSketchesRequest
        extends AbstractDreamsRequest<SketchSyncResponse> {
    final DreamsResource resource;

    protected SyncSketchesRequest(DreamsResource resource, SketchListPayload content) {
        super(resource.client, "POST", "dreams.syncSketches", content, SketchSyncResponse.class);
        this.resource = resource;
    }

    @Override
    public SyncSketchesRequest set(String parameterName, Object value) {
        return (SyncSketchesRequest) super.set(parameterName, value);
    }
}
