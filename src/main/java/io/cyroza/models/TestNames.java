/*
 * Holds a single name string with a getter and setter.
 */
package io.cyroza.models;

public class TestNames {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
