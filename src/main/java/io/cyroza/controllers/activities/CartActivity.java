/*
 * Shows the cart: the medicine entries stored in the "my pref" preferences as a list, plus
 * prescription images, one shown from "bitmap1" and up to three picked here. Picked images are
 * kept as Base64 PNG strings in "bitmapprefs" so onResume can redraw them, and are uploaded to the
 * server; each successful upload is recorded by slot in "imageprefs" and raises the "prescription"
 * counter. The "i" value in "countprefs" carries the next slot from one pick to the next.
 * removeUpload undoes both the record and the count when a cancel button is pressed, and
 * continuetoaddress moves on only once items or prescriptions exist.
 */
package io.cyroza.controllers.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import io.cyroza.R;
import io.cyroza.controllers.fragments.MedicineFragment;
import io.cyroza.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {

    public static TextView tvtotal;
    /**
     * Next 1-based attachment slot, reloaded from countprefs "i" on each pick and advanced after a
     * successful upload. Slots 1 to 3 map to views imgattach2 to imgattach4 and to keys "bitmap2"
     * to "bitmap4".
     */
    public static int slot = 1;
    Toolbar toolbar;
    /**
     * Parallel lists: index n of med_name pairs with index n of med_quantity, both filled together
     * in onCreate.
     */
    public static ArrayList<String> med_name = new ArrayList<>();
    public static ArrayList<String> med_quantity = new ArrayList<>();
    /**
     * Both point at the "prescription" file. The counter is read through preferences and written
     * through editor, always read-then-put, so each change is relative to the stored value.
     */
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    private int prescription = 0;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Cleared first because the lists are static and outlive the activity, so a recreated cart
        // rebuilds them instead of appending the same entries again.
        med_name.clear();
        med_quantity.clear();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpToolbar();

        editor = getSharedPreferences("prescription", Context.MODE_PRIVATE).edit();
        preferences = getSharedPreferences("prescription", Context.MODE_PRIVATE);


        tvtotal = (TextView) findViewById(R.id.totalitems);

        Intent intent = getIntent();
        String flag = intent.getStringExtra("upload");
        SharedPreferences preferences2 = getSharedPreferences("bitmapprefs", Context.MODE_PRIVATE);
        // This local shadows the bitmap field. When nothing decodes from "bitmap1", StringToBitMap
        // returns null and the first image and its cancel button stay hidden.
        Bitmap bitmap = StringToBitMap(preferences2.getString("bitmap1", ""));
        if (bitmap != null) {

            final ImageView firstImage = (ImageView) findViewById(R.id.imgfirst);
            final ImageButton imageButton = (ImageButton) findViewById(R.id.cancel1);
            // The count grows only when the caller passes "upload"="success", so merely reopening
            // or recreating the cart does not count the same image twice.
            if (savedInstanceState == null && flag != null && flag.equals("success")) {
                editor.putInt("prescription", preferences.getInt("prescription", 0) + 1).apply();
            }
            firstImage.setVisibility(View.VISIBLE);
            firstImage.setImageBitmap(bitmap);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firstImage.setVisibility(View.GONE);
                    imageButton.setVisibility(View.GONE);
                    SharedPreferences preferences2 = getSharedPreferences("bitmapprefs", Context.MODE_PRIVATE);
                    preferences2.edit().remove("bitmap1").apply();
                    // The tab's upload leaves the order and the count with its image, as the
                    // cart's own attachments do.
                    removeUpload(preferences2.getInt("bitmap1slot", 0));

                }
            });
        }
        Bundle extras = new Bundle();
        Bitmap img = extras.getParcelable("bitmap");
        ((ImageView) findViewById(R.id.imgattach2)).setImageBitmap(img);
        // "my pref" holds the item count under "total" plus one "med-name" key and one matching
        // "med-quantity" key per medicine, sharing the same suffix.
        final SharedPreferences sharedPreferences_total = getSharedPreferences("my pref", Context.MODE_PRIVATE);
        int c = sharedPreferences_total.getInt("total", 0);
        ((TextView) findViewById(R.id.totalitems)).setText(String.valueOf(c) + " items");
        Log.d("total", String.valueOf(c));

        Map<String, ?> map = sharedPreferences_total.getAll();
        // Copied into a TreeMap so entries are visited in key order, which fixes the list order.
        // The order is by string, so "med-name10" sorts before "med-name2".
        Map<String, ?> map1 = new TreeMap<>(map);

        for (Map.Entry<String, ?> entry : map1.entrySet()) {
            Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
            if (entry.getKey().contains("med-name")) {
                med_name.add(sharedPreferences_total.getString(entry.getKey(), ""));
                // substring(8) strips the eight characters of "med-name". For example, "med-name3"
                // gives "3", and the quantity is read from "med-quantity3"; a missing quantity
                // becomes an empty string.
                med_quantity.add(sharedPreferences_total.getString("med-quantity" + entry.getKey().substring(8), ""));
            }

        }


        final ListView listView = (ListView) findViewById(R.id.lv);
        // Shown in place of the list while the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.imageinvisible));

        listView.setAdapter(new cart_list_adapter(CartActivity.this));


    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Cart");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow just closes this screen, unlike the back key in onBackPressed.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inverse of BitMapToString. Bad Base64 throws and is caught, and bytes that are not an image
     * make BitmapFactory return null, so callers only test for null to decide whether an image is
     * stored.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality argument is ignored and the decoded image matches the
     * original. The Base64 text may contain line breaks, which StringToBitMap's DEFAULT decoding
     * accepts.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }


    public void addItem(View v) {
        startActivity(new Intent(this, SearchActivity.class));

    }

    /**
     * One picker dialog, which receives the pick and dismisses itself.
     */
    public void addMoreAttachments(View v) {
        PickSetup pickSetup = new PickSetup();
        final PickImageDialog pickImageDialog = PickImageDialog.build(pickSetup);

        pickImageDialog.setOnPickResult(new IPickResult() {
            @Override
            public void onPickResult(PickResult result) {

                bitmap = result.getBitmap();
                pickImageDialog.dismiss();
                // A failed or refused pick has no image to attach.
                if (bitmap == null)
                    return;
                Log.d("path", result.getPath());
                // The picked file itself is uploaded unchanged, and only its name is recorded in
                // "imageprefs".
                File file = new File(result.getPath());
                final String fileName = file.getName();
                final SharedPreferences bitmapPrefs = getSharedPreferences("bitmapprefs", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = bitmapPrefs.edit();
                final SharedPreferences.Editor countEditor = getSharedPreferences("countprefs", Context.MODE_PRIVATE).edit();
                final SharedPreferences countPrefs = getSharedPreferences("countprefs", Context.MODE_PRIVATE);
                // Defaults to 1 before any pick has stored a value, so the first attachment fills
                // imgattach2.
                slot = countPrefs.getInt("i", 1);
                Log.d("count", "" + slot);
                // Only slots 1 to 3 get an image view. With a larger slot nothing is shown, but the
                // upload below still runs.
                if (slot == 1) {
                    Log.d("" + slot, "" + slot);
                    final ImageView imgattach2 = (ImageView) findViewById(R.id.imgattach2);
                    final ImageButton ib2 = (ImageButton) findViewById(R.id.cancel2);
                    imgattach2.setVisibility(View.VISIBLE);
                    ib2.setVisibility(View.VISIBLE);
                    // Written as slot + 1 because "bitmap1" belongs to the image handled in onCreate,
                    // so picked attachments start at "bitmap2".
                    editor.putString("bitmap" + (slot + 1), BitMapToString(bitmap)).apply();
                    imgattach2.setImageBitmap(bitmap);
                    ib2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgattach2.setVisibility(View.GONE);
                            ib2.setVisibility(View.GONE);

                            editor.remove("bitmap2").apply();
                            // Freeing slot 1 sets the counter back to 1 so the next pick lands
                            // here again. For example, with "i" at 3, a cancel here makes the next
                            // pick use slot 1, and the success handler then skips slot 2 if it
                            // still holds an upload.
                            countEditor.putInt("i", 1).apply();
                            removeUpload(1);

                        }
                    });
                } else if (slot == 2) {
                    Log.d("" + slot, "" + slot);
                    final ImageView imgattach3 = (ImageView) findViewById(R.id.imgattach3);
                    final ImageButton ib3 = (ImageButton) findViewById(R.id.cancel3);
                    imgattach3.setVisibility(View.VISIBLE);
                    ib3.setVisibility(View.VISIBLE);
                    editor.putString("bitmap" + (slot + 1), BitMapToString(bitmap)).apply();
                    imgattach3.setImageBitmap(bitmap);


                    ib3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("firingin", "firedin");
                            imgattach3.setVisibility(View.GONE);
                            ib3.setVisibility(View.GONE);

                            editor.remove("bitmap3").apply();
                            // Same pattern as slot 1: the next pick reuses slot 2.
                            countEditor.putInt("i", 2).apply();
                            Log.d("iin", "" + slot);
                            removeUpload(2);

                        }
                    });

                } else if (slot == 3) {
                    Log.d("" + slot, "" + slot);
                    final ImageView imgattach4 = (ImageView) findViewById(R.id.imgattach4);
                    final ImageButton ib4 = (ImageButton) findViewById(R.id.cancel4);
                    imgattach4.setVisibility(View.VISIBLE);
                    ib4.setVisibility(View.VISIBLE);
                    editor.putString("bitmap" + (slot + 1), BitMapToString(bitmap)).apply();
                    imgattach4.setImageBitmap(bitmap);

                    ib4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgattach4.setVisibility(View.GONE);
                            // Unlike slots 1 and 2, this lowers the stored counter by one instead
                            // of setting it; "i" of 4 becomes 3.
                            countEditor.putInt("i", countPrefs.getInt("i", 1) - 1).apply();
                            ib4.setVisibility(View.GONE);

                            editor.remove("bitmap4").apply();

                            removeUpload(3);

                        }
                    });


                }

                // Multipart upload authenticated with the user's bearer token and session id,
                // carrying the user id, the file's MD5 sum and the file. The reply arrives
                // asynchronously, after this method has returned.
                AndroidNetworking.upload(Utils.getHostUrl(getApplicationContext()) + "/newApi/user/file/upload")
                        .addHeaders("Authorization", "Bearer " + Utils.getUser(getApplicationContext()).getToken())
                        .addHeaders("session", Utils.getUser(getApplicationContext()).getSessionData().getId())
                        .addMultipartParameter("userId", String.valueOf(Utils.getUser(getApplicationContext()).getId()))
                        .addMultipartParameter("md5sum", MedicineFragment.calculateMD5(file))
                        .addMultipartFile("file", file)
                        .setTag("test")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A reply without "message" throws JSONException, which is
                                    // caught below, so nothing is recorded or counted.
                                    if (response.getString("message").equals("success")) {
                                        // The uploaded file goes with the order under its slot.
                                        getSharedPreferences("imageprefs", Context.MODE_PRIVATE).edit().putString("" + slot, fileName).apply();
                                        // Persisted so the next pick and onResume see the advanced
                                        // slot. A slot freed by a removal is reused, but one that
                                        // still holds an upload is skipped.
                                        slot = slot + 1;
                                        // For example, slot 1 succeeds while key "2" is still
                                        // recorded: slot becomes 2, then 3, and "i" is saved as 3.
                                        while (getSharedPreferences("imageprefs", Context.MODE_PRIVATE).contains("" + slot))
                                            slot = slot + 1;
                                        Log.d("vali", "" + slot);
                                        countEditor.putInt("i", slot).apply();

                                        Log.d("prescount", String.valueOf(preferences.getInt("prescription", 0) + 1));
                                        // The qualified name is needed because the local editor
                                        // for "bitmapprefs" hides the field inside this listener.
                                        CartActivity.this.editor.putInt("prescription", preferences.getInt("prescription", 0) + 1).apply();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                Log.d("error_image", String.valueOf(error.getErrorCode()));
                                // On failure nothing is recorded and "i" is not advanced, so the
                                // next pick reuses this slot and overwrites its stored image.
                                Toast.makeText(CartActivity.this, "Upload Error,Please Reupload", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
        // The dialog delivers its result to the listener above and dismisses itself there.
        pickImageDialog.show(getSupportFragmentManager());
    }


    /**
     * Takes a removed attachment's upload out of the order. Only an upload that succeeded was
     * recorded and counted, so only then does the count drop.
     */
    private void removeUpload(int slot) {
        SharedPreferences uploads = getSharedPreferences("imageprefs", Context.MODE_PRIVATE);
        if (uploads.contains("" + slot))
            editor.putInt("prescription", preferences.getInt("prescription", 1) - 1).apply();
        // Removing a key that is absent leaves the file unchanged, so calling this for a slot that
        // never uploaded only hides nothing more.
        uploads.edit().remove("" + slot).apply();
    }

    public void continuetoaddress(View view) {
        final SharedPreferences sharedPreferences_total = getSharedPreferences("my pref", Context.MODE_PRIVATE);
        int total = sharedPreferences_total.getInt("total", 0);
        final SharedPreferences preferences = getSharedPreferences("prescription", Context.MODE_PRIVATE);
        int prescriptions = preferences.getInt("prescription", 0);
        // Either kind of content is enough: with total 0 and one prescription, the user still
        // proceeds.
        if (total == 0 && prescriptions == 0) {
            Toast.makeText(CartActivity.this, "Cart Is Empty", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, AddressActivity.class));
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A result without a data URI carries no image to read.
            if (intent == null || intent.getData() == null)
                return;
            Uri uri = intent.getData();
            try {
                // takePersistableUriPermission needs API level 19, so on older devices the result
                // is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int takeFlags = intent.getFlags();
                    // Keeps only the read-permission bit from the result's flags, which is the
                    // grant being made persistent.
                    takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ContentResolver resolver = getContentResolver();
                    resolver.takePersistableUriPermission(intent.getData(), takeFlags);
                    bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                    Log.d("bitmap", String.valueOf(bitmap));
                    final ImageView imgattach2 = (ImageView) findViewById(R.id.imgattach2);
                    imgattach2.setVisibility(View.VISIBLE);
                    imgattach2.setImageBitmap(bitmap);
                    // A fixed name in the cache directory. createNewFile leaves an existing file
                    // in place, and FileOutputStream truncates it, so each result replaces the
                    // previous file.
                    File file = new File(getCacheDir(), "myfile");
                    file.createNewFile();

//Convert bitmap to byte array
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bos);
                    byte[] bitmapdata = bos.toByteArray();

//write the bytes in file
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bitmapdata);
                    fos.flush();
                    fos.close();
                    Log.d("file", file.toString());
                    Log.d("imageuri", intent.getData().toString());

                    Log.d("md5", MedicineFragment.calculateMD5(file));
                    AndroidNetworking.upload(Utils.getHostUrl(getApplicationContext()) + "/newApi/user/file/upload")
                            .addHeaders("Authorization", "Bearer " + Utils.getUser(getApplicationContext()).getToken())
                            .addHeaders("session", Utils.getUser(getApplicationContext()).getSessionData().getId())
                            .addMultipartParameter("userId", String.valueOf(Utils.getUser(getApplicationContext()).getId()))
                            .addMultipartParameter("md5sum", MedicineFragment.calculateMD5(file))
                            .addMultipartFile("file", file)
                            .setTag("test")
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    Log.d("response_image", response.toString());

                                    try {
                                        if (response.getString("message").equals("success")) {
                                            // A successful upload here raises the same counter
                                            // that continuetoaddress checks.
                                            editor.putInt("prescription", preferences.getInt("prescription", 0) + 1).apply();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    Log.d("error_image", String.valueOf(error.getErrorCode()));

                                }
                            });

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws slots 2 to 4 from "bitmapprefs" so attachments reappear after leaving and returning.
     * Each cancel button removes its stored image and takes its upload out of the order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final SharedPreferences preferences2 = getSharedPreferences("bitmapprefs", Context.MODE_PRIVATE);
        Bitmap image2 = StringToBitMap(preferences2.getString("bitmap2", ""));
        if (image2 != null) {
            final ImageView imgattach2 = (ImageView) findViewById(R.id.imgattach2);
            final ImageButton ib2 = (ImageButton) findViewById(R.id.cancel2);
            imgattach2.setVisibility(View.VISIBLE);
            ib2.setVisibility(View.VISIBLE);
            imgattach2.setImageBitmap(StringToBitMap(preferences2.getString("bitmap2", "")));
            ib2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgattach2.setVisibility(View.GONE);
                    ib2.setVisibility(View.GONE);
                    getSharedPreferences("bitmapprefs", Context.MODE_PRIVATE).edit().remove("bitmap2").apply();
                    // Image key "bitmapN" pairs with upload slot N-1, matching the slot + 1 offset
                    // used when picking. Unlike the pick-time handlers, these leave countprefs "i"
                    // unchanged.
                    removeUpload(1);
                }
            });

        }
        Bitmap image3 = StringToBitMap(preferences2.getString("bitmap3", ""));
        if (image3 != null) {
            final ImageView imgattach3 = (ImageView) findViewById(R.id.imgattach3);
            final ImageButton ib3 = (ImageButton) findViewById(R.id.cancel3);
            imgattach3.setVisibility(View.VISIBLE);
            ib3.setVisibility(View.VISIBLE);
            imgattach3.setImageBitmap(StringToBitMap(preferences2.getString("bitmap3", "")));
            ib3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("firing", "fired");
                    imgattach3.setVisibility(View.GONE);
                    ib3.setVisibility(View.GONE);
                    getSharedPreferences("bitmapprefs", Context.MODE_PRIVATE).edit().remove("bitmap3").apply();
                    // "bitmap3" pairs with upload slot 2.
                    removeUpload(2);
                }
            });

        }
        Bitmap image4 = StringToBitMap(preferences2.getString("bitmap4", ""));
        if (image4 != null) {
            final ImageView imgattach4 = (ImageView) findViewById(R.id.imgattach4);
            final ImageButton ib4 = (ImageButton) findViewById(R.id.cancel4);
            imgattach4.setVisibility(View.VISIBLE);
            ib4.setVisibility(View.VISIBLE);
            imgattach4.setImageBitmap(StringToBitMap(preferences2.getString("bitmap4", "")));
            ib4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgattach4.setVisibility(View.GONE);
                    ib4.setVisibility(View.GONE);
                    getSharedPreferences("bitmapprefs", Context.MODE_PRIVATE).edit().remove("bitmap4").apply();
                    // "bitmap4" pairs with upload slot 3.
                    removeUpload(3);

                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, and the search screen is then started in its
        // place.
        startActivity(new Intent(this, SearchActivity.class));
    }

}
