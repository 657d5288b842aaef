/*
 * Request body that wraps a list of DreamEntry objects together with a last-updated timestamp,
 * which @JsonString sends as a quoted string.
 */
package app.sync;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public final class DreamsListPayload extends GenericJson {
    @Key
    private List<DreamEntry> dreamsList;
    @JsonString
    @Key
    private Long timestampLastUpdated;

    static {
        // Creates the library's null placeholder for DreamEntry when this class loads; the JSON
        // layer uses that placeholder to stand for explicit null elements in lists.
        Data.nullOf(DreamEntry.class);
    }

    @Override
    public DreamsListPayload clone() {
        return (DreamsListPayload) super.clone();
    }

    @Override
    public DreamsListPayload set(String fieldName, Object value) {
        return (DreamsListPayload) super.set(fieldName, value);
    }

    public DreamsListPayload setDreamsList(List<DreamEntry> dreamsList) {
        this.dreamsList = dreamsList;
        return this;
    }

    public DreamsListPayload setTimestampLastUpdated(Long timestampLastUpdated) {
        this.timestampLastUpdated = timestampLastUpdated;
        return this;
    }
}
