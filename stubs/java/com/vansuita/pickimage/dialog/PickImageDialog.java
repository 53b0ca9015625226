// Replacement for the PickImage library's picker dialog (not served by any registry): a dialog
// offering Camera and Gallery through the usual Android intents. The picked image is copied into a
// file in the cache folder and handed to the listener as bitmap, URI and path; then the dialog
// closes itself.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offers Camera and Gallery buttons, copies the returned image into a JPEG file in the cache
 * folder, and passes its bitmap and path to the listener before closing. Unlike the library's
 * dialog, it never reads the PickSetup that build stores, so the title and both options are fixed.
 */
public class PickImageDialog extends DialogFragment {
    public static final int CAMERA = 1;
    public static final int GALLERY = 2;
    private IPickResult onPickResult;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        Bundle args = new Bundle();
        args.putSerializable("setup", setup);
        dialog.setArguments(args);
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    public PickImageDialog show(FragmentManager manager) {
        show(manager, PickImageDialog.class.getName());
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.addView(button("Camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA));
        buttons.addView(button("Gallery", new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY));
        return new AlertDialog.Builder(getActivity()).setTitle("Choose an image").setView(buttons).create();
    }

    private Button button(String text, final Intent intent, final int requestCode) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "No app can do this", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return button;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            File file = new File(getActivity().getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            Bitmap bitmap;
            Uri uri = data.getData();
            // The camera intent names no output file, so the bitmap in the "data" extra is the
            // camera app's small thumbnail, not a full-size photo.
            if (requestCode == CAMERA && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = (Bitmap) data.getExtras().get("data");
                OutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else if (uri != null) {
                InputStream in = getActivity().getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } else {
                return;
            }
            if (bitmap == null) {
                Toast.makeText(getActivity(), "Not an image", Toast.LENGTH_SHORT).show();
                return;
            }
            if (onPickResult != null) {
                onPickResult.onPickResult(new PickResult(bitmap, file.getPath()));
            }
            dismissAllowingStateLoss();
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Could not read the image", Toast.LENGTH_SHORT).show();
        }
    }
}
