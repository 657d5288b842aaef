/*
 * JSON model of one dream record, used inside DreamsListPayload and DreamsSyncResponse. The
 * google-http-client JSON layer maps it through its @Key fields. Typed setters return the same
 * instance so calls can be chained.
 */
package app.sync;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class DreamEntry extends GenericJson {
    @Key
    private String dream;
    @JsonString
    @Key
    private Long globalEntryID;
    @Key
    private Boolean isDeleted;
    @JsonString
    @Key
    private Long julianDay;
    @JsonString
    @Key
    private Long sendersInternalEntryId;
    @JsonString
    @Key
    private Long timestampCreated;
    /**
     * No typed accessor exists for this field, but the JSON layer still reads and writes it, and
     * code can reach it through get or set by name.
     */
    @JsonString
    @Key
    private Long timestampDeleted;
    @JsonString
    @Key
    private Long timestampModified;
    @Key
    private Boolean wasLucid;

    /**
     * Narrows the inherited clone's return type to DreamEntry.
     */
    @Override
    public DreamEntry clone() {
        return (DreamEntry) super.clone();
    }

    public String getDream() {
        return this.dream;
    }

    public Long getGlobalEntryID() {
        return this.globalEntryID;
    }

    public Boolean getIsDeleted() {
        return this.isDeleted;
    }

    public Long getJulianDay() {
        return this.julianDay;
    }

    public Long getSendersInternalEntryId() {
        return this.sendersInternalEntryId;
    }

    /**
     * The timestamps have getters but no typed setters, so code that fills them in uses set with
     * the field name, for example set("timestampModified", 1L).
     */
    public Long getTimestampCreated() {
        return this.timestampCreated;
    }

    public Long getTimestampModified() {
        return this.timestampModified;
    }

    public Boolean getWasLucid() {
        return this.wasLucid;
    }

    @Override
    public DreamEntry set(String fieldName, Object value) {
        return (DreamEntry) super.set(fieldName, value);
    }

    public DreamEntry setDream(String dream) {
        this.dream = dream;
        return this;
    }

    public DreamEntry setGlobalEntryID(Long globalEntryID) {
        this.globalEntryID = globalEntryID;
        return this;
    }

    public DreamEntry setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
        return this;
    }

    public DreamEntry setJulianDay(Long julianDay) {
        this.julianDay = julianDay;
        return this;
    }

    public DreamEntry setSendersInternalEntryId(Long sendersInternalEntryId) {
        this.sendersInternalEntryId = sendersInternalEntryId;
        return this;
    }

    public DreamEntry setWasLucid(Boolean wasLucid) {
        this.wasLucid = wasLucid;
        return this;
    }
}
