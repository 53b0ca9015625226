/*
 * Connects the question text and container views of a question row to a
 * QuestionsRvAdapter.ViewHolder, and clears them again in unbind. The holder sets a click listener
 * on llContainer right after binding, so that field must already be filled here.
 */
package io.cyroza.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class QuestionsRvAdapter$ViewHolder_ViewBinding<T extends QuestionsRvAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public QuestionsRvAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so repeated unbind calls fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvQuestion = null;
    target.llContainer = null;

    this.target = null;
  }
}
