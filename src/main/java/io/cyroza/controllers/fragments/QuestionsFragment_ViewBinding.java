/*
 * Finds the questions list and the search field in a fragment's view and assigns them to the
 * fragment's fields, then nulls them on unbind.
 */
package io.cyroza.controllers.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

/**
 * Hand-written in the style ButterKnife 8's annotation processor generates, for the fields
 * QuestionsFragment binds.
 */
public class QuestionsFragment_ViewBinding<T extends QuestionsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public QuestionsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups throw if an id is missing or the view has another type, so the layout must hold
    // rv_questions and et_search.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_questions, "field 'recyclerView'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.etSearch = null;

    this.target = null;
  }
}
