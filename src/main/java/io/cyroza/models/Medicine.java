/*
 * Public string fields for a medicine, read and written directly without accessors.
 */
package io.cyroza.models;

public class Medicine {
    public String name;
    public String price;
    public String id;
    public String url;
    public String drugQuantity;
}
