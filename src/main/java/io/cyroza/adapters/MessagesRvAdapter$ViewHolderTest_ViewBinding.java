/*
 * Connects the test list, book-online and book-call views of a test-message row to the matching
 * fields of a MessagesRvAdapter.ViewHolderTest, and later disconnects them. The holder reads those
 * fields only after this constructor has filled them. unbind nulls them and the stored target, so
 * it can run once.
 */
package io.cyroza.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class MessagesRvAdapter$ViewHolderTest_ViewBinding<T extends MessagesRvAdapter.ViewHolderTest> implements Unbinder {
  protected T target;

  @UiThread
  public MessagesRvAdapter$ViewHolderTest_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches inside the row's root view and fails if the id is missing or the view
    // is not the given class; the quoted text only labels the field in that error.
    target.llTests = Utils.findRequiredViewAsType(source, R.id.ll_tests, "field 'llTests'", LinearLayout.class);
    target.btBookOnline = Utils.findRequiredViewAsType(source, R.id.bt_book_online, "field 'btBookOnline'", Button.class);
    target.btBookCall = Utils.findRequiredViewAsType(source, R.id.bt_book_call, "field 'btBookCall'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llTests = null;
    target.btBookOnline = null;
    target.btBookCall = null;

    this.target = null;
  }
}
