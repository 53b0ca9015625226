/*
 * Part of the CountryCodePicker replacement (com.rilixtech, not served by a registry here): one
 * country with its dial code and name.
 */
package com.rilixtech;

public class Country {
    private final String phoneCode;
    private final String name;

    public Country(String phoneCode, String name) {
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }
}
