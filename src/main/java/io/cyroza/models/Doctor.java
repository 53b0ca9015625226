/*
 * Describes a doctor by name and about text. Degrees stay raw JSON, so callers read their keys
 * directly, unlike DoctorResponse, which types them as Degrees.
 */
package io.cyroza.models;

import com.google.gson.JsonObject;

public class Doctor {
    private String name;
    private JsonObject degrees;
    private String about;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonObject getDegrees() {
        return degrees;
    }

    public void setDegrees(JsonObject degrees) {
        this.degrees = degrees;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }
}
