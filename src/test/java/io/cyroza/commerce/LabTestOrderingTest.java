/*
 * Tests lab-test ordering from the catalogue through the cart, address book and payment to the
 * completed order, using the base class's path-keyed replies. Much of the flow's state is held in
 * static fields and in SharedPreferences ("labpref" for the cart, "address_pref" for the chosen
 * address). labServer therefore clears the static lists, the cart array and the selected address
 * position before each test, then installs replies for the catalogue, price details and order
 * creation. Tests often skip screens by filling that state directly and then build the next
 * activity. Every price comes from TESTS, so each expected total can be traced from it.
 */
package io.cyroza.commerce;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.cyroza.R;
import io.cyroza.controllers.activities.CheckoutActivity;
import io.cyroza.controllers.activities.Lab_Add_Address_Activity;
import io.cyroza.controllers.activities.Lab_Address_Activity;
import io.cyroza.controllers.activities.Lab_Address_List_Adapter;
import io.cyroza.controllers.activities.Lab_Cart_Activity;
import io.cyroza.controllers.activities.Lab_Order_Completed;
import io.cyroza.controllers.activities.Lab_Payment_Activity;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.controllers.activities.Packageactivity;
import io.cyroza.controllers.activities.SearchLabtestActivity;
import io.cyroza.controllers.activities.paymentfinal;
import io.cyroza.controllers.fragments.LabTestFragment;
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

@RunWith(RobolectricTestRunner.class)
public class LabTestOrderingTest extends CommerceTestSupport {
    // name, Thyrocare price ("" = none), Vimta price
    private static final String[][] TESTS = {
        {"Complete Blood Count", "300", "280"}, {"Lipid Profile", "500", "450"},
        {"Thyroid Profile", "400", ""}, {"Heart Care", "1500", "1400"}};
    /**
     * An address book with entries "1" and "2". Entry "2" (Baner, 411045) is the one the payment
     * tests choose, and an address added to this book is expected under "3".
     */
    private static final String ADDRESSES = "{\"1\":{\"address\":\"12\",\"city\":\"Pune\",\"locality\":\"FC Road\",\"mobile\":\"9876543210\",\"name\":\"Asha\",\"pincode\":\"411004\"},"
            + "\"2\":{\"address\":\"7\",\"city\":\"Pune\",\"locality\":\"Baner\",\"mobile\":\"9876543210\",\"name\":\"Asha\",\"pincode\":\"411045\"}}";

    /**
     * Each lab ID is the name with a prefix, or "" when TESTS has no price from that lab, as for
     * the thyroid row's second lab.
     */
    private static JSONObject product(String[] t) throws Exception {
        return new JSONObject().put("Test Name", t[0]).put("Thyro ID", t[1].isEmpty() ? "" : "T-" + t[0])
                .put("Vimta ID", t[2].isEmpty() ? "" : "V-" + t[0]);
    }

    @Before
    public void labServer() throws Exception {
        // Static state would otherwise carry over between tests. The JSONArray is emptied by
        // removing from the front until its length is zero.
        LabTestFragment.labtestlist.clear();
        LabTestFragment.labtestresponse.clear();
        while (Lab_Cart_Activity.jsonArray.length() > 0) Lab_Cart_Activity.jsonArray.remove(0);
        Lab_Address_List_Adapter.selectedPosition = 0;
        // The catalogue lists every TESTS row.
        replies.put("/diagnostic/products/get", r -> {
            JSONArray products = new JSONArray();
            for (String[] t : TESTS) products.put(product(t));
            return new JSONObject().put("products", products).toString();
        });
        // The body is cloned so it stays unread for later request(...) checks. Each plan sent is
        // echoed back with a price object for each lab that has one; for example, "Thyroid
        // Profile" gets only the first lab's rate of 400.
        replies.put("/diagnostic/details/get", r -> {   // prices for the plans sent, in their order
            JSONArray plans = new JSONObject(r.getBody().clone().readUtf8()).getJSONArray("plans");
            for (int i = 0; i < plans.length(); i++) {
                for (String[] t : TESTS) {
                    if (!t[0].equals(plans.getJSONObject(i).getString("Test Name"))) continue;
                    if (!t[1].isEmpty()) plans.getJSONObject(i).put("thyroRate", new JSONObject().put("price", new JSONObject().put("payPrice", t[1])));
                    if (!t[2].isEmpty()) plans.getJSONObject(i).put("vimtaRate", new JSONObject().put("price", new JSONObject().put("payPrice", t[2])));
                }
            }
            return new JSONObject().put("plans", plans).toString();
        });
        // Order creation succeeds by default; some tests swap this reply for a failing one.
        replies.put("/diagnostic/create", r -> "{\"message\":\"success\"}");
    }

    /**
     * Fills the fragment's static catalogue lists as a completed fetch would, so later screens can
     * work without a catalogue request.
     */
    private void catalogueLoaded() throws Exception {
        for (String[] t : TESTS) {
            LabTestFragment.labtestlist.add(t[0]);
            LabTestFragment.labtestresponse.add(product(t));
        }
    }

    private SharedPreferences labCart() {
        return context.getSharedPreferences("labpref", Context.MODE_PRIVATE);
    }

    /**
     * Writes the tests into "labpref" as med-name1 to med-nameN with "total" = N, the keys the
     * search add button writes. It then opens the cart and waits for N rows.
     */
    private Lab_Cart_Activity cartWith(String... names) throws Exception {
        SharedPreferences.Editor e = labCart().edit();
        for (int i = 0; i < names.length; i++) e.putString("med-name" + (i + 1), names[i]);
        e.putInt("total", names.length).commit();
        return shown(Robolectric.buildActivity(Lab_Cart_Activity.class).setup().get(), names.length);
    }

    /**
     * Waits until the list has an adapter and exactly the expected number of laid-out rows.
     */
    private static Lab_Cart_Activity shown(Lab_Cart_Activity cart, int rows) throws Exception {
        ListView lv = cart.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == rows);
        return cart;
    }

    private static String rowText(Lab_Cart_Activity cart, int row, int id) {
        return ((TextView) ((ListView) cart.findViewById(R.id.lv)).getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The street "Camp" is stored as the address's locality, which the add-address tests check.
     */
    private static void fillIn(Lab_Add_Address_Activity form) {
        ((EditText) form.findViewById(R.id.pin)).setText("411001");
        ((EditText) form.findViewById(R.id.street)).setText("Camp");
        ((EditText) form.findViewById(R.id.house_no)).setText("3");
        ((EditText) form.findViewById(R.id.city)).setText("Pune");
    }

    /**
     * Continuing from a two-test cart sets the total to 300 + 500 = 800; the address screen it
     * starts is discarded. The static address response and "address_pref" are then set as though
     * entry "2" had been chosen, and the payment screen is built from that state.
     */
    private Lab_Payment_Activity paymentForTwoTests() throws Exception {
        catalogueLoaded();
        Lab_Cart_Activity cart = cartWith("Complete Blood Count", "Lipid Profile");
        cart.continuetoaddress(null);
        shadowOf(cart).getNextStartedActivity();
        Lab_Address_Activity.response_string = ADDRESSES;
        context.getSharedPreferences("address_pref", Context.MODE_PRIVATE).edit().putString("address", "Asha\n7,Baner,Pune,\nMob:9876543210").putString("addresspos", "2").commit();
        return Robolectric.buildActivity(Lab_Payment_Activity.class).setup().get();
    }

    @Test
    public void twoTestsAddedFromTheCatalogueShowWithPricesAndTotal() throws Exception {
        NewDashActivity home = Robolectric.buildActivity(NewDashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // The activity started by btn1 shows that the catalogue has arrived; it is then discarded.
        click(home.findViewById(R.id.btn1));               // catalogue fetched first
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        shadowOf(home).getNextStartedActivity();
        click(home.findViewById(R.id.btn2));
        Lab_Cart_Activity cart = shown(next(home, Lab_Cart_Activity.class), 2);

        assertEquals("2 items", text(cart, R.id.totalitems));
        assertEquals("Complete Blood Count", rowText(cart, 0, R.id.med_name));
        // Both tests here have prices from both labs, yet the shown prices, 300 and 500, are the
        // first lab's.
        assertEquals("₹300", rowText(cart, 0, R.id.discountprice));
        assertEquals("Thyrocare Labs", rowText(cart, 1, R.id.drug));
        assertEquals("₹500", rowText(cart, 1, R.id.discountprice));
        // The details request carried one plan for each cart row.
        assertEquals(2, new JSONObject(request("/diagnostic/details/get").getBody().clone().readUtf8()).getJSONArray("plans").length());
        cart.continuetoaddress(null);
        // The total is computed on continuing: 300 + 500 = 800.
        assertEquals(800, Lab_Cart_Activity.totalcost);
        assertEquals(Lab_Address_Activity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removingATestUpdatesPricesAndTotal() throws Exception {
        catalogueLoaded();
        Lab_Cart_Activity cart = cartWith("Complete Blood Count", "Lipid Profile", "Thyroid Profile");
        assertEquals("₹300", rowText(cart, 0, R.id.discountprice)); // one test has no Vimta price: Thyrocare for all
        // Removing the first row leaves Lipid (500) and Thyroid (400), so the cart array and the
        // stored total drop to 2 and the cost becomes 900.
        click(((ListView) cart.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.remove));
        shown(cart, 2);
        assertEquals("Lipid Profile", rowText(cart, 0, R.id.med_name));
        assertEquals("₹500", rowText(cart, 0, R.id.discountprice));
        assertEquals("₹400", rowText(cart, 1, R.id.discountprice));
        assertEquals(2, Lab_Cart_Activity.jsonArray.length());
        assertEquals(2, labCart().getInt("total", 0));
        cart.continuetoaddress(null);
        assertEquals(900, Lab_Cart_Activity.totalcost);
    }

    @Test
    public void searchAddsATest() throws Exception {
        catalogueLoaded();
        SearchLabtestActivity search = Robolectric.buildActivity(SearchLabtestActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.search)).setQuery("lipid", false);
        shadowOf(getMainLooper()).idle();
        ListView list = search.findViewById(R.id.listview);
        assertEquals(1, list.getChildCount());
        TextView add = list.getChildAt(0).findViewById(R.id.addtocart);
        click(add);
        assertEquals("Added", add.getText().toString());
        // The first test added goes into slot 1.
        assertEquals("Lipid Profile", labCart().getString("med-name1", null));
        assertEquals(1, labCart().getInt("total", 0));
    }

    @Test
    public void aPackageGoesToTheCart() throws Exception {
        catalogueLoaded();
        Packageactivity packages = Robolectric.buildActivity(Packageactivity.class).setup().get();
        click(packages.findViewById(R.id.btn3));
        // A package is stored under pack-name keys, separate from single tests. "Heart Care" is
        // shown at its first-lab price of 1500.
        assertEquals("Heart Care", labCart().getString("pack-name1", null));
        Lab_Cart_Activity cart = shown(next(packages, Lab_Cart_Activity.class), 1);
        assertEquals("Heart Care", rowText(cart, 0, R.id.med_name));
        assertEquals("₹1500", rowText(cart, 0, R.id.discountprice));
    }

    @Test
    public void anAddressIsChosenAndAnotherAdded() throws Exception {
        // A one-element array so the lambdas can replace the stored book. The get reply serves the
        // current book, and the update reply replaces it with what the app sent.
        final String[] stored = {ADDRESSES};
        replies.put("/newApi/user/get", r -> "{\"message\":\"success\",\"object\":[{\"address\":" + stored[0] + "}]}");
        replies.put("/user/update", r -> {
            // The update's payload carries the whole address book, not just the new entry.
            stored[0] = new JSONObject(r.getBody().clone().readUtf8()).getJSONObject("payload").getJSONObject("address").toString();
            return "{\"message\":\"success\"}";
        });
        Lab_Address_Activity addresses = Robolectric.buildActivity(Lab_Address_Activity.class).setup().get();
        ListView lv = addresses.findViewById(R.id.lv_address);
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
        // Choosing the second row stores position "2", counted from 1.
        click(lv.getChildAt(1).findViewById(R.id.radiocheck));
        assertEquals("2", context.getSharedPreferences("address_pref", Context.MODE_PRIVATE).getString("addresspos", null));

        addresses.addaddress(null);
        Lab_Add_Address_Activity form = next(addresses, Lab_Add_Address_Activity.class);
        fillIn(form);
        form.save(null);
        RecordedRequest update = request("/user/update");
        assertEquals("Bearer tok1", update.getHeader("Authorization"));
        // The new address is saved under the next key, "3", beside the two existing ones.
        assertEquals("Camp", new JSONObject(stored[0]).getJSONObject("3").getString("locality"));
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Lab_Address_Activity listed = next(form, Lab_Address_Activity.class);
        // The list screen reloads the book from the get reply, which now holds three addresses.
        waitFor(() -> Lab_Address_Activity.address.size() == 3);
    }

    @Test
    public void cashOnDeliveryPostsTheOrderAndShowsCompleted() throws Exception {
        Lab_Payment_Activity payment = paymentForTwoTests();
        assertEquals("₹800", text(payment, R.id.netpayable));
        ((RadioButton) payment.findViewById(R.id.codbtn)).setChecked(true);
        // A refused order must show the failure toast and start no screen.
        replies.put("/diagnostic/create", r -> "{\"message\":\"error\"}");
        payment.placeorder(null);                          // refused: the user stays to try again
        waitFor(() -> "Order failed! Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(payment).getNextStartedActivity());
        replies.put("/diagnostic/create", r -> "{\"message\":\"success\"}");
        payment.placeorder(null);
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        // request returns the latest create request, which is the accepted one.
        JSONObject order = new JSONObject(request("/diagnostic/create").getBody().clone().readUtf8());
        assertEquals(2, order.getJSONArray("plans").length());
        assertEquals("800", order.getString("amount"));
        // The order carries the chosen entry "2": Baner, pincode 411045, Pune.
        assertEquals("Baner", order.getJSONObject("userDetails").getJSONObject("selectedAddress").getString("locality"));
        assertEquals("411045", order.getString("pincode"));
        assertEquals("Pune", order.getString("city"));
        // Cash on delivery is sent as "postpaid", with no payment id.
        assertEquals("postpaid", order.getString("paymentMode"));
        assertFalse(order.has("paymentId"));
        next(payment, Lab_Order_Completed.class);
        // A completed order empties the stored cart.
        assertEquals(0, labCart().getInt("total", 0));
    }

    @Test
    public void cardPaymentOrdersOnlyWhenPaid() throws Exception {
        Lab_Payment_Activity payment = paymentForTwoTests();
        payment.placeorder(null);                          // card is preselected: Razorpay's checkout opens
        shadowOf(getMainLooper()).idle();
        Intent checkout = shadowOf(payment).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // No order is created before the payment succeeds.
        assertTrue(requests.stream().noneMatch(r -> r.getPath().equals("/diagnostic/create")));
        // Calls the success callback directly, as the payment checkout would on completion.
        payment.onPaymentSuccess("pay_test_1");
        JSONObject order = new JSONObject(request("/diagnostic/create").getBody().clone().readUtf8());
        assertEquals("Asha", order.getString("name"));
        // A paid order is "prepaid" both at the top level and in userDetails, and carries the
        // payment id.
        assertEquals("prepaid", order.getString("paymentMode"));
        assertEquals("prepaid", order.getJSONObject("userDetails").getString("paymentMode"));
        assertEquals("pay_test_1", order.getString("paymentId"));
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        assertEquals(Lab_Order_Completed.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEleventhTestAndPackageKeepTheTenthAndTheCartTotalsEveryRow() throws Exception {
        SharedPreferences.Editor e = labCart().edit();
        // Ten tests and ten packages cycle through TESTS[i % 4] for i = 1 to 10: Lipid, Thyroid,
        // Heart, CBC, and so on, each list adding up to 3×500 + 3×400 + 2×1500 + 2×300 = 6300.
        for (int i = 1; i <= 10; i++) e.putString("med-name" + i, TESTS[i % 4][0]).putString("pack-name" + i, TESTS[i % 4][0]);
        e.putInt("total", 20).commit();
        NewDashActivity home = Robolectric.buildActivity(NewDashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        click(home.findViewById(R.id.btn1));               // catalogue fetched first
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Packageactivity packages = Robolectric.buildActivity(Packageactivity.class).setup().get();
        click(packages.findViewById(R.id.btn3));
        // The tenth slots keep their values, and the new test and package go into slot 11.
        assertEquals("Thyroid Profile", labCart().getString("med-name10", null));
        assertEquals("Complete Blood Count", labCart().getString("med-name11", null));
        assertEquals("Thyroid Profile", labCart().getString("pack-name10", null));
        assertEquals("Heart Care", labCart().getString("pack-name11", null));

        Lab_Cart_Activity cart = next(packages, Lab_Cart_Activity.class);
        ListView lv = cart.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
        assertTrue(lv.getChildCount() < 22);               // rows below the screen are not drawn
        cart.continuetoaddress(null);
        // Both lists come to 6300 each, plus the eleventh test (300) and package (1500), giving
        // 14400. The thyroid row has no second-lab price, so every row uses the first lab's price.
        assertEquals(2 * 6300 + 300 + 1500, Lab_Cart_Activity.totalcost);
    }

    @Test
    public void leavingBeforeTheCatalogueArrives() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The original reply is kept so the delayed reply can delegate to it once the latch opens.
        Reply products = replies.get("/diagnostic/products/get");
        replies.put("/diagnostic/products/get", r -> {
            answer.await(5, TimeUnit.SECONDS);
            return products.to(r);
        });
        ActivityController<NewDashActivity> home = Robolectric.buildActivity(NewDashActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        click(home.get().findViewById(R.id.btn1));
        request("/diagnostic/products/get");
        // The home screen is destroyed while its catalogue request is still unanswered.
        home.pause().stop().destroy();
        answer.countDown();
        // There are no assertions; the test passes if handling the late reply after destroy throws
        // nothing.
        for (int i = 0; i < 50; i++) {                     // the reply reaches the left screen
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void checkoutOpensPaymentOnlyForAShownServiceableAddress() throws Exception {
        // A one-element array so each later stage can change what the held reply returns. The
        // latch keeps the first answer back until checkout has been tried during loading.
        final String[] reply = {"{\"message\":\"error\"}"};
        CountDownLatch answer = new CountDownLatch(1);
        replies.put("/newApi/user/get", r -> {
            answer.await(5, TimeUnit.SECONDS);
            return reply[0];
        });
        Lab_Address_Activity addresses = Robolectric.buildActivity(Lab_Address_Activity.class).setup().get();
        addresses.checkout(null);                          // still loading
        assertNull(shadowOf(addresses).getNextStartedActivity());
        answer.countDown();
        // A hidden progress bar marks the end of loading. The "error" reply leaves the empty-book
        // image shown.
        waitFor(() -> addresses.findViewById(R.id.pBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, addresses.findViewById(R.id.imageinvisible).getVisibility());
        addresses.checkout(null);
        assertNull(shadowOf(addresses).getNextStartedActivity());
        assertEquals("No saved address yet", ShadowToast.getTextOfLatestToast());

        // Entry "2" is an empty object, so reading its fields fails after entry "1" has been read.
        reply[0] = "{\"message\":\"success\",\"object\":[{\"address\":{\"1\":" + new JSONObject(ADDRESSES).get("1") + ",\"2\":{}}}]}";
        Lab_Address_Activity broken = Robolectric.buildActivity(Lab_Address_Activity.class).setup().get();
        waitFor(() -> broken.findViewById(R.id.pBar).getVisibility() == View.GONE);
        broken.checkout(null);                             // one address was read before the second failed
        assertNull(shadowOf(broken).getNextStartedActivity());

        reply[0] = "{\"message\":\"success\",\"object\":[{\"address\":" + ADDRESSES + "}]}";
        Lab_Address_Activity listed = Robolectric.buildActivity(Lab_Address_Activity.class).setup().get();
        ListView lv = listed.findViewById(R.id.lv_address);
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
        lv.getChildAt(0).findViewById(R.id.service_txt).setVisibility(View.VISIBLE);   // the chosen address, marked as a pin check would
        listed.checkout(null);
        assertEquals("Address Not Servicable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(listed).getNextStartedActivity());
    }

    @Test
    public void anAddressAddedToAnEmptyBookIsListedOnceStored() throws Exception {
        // null means no save has been tried yet. The first try sets it to "" and is refused, and
        // the second try stores the sent book.
        final String[] stored = {null};
        replies.put("/user/update", r -> {
            String address = new JSONObject(r.getBody().clone().readUtf8()).getJSONObject("payload").getJSONObject("address").toString();
            if (stored[0] == null) {
                stored[0] = "";
                return "{\"message\":\"error\"}";     // the first try is refused
            }
            stored[0] = address;
            return "{\"message\":\"success\"}";
        });
        // "{}" gives the form an empty address book, so the new address becomes entry "1".
        Intent intent = new Intent(context, Lab_Add_Address_Activity.class).putExtra("response_string", "{}");
        Lab_Add_Address_Activity form = Robolectric.buildActivity(Lab_Add_Address_Activity.class, intent).setup().get();
        fillIn(form);
        form.save(null);
        waitFor(() -> "Address not saved! Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
        form.save(null);
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("Camp", new JSONObject(stored[0]).getJSONObject("1").getString("locality"));
        assertEquals(Lab_Address_Activity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHealthPackageIsOrderedThroughCheckout() throws Exception {
        replies.put("/newApi/orderhealthPackage", r -> "{\"message\":\"success\"}");
        NewDashActivity home = Robolectric.buildActivity(NewDashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // pay2 starts checkout, and checkout starts the final screen, so next is applied twice.
        click(home.findViewById(R.id.pay2));
        paymentfinal done = next(next(home, CheckoutActivity.class), paymentfinal.class);
        assertEquals("Advanced Wellness", text(done, R.id.packagename));
        assertEquals("1999", text(done, R.id.packagecost));
        JSONObject order = new JSONObject(request("/newApi/orderhealthPackage").getBody().clone().readUtf8());
        // The order lists the package under labDetails and its cost as the userDetails total.
        assertEquals("Advanced Wellness", order.getJSONArray("labDetails").getJSONObject(0).getString("name"));
        assertEquals("1999", order.getJSONObject("userDetails").getString("total"));
        assertEquals("Bearer tok1", request("/newApi/orderhealthPackage").getHeader("Authorization"));
    }
}
