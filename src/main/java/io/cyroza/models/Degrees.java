/*
 * Wraps a single nested Main object, whose title it exposes.
 */
package io.cyroza.models;

public class Degrees {
    private Main main;

    public Main getMain() {
        return main;
    }

    public void setMain(Main main) {
        this.main = main;
    }
}
