/*
 * Carries only the id from a prescription reply.
 */
package io.cyroza.models;

public class PrescriptionResponse {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
