package io.cyroza.controllers.activities;

/**
 * Completion screen of a medicine order: the lab screen's layout, toolbar and buttons, but it
 * empties the medicine cart and its prescription images, and leaves a lab cart as it was.
 */
public class OrderCompletedActivity extends Lab_Order_Completed {

    @Override
    protected void clearCart() {
        for (String name : new String[]{"my pref", "cart", "imageprefs", "countprefs", "prescription", "bitmapprefs"}) {
            getSharedPreferences(name, MODE_PRIVATE).edit().clear().apply();
        }
        CartActivity.slot = 1;
    }
}
