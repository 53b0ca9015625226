/*
 * Lets the user pick an image, writes it as a JPEG to a cache file, computes the file's MD5 and
 * uploads both with the stored user's token and session id. On a "success" reply it records the
 * image for the cart in three private preference files and then opens CartActivity; on an error it
 * restores the form and shows a toast. While the request runs, the form is hidden behind a
 * progress bar, and onResume swaps them back when the user returns. The picked image lives in the
 * static bitmap field, so the upload callback and later screens read the most recent pick.
 */
package io.cyroza.controllers.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.FacebookSdk;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import io.cyroza.R;
import io.cyroza.controllers.activities.CartActivity;
import io.cyroza.controllers.activities.ListViewAdapter;
import io.cyroza.controllers.activities.SearchActivity;
import io.cyroza.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicineFragment extends Fragment {
    private ListView list;
    private ListViewAdapter adapter;
    private SearchView editsearch;
    private ImageView img;
    LinearLayout linearLayout;
    ProgressBar progressBar;
    public static ArrayList<String> medicinelist = new ArrayList<String>();
    public static ArrayList<String> medicine = new ArrayList<>();
    Intent intent;
    /**
     * Most recent picked image, kept static so that the upload callback can store it after the
     * request finishes; each new pick replaces it.
     */
    public static Bitmap bitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // linearLayout and progressBar are assigned only here, and the upload callbacks and
        // onResume toggle them between the form and the progress view.
        View view = inflater.inflate(R.layout.fragment_medicine, container, false);
        linearLayout = (LinearLayout) view.findViewById(R.id.fragment_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.medBar);
        Button upload = (Button) view.findViewById(R.id.upload);
        Button search = (Button) view.findViewById(R.id.search_med);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picker built with default settings; its result goes to the listener set below,
                // and the dialog is shown only after that listener is attached.
                final PickImageDialog pickerDialog = PickImageDialog.build(new PickSetup());

                // One picker, which hands its pick to the listener below.
                pickerDialog.setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult pickResult) {
                        // The dialog is closed before any work, so it is gone even when the pick
                        // yields no bitmap.
                        pickerDialog.dismiss();
                        bitmap = pickResult.getBitmap();
                        // A failed or refused pick has no image to upload.
                        if (bitmap == null)
                            return;

                        // A fixed name in the cache directory, so each upload reuses the same file
                        // and overwrites the previous image; imageprefs stores this name per slot.
                        final File file = new File(getActivity().getCacheDir(), "myfile");
                        try {
                            // createNewFile returns false without error if the file already
                            // exists, and the FileOutputStream below truncates it anyway.
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        //Convert bitmap to byte array
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Quality 0 is the strongest JPEG compression, giving the smallest file to
                        // upload; the PNG stored for the cart is encoded separately from the same
                        // bitmap.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bos);
                        byte[] bitmapdata = bos.toByteArray();


                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            fos.write(bitmapdata);
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.d("path", pickResult.getPath());
                        Log.d("imagefile", "" + file.getTotalSpace());

                        // The form stays hidden until the response opens the cart, an error
                        // restores it, or onResume runs on return.
                        linearLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);

                        // The md5sum is computed from the file just written, before sending, and
                        // is null if the digest or the file could not be opened. The token,
                        // session id and user id all come from the user stored through Utils.
                        AndroidNetworking.upload(Utils.getHostUrl(getActivity()) + "/newApi/user/file/upload")
                                .addHeaders("Authorization", "Bearer " + Utils.getUser(FacebookSdk.getApplicationContext()).getToken())
                                .addHeaders("session", Utils.getUser(FacebookSdk.getApplicationContext()).getSessionData().getId())
                                .addMultipartParameter("userId", String.valueOf(Utils.getUser(FacebookSdk.getApplicationContext()).getId()))
                                .addMultipartParameter("md5sum", calculateMD5(file))
                                .addMultipartFile("file", file)
                                .setTag("test")
                                .setPriority(Priority.MEDIUM)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The user has left this screen; there is no cart to open.
                                        if (getActivity() == null)
                                            return;
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        //Intent to cart activity
                                        SharedPreferences preferences = getActivity().getSharedPreferences(
                                                "bitmapprefs",
                                                Context.MODE_PRIVATE);
                                        // Recorded like the cart's own attachments, so the order sends it.
                                        if (response.optString("message").equals("success")) {
                                            // The next free cart slot comes from countprefs key
                                            // "i", defaulting to 1. On the first upload: slot 1,
                                            // imageprefs "1" maps to "myfile", and "i" and
                                            // CartActivity.slot both become 2.
                                            int slot = getActivity().getSharedPreferences("countprefs", Context.MODE_PRIVATE).getInt("i", 1);
                                            // Stored as a Base64 PNG string under "bitmap1" in private
                                            // preferences "bitmapprefs"; the cart shows it, and its
                                            // cancel1 takes this slot's upload out of the order.
                                            preferences.edit().putString("bitmap1", BitMapToString(bitmap)).putInt("bitmap1slot", slot).apply();
                                            getActivity().getSharedPreferences("imageprefs", Context.MODE_PRIVATE).edit().putString("" + slot, file.getName()).apply();
                                            // The assignment updates the cart's static counter and
                                            // the stored counter in one step, so both agree on the
                                            // next slot.
                                            getActivity().getSharedPreferences("countprefs", Context.MODE_PRIVATE).edit().putInt("i", CartActivity.slot = slot + 1).apply();
                                        }
                                        // The cart opens for any response. If the reply has no
                                        // "message", getString throws, the exception is logged and
                                        // the intent goes without the "upload" extra; the
                                        // optString check above read "" in that case and skipped
                                        // the storing.
                                        Intent intent = new Intent(getActivity(), CartActivity.class);
                                        try {
                                            intent.putExtra("upload", response.getString("message"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // The callback can arrive after the fragment has detached,
                                        // when there is no activity for views or toasts.
                                        if (getActivity() == null)
                                            return;
                                        // Swaps the progress bar back for the form so the user can
                                        // pick another image.
                                        progressBar.setVisibility(View.GONE);
                                        linearLayout.setVisibility(View.VISIBLE);
                                        Toast.makeText(getActivity(), "Upload Error", Toast.LENGTH_SHORT).show();
                                        Log.d("error_image", anError.toString());
                                    }
                                });
                    }
                }).show(getFragmentManager());
            }
        });

        // Search needs no state from this fragment; it only opens SearchActivity.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);

            }
        });
        return view;
    }

    /**
     * PNG is lossless and ignores the quality argument. Base64.DEFAULT wraps lines, and the
     * decoder accepts that when the cart reads the string back.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Streams the file through MD5 in 8 KB chunks and returns a 32-digit lowercase hex string. It
     * returns null when MD5 is unavailable or the file cannot be opened, and a read error surfaces
     * as a RuntimeException. The stream is closed in the finally block once it has been opened.
     */
    public static String calculateMD5(File updateFile) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("Fabric", "Exception while getting digest", e);
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Log.e("Fabric", "Exception while getting FileInputStream", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        //noinspection TryFinallyCanBeTryWithResources
        try {
            int read;
            // read returns -1 at end of file; with a non-empty buffer it never returns 0 before
            // then, so the loop covers the whole file.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps a digest with its top bit set positive. toString(16) drops leading
            // zeros: a digest starting with byte 0x0a gives 31 digits, which the padding below
            // turns back into 32.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);

            // Fill to 32 chars
            output = String.format("%32s", output).replace(' ', '0');

            return output;

        } catch (IOException e) {
            // An I/O failure mid-read is thrown rather than returned as null, so callers see it as
            // an exception.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e("Fabric", "Exception on closing MD5 input stream", e);
            }
        }
    }

    @Override
    public void onResume() {
        // Restores the form when the user comes back from the cart or the search screen after an
        // upload. The null checks cover the case where onCreateView has not assigned the fields.
        super.onResume();
        if (linearLayout != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
