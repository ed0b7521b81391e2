/*
 * Shows a list of menu items as a bottom-sheet dialog and reports the item the user picks. The
 * caller passes the items as a parcelable list under "_menu_items" in the arguments. onCreate
 * builds the adapter and loads those items, and onCreateView then binds the recycler view to that
 * same adapter. A selection goes to the host context if it implements MenuListener; otherwise it
 * goes to the target fragment if that implements MenuListener.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;

import java.util.ArrayList;

public class MenuFragment extends AppCompatDialogFragment {
	private MenuAdapter mAdapter;
	private MenuListener mMenuListener;

	@BindView(R.id.recycler_view) RecyclerView recyclerView;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof MenuListener) {
			// This is set only when the host implements MenuListener. Otherwise it stays null and
			// selections fall back to the target fragment.
			mMenuListener = (MenuListener) context;
		}
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapter = new MenuAdapter(getActivity());

		// The listener is chosen at click time. The host activity takes precedence over the target
		// fragment, and if neither implements MenuListener the selection is dropped.
		mAdapter.setListener((position, obj) -> {
			if (mMenuListener != null) {
				mMenuListener.onMenuItemSelected(position, obj);
			} else if (getTargetFragment() != null && getTargetFragment() instanceof MenuListener) {
				((MenuListener) getTargetFragment()).onMenuItemSelected(position, obj);
			}
		});

		if (getArguments() != null) {
			// The key must match the one the caller used. If the arguments or the list are
			// missing, the adapter stays empty and no error is raised.
			ArrayList<BaseMenuItem> menuItems = getArguments().getParcelableArrayList("_menu_items");
			if (menuItems != null) {
				mAdapter.update(menuItems);
			}
		}
	}


	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_menu, container, false);
		ButterKnife.bind(this, root);

		// Setup recycler view...
		recyclerView.setAdapter(mAdapter);
		// mAdapter was created in onCreate, which runs before onCreateView, so it is never null
		// here.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		return root;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A BottomSheetDialog makes the inflated view appear as a bottom sheet, styled with this
		// fragment's theme.
		return new BottomSheetDialog(getActivity(), getTheme());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
