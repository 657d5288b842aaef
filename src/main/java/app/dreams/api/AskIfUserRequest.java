/*
 * Builds a GET call with no body to the dreams.askIfUser method, and the JSON reply is parsed into
 * a UserStatusResponse. DreamsResource.askIfUser creates it and then has the client initialize it.
 */
package app.dreams.api;

import app.sync.UserStatusResponse;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;

import java.io.IOException;

public class AskIfUserRequest
        extends AbstractDreamsRequest<UserStatusResponse> {
    final DreamsResource resource;

    protected AskIfUserRequest(DreamsResource resource) {
        super(resource.client, "GET", "dreams.askIfUser", null, UserStatusResponse.class);
        this.resource = resource;
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
        return super.buildHttpRequestUsingHead();
    }

    /**
     * Returns this type so chained parameter calls stay typed as AskIfUserRequest.
     */
    @Override
    public AskIfUserRequest set(String parameterName, Object value) {
        return (AskIfUserRequest) super.set(parameterName, value);
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
        return super.executeUsingHead();
    }
}
