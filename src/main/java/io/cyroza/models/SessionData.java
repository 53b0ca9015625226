/*
 * Describes a session: id, activation time, type, start time, and extra metadata as raw JSON.
 */
package io.cyroza.models;

import com.google.gson.JsonObject;

public class SessionData {
    private String id;
    /**
     * A boxed Long, while startTime is a string. The two times are kept in different forms and
     * can't be compared without converting one of them.
     */
    private Long activationTime;
    private String type;
    private String startTime;
    private JsonObject metaInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(Long activationTime) {
        this.activationTime = activationTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public JsonObject getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(JsonObject metaInfo) {
        this.metaInfo = metaInfo;
    }
}
