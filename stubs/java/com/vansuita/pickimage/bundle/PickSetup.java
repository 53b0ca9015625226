// Replacement for the PickImage library's setup bundle (not served by any registry): the app only
// creates it with the defaults and hands it to PickImageDialog.build.
package com.vansuita.pickimage.bundle;

import java.io.Serializable;

public class PickSetup implements Serializable {
    public PickSetup() {
    }
}
