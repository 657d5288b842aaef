/*
 * Reply that tells whether the account counts as a user, plus an error message; the setters chain
 * so one can be built in code.
 */
package app.sync;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class UserStatusResponse extends GenericJson {
    @Key
    private String errorMessage;
    @Key
    private Boolean isUser;

    @Override
    public UserStatusResponse clone() {
        return (UserStatusResponse) super.clone();
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Null when the JSON left out isUser, which is different from false.
     */
    public Boolean getIsUser() {
        return this.isUser;
    }

    @Override
    public UserStatusResponse set(String fieldName, Object value) {
        return (UserStatusResponse) super.set(fieldName, value);
    }

    public UserStatusResponse setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public UserStatusResponse setIsUser(Boolean isUser) {
        this.isUser = isUser;
        return this;
    }
}
