/*
 * Exposes one custom permission name as a string constant inside a nested permission class.
 */
package io.cyroza;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "io.cyroza.permission.C2D_MESSAGE";
    }
}
