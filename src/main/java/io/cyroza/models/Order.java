/*
 * Holds an order as public fields. The name, price and quantity lists start empty, and price and
 * quantity are kept as strings.
 */
package io.cyroza.models;

import java.util.ArrayList;

public class Order {
    public String date;
    public int items;
    public ArrayList<String> name = new ArrayList<>();
    public ArrayList<String> price = new ArrayList<>();
    public ArrayList<String> quantity = new ArrayList<>();
    public String orderId;
}
