package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

/**
 * Fills HistoryViewHolder's view fields from its row layout and releases them again.
 */
public class FeaturesAdapterNew$HistoryViewHolder_ViewBinding implements Unbinder {
  private FeaturesAdapterNew.HistoryViewHolder target;

  @UiThread
  public FeaturesAdapterNew$HistoryViewHolder_ViewBinding(FeaturesAdapterNew.HistoryViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.leftArrow = Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'leftArrow'", ImageView.class);
  }

  /**
   * Can run only once; a second call throws because target is already null. Nulling the fields
   * lets the holder drop its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    FeaturesAdapterNew.HistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.leftArrow = null;
  }
}
