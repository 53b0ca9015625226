/*
 * Holds a doctor record as a reply returns it: numeric id, name, about text, experience, image,
 * and degrees typed through Degrees and Main. The main title therefore reads as
 * getDegrees().getMain().getTitle(), and each link in that chain may be null.
 */
package io.cyroza.models;

public class DoctorResponse {
    /**
     * An Integer here, whereas User keeps its id as a string.
     */
    private Integer id;
    private String name;
    private String about;
    private String experience;
    private String image;
    private Degrees degrees;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Degrees getDegrees() {
        return degrees;
    }

    public void setDegrees(Degrees degrees) {
        this.degrees = degrees;
    }
}
