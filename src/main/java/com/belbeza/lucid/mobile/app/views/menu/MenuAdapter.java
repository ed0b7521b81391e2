/*
 * Builds menu rows from a private copy of the items. The view type picks the layout, binding casts
 * each view according to the item's class, and a tap on any row that is not a header flips a
 * toggle in place before the listener is told.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleViewHolder;
import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.ButtonMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.HeaderMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.ToggleMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the bottom-sheet menu, one per item, by the item's view type. A tap on a button or a
 * toggle goes to the listener with the row's position; a toggle flips its value first.
 */
public class MenuAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

    private final LayoutInflater mInflater;

    /**
     * The adapter owns this copy, so later changes to the caller's list do not reach the rows
     * until update is called again.
     */
    private final List<BaseMenuItem> mItems = new ArrayList<>();

    private MenuListener mListener;

    public MenuAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setListener(MenuListener listener) {
        mListener = listener;
    }

    public void update(List<BaseMenuItem> items) {
        mItems.clear();
        mItems.addAll(items);
        // A full refresh is used because the new list may differ in every position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getViewType();
    }

    @NonNull
    @Override
    public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gives the header layout and type 2 the button layout; any other type, e.g. 3,
        // gives the toggle layout.
        int layout = viewType == 1 ? R.layout.menu_item_header
                : viewType == 2 ? R.layout.menu_item_button : R.layout.menu_item_toggle;
        // Attaching is left to the RecyclerView, but the parent is passed so the layout's params
        // are applied.
        final SimpleViewHolder holder = new SimpleViewHolder(mInflater.inflate(layout, parent, false));
        if (viewType != 1) {
            // Headers get no click listener, so a tap on a header never reaches onItemClicked; the
            // position is read at tap time because the holder may have been rebound since it was
            // created.
            holder.itemView.setOnClickListener(view -> onItemClicked(holder.getAdapterPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleViewHolder holder, int position) {
        BaseMenuItem item = mItems.get(position);
        View view = holder.itemView;
        // Header and button layouts have a TextView as their root, while the toggle layout holds
        // its views by id.
        if (item instanceof HeaderMenuItem) {
            ((TextView) view).setText(((HeaderMenuItem) item).getTitle());
        } else if (item instanceof ButtonMenuItem) {
            // An icon id of -1 becomes 0, which leaves the start drawable empty.
            ButtonMenuItem button = (ButtonMenuItem) item;
            ((TextView) view).setText(button.getText());
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
                    button.getIconResId() != -1 ? button.getIconResId() : 0, 0, 0, 0);
        } else {
            // Every item that is neither a header nor a button is treated as a toggle, so the cast
            // fails for any other item class.
            ToggleMenuItem toggle = (ToggleMenuItem) item;
            ((TextView) view.findViewById(R.id.item_name)).setText(toggle.getTitle());
            ((TextView) view.findViewById(R.id.text_view)).setText(toggle.getHint());
            ((CheckBox) view.findViewById(R.id.check_box)).setChecked(toggle.isValue());
        }
    }

    private void onItemClicked(int position) {
        BaseMenuItem item = mItems.get(position);
        if (item instanceof ToggleMenuItem) {
            ToggleMenuItem toggle = (ToggleMenuItem) item;
            // The item object itself is flipped, so whoever holds it sees the new value, and
            // notifyItemChanged rebinds the check box.
            toggle.setValue(!toggle.isValue());
            notifyItemChanged(position);
        }
        if (mListener != null) {
            // The listener gets the item after the flip, so a toggle's isValue already holds the
            // new value.
            mListener.onMenuItemSelected(position, item);
        }
    }
}
