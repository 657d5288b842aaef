/*
 * Builds a GET call to dreams.createUser that sends the gender flag, birthday and earlier lucid
 * dream flag as query parameters taken from its @Key fields. The reply is parsed into a
 * StatusResponse. DreamsResource.createUser constructs it and then has the client initialize it.
 */
package app.dreams.api;

import app.sync.StatusResponse;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

public class CreateUserRequest
        extends AbstractDreamsRequest<StatusResponse> {
    final DreamsResource resource;
    @Key
    private java.lang.Boolean hasEverHadALucidDreamBeforeThisApp;
    @Key
    private java.lang.Long birthday;
    @Key
    private java.lang.Boolean genderIsMale;

    /**
     * All three values are required. A null argument makes Preconditions.checkNotNull throw a
     * NullPointerException that names the missing parameter, so no request object is created.
     */
    protected CreateUserRequest(DreamsResource resource, Boolean genderIsMale,
                                Long birthday, Boolean hasEverHadALucidDreamBeforeThisApp) {
        super(resource.client, "GET", "dreams.createUser", null, StatusResponse.class);
        this.resource = resource;
        this.genderIsMale = Preconditions.checkNotNull(genderIsMale, "Required parameter " + "genderIsMale" + " must be specified.");
        this.birthday = Preconditions.checkNotNull(birthday, "Required parameter " + "birthday" + " must be specified.");
        this.hasEverHadALucidDreamBeforeThisApp = Preconditions.checkNotNull(hasEverHadALucidDreamBeforeThisApp, "Required parameter " + "hasEverHadALucidDreamBeforeThisApp" + " must be specified.");
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
        return super.buildHttpRequestUsingHead();
    }

    /**
     * Returns this type so chained parameter calls stay typed as CreateUserRequest.
     */
    @Override
    public CreateUserRequest set(String parameterName, Object value) {
        return (CreateUserRequest) super.set(parameterName, value);
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
        return super.executeUsingHead();
    }
}
