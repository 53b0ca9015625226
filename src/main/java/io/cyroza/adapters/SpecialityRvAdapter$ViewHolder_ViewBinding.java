/*
 * Connects the image, card, name and price views of a speciality row to a
 * SpecialityRvAdapter.ViewHolder, looking each id up inside the row's root view. The holder calls
 * cardView.setOnClickListener right after binding, so cardView must be filled here first. unbind
 * clears all four fields and the target, and a second unbind throws.
 */
package io.cyroza.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class SpecialityRvAdapter$ViewHolder_ViewBinding<T extends SpecialityRvAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SpecialityRvAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // grid_image, card_view, tv_speciality and tv_price must all exist in the row with these view
    // classes, or the lookup fails.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.grid_image, "field 'imageView'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_speciality, "field 'textView'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.cardView = null;
    target.textView = null;
    target.tvPrice = null;

    this.target = null;
  }
}
