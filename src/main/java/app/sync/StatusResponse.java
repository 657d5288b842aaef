package app.sync;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * JSON model for a status reply. Fields map by name; unknown keys stay reachable through
 * GenericJson.
 */
public final class StatusResponse extends GenericJson {
    @Key
    private String errorMessage;
    @Key
    private Boolean wasSuccessful;

    /**
     * The covariant return lets callers skip the cast.
     */
    @Override
    public StatusResponse clone() {
        return (StatusResponse) super.clone();
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public Boolean getWasSuccessful() {
        return this.wasSuccessful;
    }

    @Override
    public StatusResponse set(String str, Object obj) {
        return (StatusResponse) super.set(str, obj);
    }

    public StatusResponse setErrorMessage(String str) {
        this.errorMessage = str;
        return this;
    }

    public StatusResponse setWasSuccessful(Boolean bool) {
        this.wasSuccessful = bool;
        return this;
    }
}
