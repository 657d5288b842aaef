/*
 * Request body that carries a list of SketchEntry objects and a last-updated timestamp; both
 * setters return the payload for chaining.
 */
package app.sync;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

public final class SketchListPayload extends GenericJson {
    @Key
    private List<SketchEntry> sketchList;
    @JsonString
    @Key
    private Long timestampLastUpdated;

    @Override
    public SketchListPayload clone() {
        return (SketchListPayload) super.clone();
    }

    @Override
    public SketchListPayload set(String fieldName, Object value) {
        return (SketchListPayload) super.set(fieldName, value);
    }

    public SketchListPayload setSketchList(List<SketchEntry> sketchList) {
        this.sketchList = sketchList;
        return this;
    }

    public SketchListPayload setTimestampLastUpdated(Long timestampLastUpdated) {
        this.timestampLastUpdated = timestampLastUpdated;
        return this;
    }
}
