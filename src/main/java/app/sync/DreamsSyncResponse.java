/*
 * Parsed reply to a dream sync. It holds the returned entries, a list of deleted ids, a success
 * flag, an error message and the last-updated timestamp. Only dreams, errorMessage and
 * timestampLastUpdated have getters; code reads the other fields by name.
 */
package app.sync;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public final class DreamsSyncResponse extends GenericJson {
    /**
     * The elements are typed Object, so each id arrives as whatever type the parser produces for
     * it.
     */
    @Key
    private List<Object> deletedIdSet;
    @Key
    private List<DreamEntry> dreams;
    @Key
    private String errorMessage;
    @JsonString
    @Key
    private Long timestampLastUpdated;
    @Key
    private Boolean wasSuccessful;

    static {
        Data.nullOf(DreamEntry.class);
    }

    @Override
    public DreamsSyncResponse clone() {
        return (DreamsSyncResponse) super.clone();
    }

    public List<DreamEntry> getDreams() {
        return this.dreams;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public Long getTimestampLastUpdated() {
        return this.timestampLastUpdated;
    }

    @Override
    public DreamsSyncResponse set(String fieldName, Object value) {
        return (DreamsSyncResponse) super.set(fieldName, value);
    }
}
