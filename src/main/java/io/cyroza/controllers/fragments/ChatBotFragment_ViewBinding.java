/*
 * Binds ChatBotFragment's four view fields and two click handlers to views found by id under a
 * root view, and undoes both on unbind.
 */
package io.cyroza.controllers.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

public class ChatBotFragment_ViewBinding<T extends ChatBotFragment> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131297064;

  private View view2131296551;

  @UiThread
  public ChatBotFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_chat, "field 'recyclerView'", RecyclerView.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
    target.flLoader = Utils.findRequiredViewAsType(source, R.id.fl_loader, "field 'flLoader'", FrameLayout.class);
    target.llChatForm = Utils.findRequiredViewAsType(source, R.id.ll_chat_form, "field 'llChatForm'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_start_new_other, "method 'startNew'");
    view2131297064 = view;
    // DebouncingOnClickListener ignores further clicks until the one being handled is finished and
    // the main thread has moved on, so a burst of taps does not call startNew repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startNew();
      }
    });
    // Same pattern for the send button, which calls sendMessage.
    view = Utils.findRequiredView(source, R.id.fab_send_message, "method 'sendMessage'");
    view2131296551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws because target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.etMessage = null;
    target.flLoader = null;
    target.llChatForm = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    view2131297064.setOnClickListener(null);
    view2131297064 = null;
    view2131296551.setOnClickListener(null);
    view2131296551 = null;

    this.target = null;
  }
}
