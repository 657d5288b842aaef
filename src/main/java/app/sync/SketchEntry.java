/*
 * JSON model of one sketch record, shaped like DreamEntry. It holds the sketch itself as JSON text
 * in sketchJson and links to a journal through journalGlobalId. Typed setters return this entry
 * for chaining.
 */
package app.sync;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class SketchEntry extends GenericJson {
    @JsonString
    @Key
    private Long globalEntryID;
    @Key
    private Boolean isDeleted;
    /**
     * Like the other Long ids, this value is written as a quoted JSON string.
     */
    @JsonString
    @Key
    private Long journalGlobalId;
    @JsonString
    @Key
    private Long sendersInternalEntryId;
    /**
     * A plain string, so the sketch's own JSON is nested as text rather than parsed into objects.
     */
    @Key
    private String sketchJson;
    /**
     * The timestamps have no typed accessors, so code can reach them only through get or set by
     * field name.
     */
    @JsonString
    @Key
    private Long timestampCreated;
    @JsonString
    @Key
    private Long timestampDeleted;
    @JsonString
    @Key
    private Long timestampModified;

    @Override
    public SketchEntry clone() {
        return (SketchEntry) super.clone();
    }

    public Long getGlobalEntryID() {
        return this.globalEntryID;
    }

    public Boolean getIsDeleted() {
        return this.isDeleted;
    }

    public Long getJournalGlobalId() {
        return this.journalGlobalId;
    }

    public Long getSendersInternalEntryId() {
        return this.sendersInternalEntryId;
    }

    public String getSketchJson() {
        return this.sketchJson;
    }

    @Override
    public SketchEntry set(String fieldName, Object value) {
        return (SketchEntry) super.set(fieldName, value);
    }

    public SketchEntry setGlobalEntryID(Long globalEntryID) {
        this.globalEntryID = globalEntryID;
        return this;
    }

    public SketchEntry setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
        return this;
    }

    public SketchEntry setJournalGlobalId(Long journalGlobalId) {
        this.journalGlobalId = journalGlobalId;
        return this;
    }

    public SketchEntry setSendersInternalEntryId(Long sendersInternalEntryId) {
        this.sendersInternalEntryId = sendersInternalEntryId;
        return this;
    }

    public SketchEntry setSketchJson(String sketchJson) {
        this.sketchJson = sketchJson;
        return this;
    }
}
