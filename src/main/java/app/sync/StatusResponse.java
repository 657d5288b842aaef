/*
 * General result of a sync call: a success flag and an error message, either of which may be
 * missing from the JSON.
 */
package app.sync;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class StatusResponse extends GenericJson {
    @Key
    private String errorMessage;
    @Key
    private Boolean wasSuccessful;

    @Override
    public StatusResponse clone() {
        return (StatusResponse) super.clone();
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Returns a Boolean that is null when the field was absent, so unboxing it directly can throw.
     */
    public Boolean getWasSuccessful() {
        return this.wasSuccessful;
    }

    @Override
    public StatusResponse set(String fieldName, Object value) {
        return (StatusResponse) super.set(fieldName, value);
    }

    public StatusResponse setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public StatusResponse setWasSuccessful(Boolean wasSuccessful) {
        this.wasSuccessful = wasSuccessful;
        return this;
    }
}
