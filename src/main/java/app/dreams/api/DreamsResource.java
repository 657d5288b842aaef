package app.dreams.api;

import app.sync.DreamsListPayload;
import app.sync.SketchListPayload;

/**
 * Creates the requests for the "dreams" methods. Each request is initialized by the client before
 * it is returned, so callers only set options and execute.
 */
public class DreamsResource {
    final ApiService client;

    public DreamsResource(ApiService client) {
        this.client = client;
    }

    /**
     * Create a request for the method "dreams.askIfUser".
     *
     * @return the request
     */
    public AskIfUserRequest askIfUser() throws java.io.IOException {
        AskIfUserRequest r = new AskIfUserRequest(this);
        // Applies the client's request initializer. Without it, the request would miss settings
        // shared by every call.
        client.initialize(r);
        return r;
    }

    /**
     * Create a request for the method "dreams.createUser".
     *
     * @return the request
     */
    public CreateUserRequest createUser(Boolean genderIsMale, Long birthday, Boolean hasEverHadALucidDreamBeforeThisApp) throws java.io.IOException {
        // Null arguments throw here, before initialize runs.
        CreateUserRequest r = new CreateUserRequest(this, genderIsMale, birthday, hasEverHadALucidDreamBeforeThisApp);
        client.initialize(r);
        return r;
    }

    /**
     * Create a request for the method "dreams.syncDreams".
     *
     * @param content the {@link DreamsListPayload}
     * @return the request
     */
    public SyncDreamsRequest syncDreams(DreamsListPayload content) throws java.io.IOException {
        SyncDreamsRequest r = new SyncDreamsRequest(this, content);
        client.initialize(r);
        return r;
    }

    /**
     * Create a request for the method "dreams.syncSketches".
     *
     * @param content the {@link SketchListPayload}
     * @return the request
     */
    public SyncSketchesRequest syncSketches(SketchListPayload content) throws java.io.IOException {
        SyncSketchesRequest r = new SyncSketchesRequest(this, content);
        client.initialize(r);
        return r;
    }
}
