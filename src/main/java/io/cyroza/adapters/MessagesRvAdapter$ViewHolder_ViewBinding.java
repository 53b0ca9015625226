/*
 * Connects the message text, time and image views of a plain chat row to a
 * MessagesRvAdapter.ViewHolder by looking each id up inside the row's root view. unbind clears
 * those three fields and the held target, after which a further unbind call throws.
 */
package io.cyroza.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class MessagesRvAdapter$ViewHolder_ViewBinding<T extends MessagesRvAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MessagesRvAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The id here is tv_chat while the field is tvChatMessage; the quoted text only names the
    // field in the lookup's error message.
    target.tvChatMessage = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChatMessage'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivChat = Utils.findRequiredViewAsType(source, R.id.iv_chat, "field 'ivChat'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvChatMessage = null;
    target.tvTime = null;
    target.ivChat = null;

    this.target = null;
  }
}
