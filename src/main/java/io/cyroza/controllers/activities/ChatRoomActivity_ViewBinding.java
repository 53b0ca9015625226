/*
 * Wires ChatRoomActivity's annotated fields to the views in its layout and routes clicks on the
 * send button to sendMessage. The constructor finds each required view by id inside source and
 * fails if a view is missing or of the wrong type. It keeps the button so unbind can detach its
 * listener. unbind clears every field and the listener, and a second call throws
 * IllegalStateException.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

public class ChatRoomActivity_ViewBinding<T extends ChatRoomActivity> implements Unbinder {
  protected T target;

  private View view2131296551;

  @UiThread
  public ChatRoomActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_chat, "field 'recyclerView'", RecyclerView.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fab_send_message, "field 'fabSendMessage' and method 'sendMessage'");
    target.fabSendMessage = Utils.castView(view, R.id.fab_send_message, "field 'fabSendMessage'", FloatingActionButton.class);
    view2131296551 = view;
    // DebouncingOnClickListener suppresses further clicks until the first has been handed off, so
    // one quick double tap does not run sendMessage twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendMessage();
      }
    });
    target.llChatForm = Utils.findRequiredViewAsType(source, R.id.ll_chat_form, "field 'llChatForm'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.etMessage = null;
    target.fabSendMessage = null;
    target.llChatForm = null;
    target.toolbar = null;

    // Removing the listener drops the button's reference to the activity once the bindings are
    // cleared.
    view2131296551.setOnClickListener(null);
    view2131296551 = null;

    this.target = null;
  }
}
