/*
 * Robolectric tests drive the medicine-ordering screens end to end: search fills a cart kept in
 * shared preferences, the cart screen prices it, prescription images are picked and uploaded, and
 * the address and payment screens post the order to a mock web server whose replies each test
 * registers by path. State is shared through static catalogue lists on SplashScreenActivity, which
 * are reset before every test, and through several preference files that the screens read and
 * write. Most assertions therefore inspect those files and the recorded requests. The helpers
 * build the common flows: pick feeds an image to a picker dialog, attach and uploadFromTab wrap
 * it, and placeOrder walks from address to payment to confirmation, so the cart must be filled
 * before it is called.
 */
package io.cyroza.commerce;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.vansuita.pickimage.dialog.PickImageDialog;
import io.cyroza.R;
import io.cyroza.controllers.activities.AddressActivity;
import io.cyroza.controllers.activities.Address_Form_Activity;
import io.cyroza.controllers.activities.CartActivity;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.controllers.activities.OrderCompletedActivity;
import io.cyroza.controllers.activities.OrderDetailsActivity;
import io.cyroza.controllers.activities.OrdersActivity;
import io.cyroza.controllers.activities.PaymentActivity;
import io.cyroza.controllers.activities.SearchActivity;
import io.cyroza.controllers.activities.SplashScreenActivity;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner supplies the Android framework, so activities are built and driven on the
 * main looper, which the tests idle by hand after each step that posts work.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineOrderingTest extends CommerceTestSupport {
    /**
     * One saved address under key "1", in the JSON shape the address screens read from the user
     * lookup reply and from the form's response_string extra.
     */
    private static final String ADDRESS = "{\"1\":{\"address\":\"12\",\"city\":\"Hyderabad\",\"locality\":\"MG Road\","
            + "\"mobile\":\"9876543210\",\"name\":\"Asha\",\"pincode\":\"500001\"}}";

    /**
     * Runs before each test because the catalogue lists are static and would otherwise keep
     * entries from earlier tests. The five lists are parallel by index, so index 1 is Crocin, at
     * price 30 with id m2.
     */
    @Before
    public void catalogue() {
        SplashScreenActivity.medicine.clear();
        SplashScreenActivity.medicine.addAll(Arrays.asList("Paracetamol", "Crocin", "Aspirin"));
        SplashScreenActivity.medicine_price.clear();
        SplashScreenActivity.medicine_price.addAll(Arrays.asList("40", "30", "25"));
        SplashScreenActivity.medicine_id.clear();
        SplashScreenActivity.medicine_id.addAll(Arrays.asList("m1", "m2", "m3"));
        SplashScreenActivity.medicine_url.clear();
        SplashScreenActivity.medicine_url.addAll(Arrays.asList("u1", "u2", "u3"));
        SplashScreenActivity.drug_quant.clear();
        SplashScreenActivity.drug_quant.addAll(Arrays.asList("10 tablets", "15 tablets", "20 tablets"));
    }

    /**
     * The medicine cart's preference file. The order test checks that only this file is emptied,
     * while a lab file using the same key names keeps its entry.
     */
    private SharedPreferences cart() {
        return context.getSharedPreferences("my pref", Context.MODE_PRIVATE);
    }

    /**
     * Fills slots 1 and 2 with 2 Paracetamol and 3 Crocin and sets total to the number of filled
     * slots. With catalogue prices 40 and 30, the undiscounted sum is 2×40 + 3×30 = 170, which
     * placeOrder expects.
     */
    private void twoInCart() {
        cart().edit().putString("med-name1", "Paracetamol").putString("med-quantity1", "2")
                .putString("med-name2", "Crocin").putString("med-quantity2", "3").putInt("total", 2).commit();
    }

    /**
     * position indexes the ListView's current child views, not adapter items, so it only reaches
     * rows that are laid out.
     */
    private static View row(ListView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    /** Picks a small image from the gallery in the one picker dialog that host shows. */
    private void pick(FragmentActivity host) throws Exception {
        // The assertion fails if no picker was opened or if an earlier picker is still attached to
        // host.
        List<PickImageDialog> pickers = new ArrayList<>();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof PickImageDialog) pickers.add((PickImageDialog) f);
        }
        assertEquals(1, pickers.size());
        click(withText(pickers.get(0).getDialog().getWindow().getDecorView(), "Gallery"));
        // Choosing Gallery starts a GET_CONTENT request for a result, and the same intent is used
        // below to deliver the result back.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 8×8 ARGB PNG written to the cache directory puts a real decodable file behind the
        // returned file Uri.
        File png = new File(context.getCacheDir(), "rx.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Idling runs the result callbacks posted to the main looper, so the screen has handled
        // the image by the time pick returns.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void searchAddsTwoMedicinesWithTheirOwnQuantities() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView query = search.findViewById(R.id.search);
        // Query "c" matches Crocin and Paracetamol but not Aspirin, so the list holds two names.
        query.setQuery("c", false);
        shadowOf(getMainLooper()).idle();
        ListView list = search.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getCount()); // prefix matches first
        assertEquals("Crocin", list.getAdapter().getItem(0));
        assertEquals("Paracetamol", list.getAdapter().getItem(1));

        query.setQuery("para", false);
        shadowOf(getMainLooper()).idle();
        // addtocart puts the shown medicine into the next free slot, and each img1 click adds one.
        // Two clicks therefore leave Paracetamol at 3, and Aspirin's single click leaves it at 2.
        click(row(list, 0, R.id.addtocart));            // Paracetamol -> slot 1
        click(row(list, 0, R.id.img1));
        click(row(list, 0, R.id.img1));
        query.setQuery("asp", false);                   // Aspirin takes Paracetamol's row
        shadowOf(getMainLooper()).idle();
        click(row(list, 0, R.id.addtocart));            // Aspirin -> slot 2
        click(row(list, 0, R.id.img1));

        assertEquals("Paracetamol", cart().getString("med-name1", null));
        assertEquals("3", cart().getString("med-quantity1", null));
        assertEquals("Aspirin", cart().getString("med-name2", null));
        assertEquals("2", cart().getString("med-quantity2", null));
        assertEquals(2, cart().getInt("total", 0));

        query.setQuery("para", false);                  // Paracetamol again, in Aspirin's row
        shadowOf(getMainLooper()).idle();
        // The reused row shows 3, the quantity stored for the medicine it now displays. Rows are
        // therefore bound by medicine name, and the click below changes slot 1 and leaves
        // Aspirin's slot 2 alone.
        assertEquals("3", ((TextView) row(list, 0, R.id.num)).getText().toString());
        click(row(list, 0, R.id.img1));
        assertEquals("4", cart().getString("med-quantity1", null));
        assertEquals("2", cart().getString("med-quantity2", null));

        // A new SearchActivity reads the quantities back from preferences: Aspirin shows 2, and
        // img2 takes one off, leaving 1 while Paracetamol stays at 4.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) again.findViewById(R.id.search)).setQuery("asp", false);
        shadowOf(getMainLooper()).idle();
        ListView fresh = again.findViewById(R.id.listview);
        assertEquals("2", ((TextView) row(fresh, 0, R.id.num)).getText().toString());
        click(row(fresh, 0, R.id.img2));
        assertEquals("1", cart().getString("med-quantity2", null));
        assertEquals("4", cart().getString("med-quantity1", null));
        // gotocart is clicked on the first activity, which is still alive, and it must start
        // CartActivity.
        click(search.findViewById(R.id.gotocart));
        assertEquals(CartActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slotsGoOnPastTenWithoutOverwriting() throws Exception {
        // Ten filled slots with total 10: the new medicine must land in slot 11 while slot 10
        // keeps X10, so slot choice is not capped at ten.
        SharedPreferences.Editor e = cart().edit();
        for (int i = 1; i <= 10; i++) e.putString("med-name" + i, "X" + i).putString("med-quantity" + i, "1");
        e.putInt("total", 10).commit();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.search)).setQuery("Aspirin", false);
        shadowOf(getMainLooper()).idle();
        click(row((ListView) search.findViewById(R.id.listview), 0, R.id.addtocart));
        assertEquals("Aspirin", cart().getString("med-name11", null));
        assertEquals("X10", cart().getString("med-name10", null));
    }

    @Test
    public void cartShowsPricesAndDiscountTheCodeComputes() throws Exception {
        // Row price is quantity times unit price, and the discounted price is 80% of it: 2×40 = 80
        // gives 64.0. After incr, Crocin is 4×30 = 120, giving 96.0, and the raised quantity is
        // saved back as "4".
        twoInCart();
        CartActivity cartActivity = Robolectric.buildActivity(CartActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // The item count comes from the two filled slots.
        assertEquals("2 items", text(cartActivity, R.id.totalitems));
        ListView lv = cartActivity.findViewById(R.id.lv);
        assertEquals("Paracetamol", ((android.widget.TextView) row(lv, 0, R.id.med_name)).getText().toString());
        assertEquals("₹80", ((android.widget.TextView) row(lv, 0, R.id.price)).getText().toString());
        assertEquals("₹64.0", ((android.widget.TextView) row(lv, 0, R.id.discountprice)).getText().toString());
        // The pack size comes from drug_quant at Crocin's catalogue index, which is the second
        // entry.
        assertEquals("15 tablets", ((android.widget.TextView) row(lv, 1, R.id.drug)).getText().toString());
        click(row(lv, 1, R.id.incr));
        assertEquals("₹120", ((android.widget.TextView) row(lv, 1, R.id.price)).getText().toString());
        assertEquals("₹96.0", ((android.widget.TextView) row(lv, 1, R.id.discountprice)).getText().toString());
        assertEquals("4", cart().getString("med-quantity2", null));
        click(row(lv, 0, R.id.remove));                 // Crocin's row is rebuilt as row 0
        // After the first item is removed, the second item keeps its raised quantity of 4 and its
        // price of 120.
        assertEquals("4", ((android.widget.TextView) row(lv, 0, R.id.cart_num)).getText().toString());
        assertEquals("₹120", ((android.widget.TextView) row(lv, 0, R.id.price)).getText().toString());
    }

    /** Chooses the saved address, checks the summary and places the order; the order as posted. */
    private JSONObject placeOrder() throws Exception {
        // The user lookup returns only ADDRESS, so the address list has one row to wait for. The
        // placeorder reply is success, so the flow reaches the completion screen.
        replies.put("/newApi/user/get", r -> "{\"message\":\"success\",\"object\":[{\"address\":" + ADDRESS + "}]}");
        replies.put("/newApi/user/placeorder", r -> "{\"message\":\"success\"}");
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView lv = addresses.findViewById(R.id.lv_address);
        waitFor(() -> lv.getCount() == 1 && lv.getChildCount() == 1);
        // checkout and placeorder are the screens' click handlers, called directly with a null
        // view.
        addresses.checkout(null);
        PaymentActivity payment = next(addresses, PaymentActivity.class);
        // 170 is the undiscounted cart sum from twoInCart, so callers must fill that cart first.
        assertEquals("₹170", text(payment, R.id.cart_price));
        payment.placeorder(null);
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        completed = next(payment, OrderCompletedActivity.class);
        // The recorded body is cloned before reading, so the recorded buffer stays readable for
        // later checks.
        return new JSONObject(request("/newApi/user/placeorder").getBody().clone().readUtf8());
    }

    /**
     * Set only by placeOrder, and null until placeOrder has run in the current test.
     */
    private OrderCompletedActivity completed;

    /** Uploads a prescription from the home's Medicines tab and gives the cart that the upload opens. */
    private ActivityController<CartActivity> uploadFromTab() throws Exception {
        // The upload reply succeeds here; the refusal test registers its own failing reply
        // instead.
        replies.put("/newApi/user/file/upload", r -> "{\"message\":\"success\"}");
        NewDashActivity home = Robolectric.buildActivity(NewDashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // Tab 1 must be the Medicines tab, whose upload button the next click presses.
        assertEquals("Medicines", ((android.support.design.widget.TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
        click(home.findViewById(R.id.upload));
        pick(home);
        final Intent[] started = {null};  // the picker's intent is listed as started too: skip it
        // The poll skips started intents without a component and stops at the first explicit one:
        // the CartActivity intent carrying the upload result in its "upload" extra.
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null && started[0].getComponent() != null);
        assertEquals(CartActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("success", started[0].getStringExtra("upload"));
        while (shadowOf(home).getNextStartedActivity() != null) { }   // the picker's intent, if listed after
        // The cart is built from the started intent so it sees the same extras. The controller is
        // returned so callers can either recreate it or take the activity.
        return Robolectric.buildActivity(CartActivity.class, started[0]).setup();
    }

    @Test
    public void uploadedPrescriptionOpensTheCartAndGoesWithTheOrder() throws Exception {
        // recreate checks that the cart survives a configuration change. The upload request is
        // then checked for a bearer Authorization header and the multipart fields userId and
        // md5sum.
        uploadFromTab().recreate();
        RecordedRequest upload = request("/newApi/user/file/upload");
        assertEquals("Bearer tok1", upload.getHeader("Authorization"));
        String body = upload.getBody().clone().readUtf8();
        assertTrue(body.contains("name=\"userId\"") && body.contains("u1") && body.contains("name=\"md5sum\""));
        // One successful upload sets the prescription count to 1. The order then sends that
        // upload, named myfile, and clears imageprefs afterwards.
        assertEquals(1, context.getSharedPreferences("prescription", Context.MODE_PRIVATE).getInt("prescription", 0));

        twoInCart();
        JSONArray uploads = placeOrder().getJSONArray("uploads");
        assertEquals(1, uploads.length());
        assertEquals("myfile", uploads.getJSONObject(0).getString("filename"));
        assertTrue(context.getSharedPreferences("imageprefs", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void aTabUploadRemovedInTheCartLeavesTheOrder() throws Exception {
        // cancel1 removes the tab upload from the cart. Because -1 is the read default, the 0
        // shows the count key was written rather than absent, and the order then posts an empty
        // uploads array.
        CartActivity cart = uploadFromTab().get();
        click(cart.findViewById(R.id.cancel1));
        assertEquals(0, context.getSharedPreferences("prescription", Context.MODE_PRIVATE).getInt("prescription", -1));
        twoInCart();
        assertEquals(0, placeOrder().getJSONArray("uploads").length());
    }

    @Test
    public void newAddressIsSavedAndListed() throws Exception {
        // stored starts as ADDRESS and is replaced by the address object the update posts, so the
        // later user lookup returns the book as saved, now with two entries.
        final String[] stored = {ADDRESS};
        // The pincode reply gives one formatted place. The form fills the city field from it after
        // pin 500034 is typed, and waitFor detects this by a non-empty city.
        replies.put("/getPincodeDetail", r -> "{\"results\":[{\"formatted_address\":\"Hyderabad, Telangana 500034, India\"}]}");
        replies.put("/user/update", r -> {
            stored[0] = new JSONObject(r.getBody().clone().readUtf8()).getJSONObject("payload").getJSONObject("address").toString();
            return "{\"message\":\"success\"}";
        });
        replies.put("/newApi/user/get", r -> "{\"message\":\"success\",\"object\":[{\"address\":" + stored[0] + "}]}");
        Address_Form_Activity form = Robolectric.buildActivity(Address_Form_Activity.class,
                new Intent(context, Address_Form_Activity.class).putExtra("response_string", ADDRESS)).setup().get();
        ((EditText) form.findViewById(R.id.pin)).setText("500034");
        waitFor(() -> text(form, R.id.city).length() > 0);
        // The lookup sends the pin as its only query parameter.
        assertEquals("pincode=500034", request("/getPincodeDetail").getRequestUrl().query());
        ((EditText) form.findViewById(R.id.street)).setText("Banjara Hills");
        ((EditText) form.findViewById(R.id.house_no)).setText("8-2");
        ((EditText) form.findViewById(R.id.name)).setText("Ravi");
        ((EditText) form.findViewById(R.id.phone_no)).setText("9123456780");
        // save is the form's click handler called directly. The wait needs both the posted address
        // to contain the new name and the next screen to have been started.
        form.save(null);
        waitFor(() -> stored[0].contains("Ravi") && shadowOf(form).peekNextStartedActivity() != null);

        AddressActivity list = next(form, AddressActivity.class);
        ListView lv = list.findViewById(R.id.lv_address);
        waitFor(() -> lv.getCount() == 2);
        // The listed line joins the name, a newline, the house number, street and looked-up place
        // with commas and a trailing comma, then a newline, "Mob:" and the phone. Index 1 is the
        // new entry after the existing one.
        assertEquals("Ravi\n8-2,Banjara Hills,Hyderabad, Telangana 500034, India,\nMob:9123456780", AddressActivity.address.get(1));
    }

    @Test
    public void placingTheOrderPostsItemsAddressAndTotalThenEmptiesOnlyTheMedicineCart() throws Exception {
        twoInCart();
        // A lab item in labpref under a key that also names a medicine slot shows whether placing
        // the order clears only the medicine file.
        context.getSharedPreferences("labpref", Context.MODE_PRIVATE).edit().putString("med-name1", "Thyroid Profile").commit();
        JSONObject order = placeOrder();
        JSONArray items = order.getJSONArray("medDetails");
        assertEquals(2, items.length());
        // Items keep slot order, with names and quantities taken from the cart; the id m2 for
        // Crocin comes from the catalogue, since the cart stores no ids.
        assertEquals("Paracetamol", items.getJSONObject(0).getString("name"));
        assertEquals("2", items.getJSONObject(0).getString("quantity"));
        assertEquals("m2", items.getJSONObject(1).getString("id"));
        assertEquals("3", items.getJSONObject(1).getString("quantity"));
        assertEquals("MG Road", order.getJSONObject("userDetails").getJSONObject("selectedAddress").getString("locality"));
        // The posted total is the discounted sum, 170 × 0.8 = 136.0, while the payment screen
        // showed the undiscounted 170.
        assertEquals("₹136.0", order.getJSONObject("userDetails").getString("total"));
        assertEquals("u1", order.getString("userId"));
        // No prescription was attached in this test, so uploads is empty.
        assertEquals(0, order.getJSONArray("uploads").length());

        assertTrue(cart().getAll().isEmpty());
        assertEquals("Thyroid Profile", context.getSharedPreferences("labpref", Context.MODE_PRIVATE).getString("med-name1", null));
        // gotoorders on the completion screen must open the orders list.
        completed.gotoorders(null);
        assertEquals(OrdersActivity.class.getName(), shadowOf(completed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myOrdersListsTwoAndOpensTheTappedOne() throws Exception {
        // The second order's unit prices 25 and 12.5 appear on the details screen as 20.0 and
        // 10.0. Each is 80% of the unit price, with quantity not multiplied in.
        replies.put("/newApi/user/getMedOrder", r -> "{\"message\":\"success\",\"object\":["
                + "{\"orderId\":\"ORD-1001\",\"creationDate\":\"2026-12-01T10:00:00Z\",\"medDetails\":[{\"name\":\"Crocin\",\"price\":\"30\",\"quantity\":\"1\"}]},"
                + "{\"orderId\":\"ORD-1002\",\"creationDate\":\"2026-12-02T10:00:00Z\",\"medDetails\":[{\"name\":\"Aspirin\",\"price\":\"25\",\"quantity\":\"2\"},"
                + "{\"name\":\"Paracetamol\",\"price\":\"12.5\",\"quantity\":\"1\"}]}]}");
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        ListView lv = orders.findViewById(R.id.orderlist);
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
        // The orders request is form-encoded with the user id and type medicine.
        assertEquals("userId=u1&type=medicine", request("/newApi/user/getMedOrder").getBody().clone().readUtf8());
        // The list row shows only the part of the order id after the dash, followed by a newline,
        // while the details screen shows the full id.
        assertEquals("Order Id : 1002\n", ((android.widget.TextView) row(lv, 1, R.id.orderid)).getText().toString());
        // performItemClick at position 1 opens the second order.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
        assertEquals("Order Id : ORD-1002", text(details, R.id.orderid));
        assertTrue(text(details, R.id.details).contains("Aspirin\nQuantity : 2    Price : ₹20.0"));
        assertTrue(text(details, R.id.details).contains("Paracetamol\nQuantity : 1    Price : ₹10.0"));
    }

    @Test
    public void emptySearchAndMissingAddressFieldsAreRefused() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView sv = search.findViewById(R.id.search);
        sv.setQuery("para", false);
        // Clearing the query after a non-empty one must hide the list again.
        sv.setQuery("", false);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, search.findViewById(R.id.listview).getVisibility());

        // fillAddressForm also sets street and gets past the check, so this form's missing street
        // is what triggers the refusal toast, before any request is sent.
        Address_Form_Activity form = Robolectric.buildActivity(Address_Form_Activity.class).setup().get();
        ((EditText) form.findViewById(R.id.pin)).setText("5000");
        ((EditText) form.findViewById(R.id.house_no)).setText("8-2");
        ((EditText) form.findViewById(R.id.city)).setText("Hyderabad");
        form.save(null);
        shadowOf(getMainLooper()).idle();
        assertEquals("Enter all mandatory fields", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        assertTrue(requests.isEmpty());
    }
    @Test
    public void anUploadRefusedOrLeftBeforeItsAnswerAttachesNothing() throws Exception {
        String upload = "/newApi/user/file/upload";
        // The server refuses the first upload. The cart still opens, with "error" in its upload
        // extra and no bitmap stored for it.
        replies.put(upload, r -> "{\"message\":\"error\"}");
        ActivityController<NewDashActivity> controller = Robolectric.buildActivity(NewDashActivity.class).setup();
        NewDashActivity home = controller.get();
        shadowOf(getMainLooper()).idle();
        click(home.findViewById(R.id.upload));
        pick(home);
        final Intent[] started = {null};
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null && started[0].getComponent() != null);
        assertEquals("error", started[0].getStringExtra("upload"));
        assertTrue(context.getSharedPreferences("bitmapprefs", Context.MODE_PRIVATE).getAll().isEmpty());  // no image for the cart

        CountDownLatch left = new CountDownLatch(1);
        // The second reply blocks on the latch for up to five seconds: it answers success once
        // released, or an empty body on timeout.
        replies.put(upload, r -> left.await(5, TimeUnit.SECONDS) ? "{\"message\":\"success\"}" : "");
        // pause and resume bring the home screen back to the foreground before the second pick.
        controller.pause().resume();
        click(home.findViewById(R.id.upload));
        pick(home);
        // Counting recorded upload requests ensures the second upload has reached the server
        // before the activity is destroyed.
        waitFor(() -> requests.stream().filter(r -> r.getPath().equals(upload)).count() == 2);
        controller.pause().stop().destroy();
        // Releasing the latch only after destroy makes the success answer arrive after the screen
        // is gone. The loop then idles for about 50 × 20 ms = 1 second so the answer's callbacks
        // run, and imageprefs must stay empty.
        left.countDown();
        for (int n = 0; n < 50; n++) {                  // the answer reaches the screen left
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(context.getSharedPreferences("imageprefs", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** Attaches a picked image in the cart and waits until the upload's answer is handled. */
    private void attach(CartActivity cart, Callable<Boolean> handled) throws Exception {
        // addMoreAttachments opens the picker on the cart; idling lets the dialog attach before
        // pick looks for it.
        cart.addMoreAttachments(null);
        shadowOf(getMainLooper()).idle();
        pick(cart);
        // handled is polled, so each caller names the sign that its upload's answer was handled,
        // such as a higher prescription count or the error toast.
        waitFor(handled);
    }

    @Test
    public void removedAttachmentsLeaveTheOrderAndNoPickTakesAFilledSlot() throws Exception {
        // imageprefs holds uploaded filenames keyed by slot number, and prescription holds the
        // count of successful uploads.
        SharedPreferences uploads = context.getSharedPreferences("imageprefs", Context.MODE_PRIVATE);
        SharedPreferences count = context.getSharedPreferences("prescription", Context.MODE_PRIVATE);
        replies.put("/newApi/user/file/upload", r -> "{\"message\":\"success\"}");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        attach(cart, () -> count.getInt("prescription", 0) == 1);          // slot 1
        attach(cart, () -> count.getInt("prescription", 0) == 2);          // slot 2
        // Slot 2's filename is kept so later checks can show it is neither overwritten nor
        // dropped.
        String second = uploads.getString("2", null);
        click(cart.findViewById(R.id.cancel2));                              // slot 1 freed
        // With no upload reply registered, the next upload fails and shows the reupload toast.
        replies.remove("/newApi/user/file/upload");
        attach(cart, () -> "Upload Error,Please Reupload".equals(ShadowToast.getTextOfLatestToast()));
        click(cart.findViewById(R.id.cancel2));                              // the failed one: never counted
        // Removing the failed attachment leaves the count at 1, since the failed upload was never
        // counted.
        assertEquals(1, count.getInt("prescription", 0));
        replies.put("/newApi/user/file/upload", r -> "{\"message\":\"success\"}");
        attach(cart, () -> count.getInt("prescription", 0) == 2);          // slot 1 again
        attach(cart, () -> count.getInt("prescription", 0) == 3);          // slot 3, not 2
        String third = uploads.getString("3", null);
        // Slot 2 still holds the same filename after the later picks.
        assertEquals(second, uploads.getString("2", null));
        assertTrue(context.getSharedPreferences("bitmapprefs", Context.MODE_PRIVATE).contains("bitmap4"));
        click(cart.findViewById(R.id.cancel2));
        // One more removal brings the count to 2. The order must then post exactly the filenames
        // from slots 2 and 3, compared as a set because the test does not fix their order.
        assertEquals(2, count.getInt("prescription", 0));

        while (shadowOf(cart).getNextStartedActivity() != null) { }   // the pickers' intents
        twoInCart();
        JSONArray sent = placeOrder().getJSONArray("uploads");
        assertEquals(2, sent.length());
        assertEquals(new HashSet<>(Arrays.asList(second, third)),
                new HashSet<>(Arrays.asList(sent.getJSONObject(0).getString("filename"), sent.getJSONObject(1).getString("filename"))));
    }

    @Test
    public void anOrderWithoutAddressOrThatFailsKeepsTheCart() throws Exception {
        twoInCart();
        // With no address fetched, placeorder refuses at once with a toast and sends nothing.
        AddressActivity.response_string = null;         // no address fetched yet
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        payment.placeorder(null);
        shadowOf(getMainLooper()).idle();
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());

        AddressActivity.response_string = ADDRESS;
        // addresspos "1" selects key "1" of ADDRESS. This test registers no placeorder reply, so
        // the second toast marks the answer, and the cart must keep its items.
        context.getSharedPreferences("address_pref", Context.MODE_PRIVATE).edit().putString("addresspos", "1").commit();
        payment.placeorder(null);                       // the server does not take it
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(null, shadowOf(payment).getNextStartedActivity());
        assertEquals("Crocin", cart().getString("med-name2", null));
    }

    /**
     * Opens the form with stored as its saved book and fills pin, city, street and house number,
     * leaving name and phone empty. It then saves and idles, so any refusal toast is already shown
     * on return.
     */
    private Address_Form_Activity fillAddressForm(String stored) {
        Address_Form_Activity form = Robolectric.buildActivity(Address_Form_Activity.class,
                new Intent(context, Address_Form_Activity.class).putExtra("response_string", stored)).setup().get();
        ((EditText) form.findViewById(R.id.pin)).setText("5000");
        ((EditText) form.findViewById(R.id.city)).setText("Hyderabad");
        ((EditText) form.findViewById(R.id.street)).setText("Banjara Hills");
        ((EditText) form.findViewById(R.id.house_no)).setText("8-2");
        form.save(null);
        shadowOf(getMainLooper()).idle();
        return form;
    }

    @Test
    public void aFirstAddressJoinsAnEmptyBookAndABrokenBookSendsNothing() throws Exception {
        final String[] stored = {null};
        replies.put("/user/update", r -> {
            stored[0] = new JSONObject(r.getBody().clone().readUtf8()).getJSONObject("payload").getJSONObject("address").toString();
            return "{\"message\":\"success\"}";
        });
        // An empty book "{}" gets the new address under key "1", and the form then opens
        // AddressActivity.
        Address_Form_Activity first = fillAddressForm("{}");
        waitFor(() -> stored[0] != null);
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(AddressActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertEquals("8-2", new JSONObject(stored[0]).getJSONObject("1").getString("address"));

        replies.put("/user/update", r -> "{\"message\":\"error\"}");  // a refused update keeps the form
        Address_Form_Activity refused = fillAddressForm("{}");
        // A refused update shows the retry toast and starts no screen.
        waitFor(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(refused).getNextStartedActivity());

        // Clearing the requests first lets the last check show that a stored book which does not
        // parse stops the save before anything is posted.
        requests.clear();
        Address_Form_Activity form = fillAddressForm("{\"1\":");  // stored text that is not an object
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        assertTrue(requests.isEmpty());
    }
}
