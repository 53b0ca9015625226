/*
 * Holds a prescription's text parts: id, diagnosis, docSpec, doctor name, symptoms, allergies and
 * notes. All are plain strings with getters and setters and no checks, so any may be null or
 * empty.
 */
package io.cyroza.models;

public class Prescription {
    private String id;
    private String diagnosis;
    private String docSpec;
    private String doctorName;
    private String symptoms;
    /**
     * Allergies and notes are single free-text strings; no list structure is kept.
     */
    private String allergies;
    private String notes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getDocSpec() {
        return docSpec;
    }

    public void setDocSpec(String docSpec) {
        this.docSpec = docSpec;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
