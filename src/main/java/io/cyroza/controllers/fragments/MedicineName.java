/*
 * Holds one medicine name, set once by the constructor and read back unchanged.
 */
package io.cyroza.controllers.fragments;

public class MedicineName {
    private String medicineName;

    public MedicineName(String name){
        medicineName = name;
    }

    public String getMedicineName(){
        return medicineName;
    }
}
