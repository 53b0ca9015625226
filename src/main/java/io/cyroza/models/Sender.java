/*
 * Holds a single role string; the no-argument constructor leaves it null until setRole is called.
 */
package io.cyroza.models;

public class Sender{
    private String role;

    public Sender(String role) {
        this.role = role;
    }

    public Sender() {
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
