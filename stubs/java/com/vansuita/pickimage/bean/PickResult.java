// Replacement for the PickImage library's result (not served by any registry): the picked image as
// a bitmap, its URI and the path of a readable file holding it.
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;
import android.net.Uri;

public class PickResult {
    private final Bitmap bitmap;
    private final Uri uri;
    private final String path;

    public PickResult(Bitmap bitmap, Uri uri, String path) {
        this.bitmap = bitmap;
        this.uri = uri;
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
