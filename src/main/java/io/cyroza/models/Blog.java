/*
 * Carries one blog entry: title, author, image URL and link. Each is a plain string with a getter
 * and setter and no checks, so any may be null.
 */
package io.cyroza.models;

public class Blog {
    private String title;
    private String author;
    private String imgUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
