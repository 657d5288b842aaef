/*
 * Parsed reply to a sketch sync, holding the returned sketches, deleted ids, success flag, error
 * message and last-updated timestamp; only sketchList and timestampLastUpdated have getters.
 */
package app.sync;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

public final class SketchSyncResponse extends GenericJson {
    /**
     * Typed as a list of Object, so callers must check the runtime type of each element.
     */
    @Key
    private List<Object> deletedIdSet;
    @Key
    private String errorMessage;
    @Key
    private List<SketchEntry> sketchList;
    @JsonString
    @Key
    private Long timestampLastUpdated;
    @Key
    private Boolean wasSuccessful;

    @Override
    public SketchSyncResponse clone() {
        return (SketchSyncResponse) super.clone();
    }

    public List<SketchEntry> getSketchList() {
        return this.sketchList;
    }

    public Long getTimestampLastUpdated() {
        return this.timestampLastUpdated;
    }

    @Override
    public SketchSyncResponse set(String fieldName, Object value) {
        return (SketchSyncResponse) super.set(fieldName, value);
    }
}
