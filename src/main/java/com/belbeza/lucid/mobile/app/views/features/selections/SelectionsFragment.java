/*
 * Shows the user's chosen features and their states in a RecyclerView and sends every load or
 * selection change to a SelectionsPresenter, which reports back through the SelectionsView
 * callbacks. Row, check box and thumbnail clicks from the adapter all end in onStateSelected or
 * onThumbnailClicked. Unselecting a state that has selected dependents can first open a
 * ConfirmDialog, and its answer returns through onActivityResult. The presenter is attached in
 * onCreateView and onStart and detached in onStop and onDestroyView. The adapter's state is saved
 * in onSaveInstanceState and restored in onActivityCreated before the features are loaded.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.ListItemClickListener;
import com.belbeza.lucid.mobile.app.listener.StateSelectionListener;
import com.belbeza.lucid.mobile.app.listener.ThumbnailClickListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.dialogs.ConfirmDialog;
import com.belbeza.lucid.mobile.app.ui.helpers.ImageGalleryHelper;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.ViewUtils;
import com.belbeza.lucid.mobile.app.views.BaseFragment;
import com.belbeza.lucid.mobile.app.views.features.FeatureDividerDecoration;
import com.belbeza.lucid.mobile.app.views.features.FeaturesHelper;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;
import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.GroupExpandedListener;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.app.views.images.GalleryUtils;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SelectionsFragment
        extends BaseFragment
        implements SelectionsView, BackButtonPressedListener, GroupExpandedListener, StateSelectionListener,
            ListItemClickListener, ThumbnailClickListener, ViewClickListener {

    /**
     * Presenter and adapter are built in onCreate, so they live as long as the fragment instance
     * and survive the view being destroyed and recreated.
     */
    private SelectionsPresenter mPresenter;
    private FeaturesAdapterNew mAdapter;
    private boolean mSetTitle = false;

    @BindView(R.id.content_recycler_view)
    RecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter exists before onCreateView attaches it, which is why it is created here
        // and not with the view.
        mPresenter = new SelectionsPresenterImpl();
        // data type 1: selections
        mAdapter = new FeaturesAdapterNew(getActivity(),  Glide.with(getActivity()), 1);

        mAdapter.setHasStableIds(false);
        // The fragment is registered as all three adapter listeners, so row clicks, group
        // expansion and inner view clicks arrive in onItemClicked, onGroupExpanded and
        // onViewClicked.
        mAdapter.setItemClickListener(this);
        mAdapter.setGroupExpandedListener(this);
        mAdapter.setViewClickListener(this);

        // add the options menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.features_chosen_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_features_selected, container, false);
        // Binding must come before any use of mRecyclerView, since the field is only filled in by
        // ButterKnife.
        ButterKnife.bind(this, view);
        // The presenter is attached here and again in onStart behind an isViewAttached check, so
        // the first onStart after view creation does not attach it twice.
        mPresenter.onAttach(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new FeatureDividerDecoration(
                getActivity(),
                ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal),
                ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal)));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching before super stops presenter callbacks from reaching a view that is being torn
        // down.
        mPresenter.onDetach();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The adapter writes its own state into the same bundle that onActivityCreated later hands
        // to restoreState.
        mAdapter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter's saved state is restored before loadFeatures, so it is already in place
        // when the loaded items arrive asynchronously in onLoadFeatures.
        if (savedInstanceState != null) {
            mAdapter.restoreState(savedInstanceState);
        }

        mPresenter.loadFeatures();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult, request: %d result: %d", requestCode, resultCode);

        // result of the unselect dependents confirmation
        if (1003 == requestCode)
        {
            // "_data" carries the state id that confirmUnselectDependents stored as a string, and
            // it is parsed back to an int here. A value of -1 is logged and ignored.
            int stateId = Integer.valueOf(data.getSerializableExtra("_data").toString());
            if (stateId == -1) {
                Timber.w("invalid stateId: %d", stateId);
                return;
            }

            // An OK result unselects the state together with its dependents. Any other result
            // unselects only the state itself, so the state is unselected either way.
            if (Activity.RESULT_OK == resultCode) {
                mPresenter.unselectDependencies(stateId);
            } else {
                mPresenter.unselectState(stateId);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStop may have detached the presenter, so it is reattached when the fragment becomes
        // visible again.
        if (!mPresenter.isViewAttached()) {
            mPresenter.onAttach(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mPresenter.isViewAttached()) {
            mPresenter.onDetach();
        }
    }

    @Override
    public boolean onBackButtonPressed() {
        // Returning false means this fragment does not consume the back press.
        return false;
    }

    @Override
    public void onLoadFeature(FeatureItem item) {
        Timber.d("onLoadFeature...");
        // There are three cases. An empty adapter gets a full update with a one-item list. A
        // feature whose id is already listed (position not -1) is updated in place. Any other
        // feature is appended. For example, reloading feature 12 when it is at position 3 calls
        // updateFeature.
        if (mAdapter.getDataCount() == 0) {
            List<FeatureItem> items = new ArrayList<>();
            items.add(item);
            mAdapter.updateFeatures(-1, items);
        }
        else if (mAdapter.getDataItemPosition(item.getId()) != -1) {
            mAdapter.updateFeature(item);
        } else {
            mAdapter.appendFeature(item);
        }
    }

    @Override
    public void onLoadFeatures(List<FeatureItem> items) {
        Timber.d("onLoadFeatures...");
        mAdapter.updateFeatures(-1, items);
    }

    @Override
    public void onLoadStateImages(int stateId, List<Image> images) {
        Timber.d("onLoadStateImages: %d", stateId);

        // initialImagePos stays -1 when the state has no thumbnail path or no image matches it.
        // Otherwise it is the index of the first image with the same filename. For example,
        // thumbnail "b.jpg" with images [a.jpg, b.jpg] gives 1.
        int galleryMode = ResourceUtils.getInteger(R.integer.state_image_gallery_mode);
        int initialImagePos = -1;

        String stateThumbFilename = FeaturesHelper.getStateThumbnailPath(stateId);
        if (StringUtils.isNotEmpty(stateThumbFilename)) {
            for (int i = 0; i < images.size(); i++) {
                Image image = images.get(i);
                if (stateThumbFilename.equals(image.getFilename())) {
                    initialImagePos = i;
                    break;
                }
            }
        }

        ImageGalleryHelper.openImageGallery(getActivity(), GalleryUtils.convertImages(images), galleryMode, initialImagePos);
    }

    @Override
    public void onItemClicked(int position, View view) {

        Timber.d("onItemClicked: %d", position);
        // Only state rows react. The new value is the inverse of the state's current selection, so
        // a row click toggles it.
        if (view.getId() == R.id.state_row_item) {

            byte itemType = ViewUtils.getByteFromTag(view, R.id.item_type);
            int itemId = ViewUtils.getIntegerFromTag(view, R.id.item_id);
            // item type 2: state
            if (2 == itemType) {

                boolean selected = !FeaturesHelper.isStateSelected(itemId);
                onStateSelected(itemId, selected);
            }
        }
    }

    @Override
    public void onGroupExpanded(final int groupPos, final boolean isExpanded) {
        // Expansion is only logged; no other action is taken.
        Timber.d("onGroupExpanded, groupPos: %d, isExpanded: %b", groupPos, isExpanded);
    }

    @Override
    public void onStateSelected(int stateId, boolean selected) {
        Timber.d("onStateSelected, stateId: %d, selected: %b", stateId, selected);

        // There are three outcomes. Selecting always goes to the presenter. Unselecting a state
        // with selected dependents either asks for confirmation or removes the dependents
        // directly, depending on LucidPlayerConfig. A state without selected dependents is
        // unselected alone.
        if (selected) {
            mPresenter.selectState(stateId);
        } else {
            if (getPlayerKey().hasSelectedDependents(stateId)) {
                if (LucidPlayerConfig.confirmUnselectDependents()) {
                    confirmUnselectDependents(stateId);
                } else {
                    mPresenter.unselectDependencies(stateId);
                }
            } else {
                mPresenter.unselectState(stateId);
            }
        }
    }

    @Override
    public void onThumbnailClicked(byte itemType, int itemId) {
        Timber.d("onThumbnailClicked...");

        // Thumbnails of type 2 go through the presenter, which gathers the images of all chosen
        // states of that state's feature. Other item types open the gallery directly by type and
        // id.
        if (2 == itemType) {
            mPresenter.loadStateImages(itemId);
        } else {
            ImageGalleryHelper.openImageGallery(getActivity(), itemType, itemId);
        }
    }

    @Override
    public void onViewClicked(View view) {
        Timber.d("onViewClicked...");

        // A check box click toggles the state just as a row click does, and a click on
        // image_layout is treated as a thumbnail click. Both read the item type and id from the
        // view's tags.
        if (view.getId() == R.id.check_box) {
            byte itemType = ViewUtils.getByteFromTag(view, R.id.item_type);
            int itemId = ViewUtils.getIntegerFromTag(view, R.id.item_id);
            if (2 == itemType) {
                boolean selected = !FeaturesHelper.isStateSelected(itemId);
                onStateSelected(itemId, selected);
            }
        } else if (view.getId() == R.id.image_layout) {

            byte itemType = ViewUtils.getByteFromTag(view, R.id.item_type);
            int itemId = ViewUtils.getIntegerFromTag(view, R.id.item_id);
            onThumbnailClicked(itemType, itemId);
        }
    }

    @Override
    public void refreshAll() {
        Timber.d("refreshAll...");
        mAdapter.refreshAll();
    }

    @Override
    public void refreshState(int stateId) {
        Timber.d("refreshState: %d", stateId);
        // The whole feature that owns the state is refreshed, since the adapter is refreshed per
        // feature.
        int featureId = FeaturesHelper.getStateFeatureId(stateId);
        mAdapter.refreshFeature(featureId);
    }

    @Override
    public void scrollToFeature(final int featureId) {
        Timber.d("scrollToFeature: %d", featureId);
        // getDataItemPosition gives -1 for an id not in the list, and scrollToPosition maps -1 to
        // 0. So scrollToFeature(-1) from the presenter scrolls to the top.
        int position = mAdapter.getDataItemPosition(featureId);
        scrollToPosition(position);
    }

    private void scrollToPosition(int position) {
        Timber.d("scrollToPosition: %d", position);

        // The null check covers calls made before onCreateView has set the layout manager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            Timber.v("scrollToPositionWithOffset: %d", position);
            layoutManager.scrollToPositionWithOffset(position == -1 ? 0 : position, 0);
        }
    }

    private void confirmUnselectDependents(int stateId) {
        // The dialog is built entirely from arguments. It is not cancelable, so the user must pick
        // one of the two buttons.
        Bundle args = new Bundle();
        args.putString("_title", getString(R.string.title_unselect_state));
        args.putString("_message", getString(R.string.confirm_unselect_deps_message));
        args.putString("_message_2", getString(R.string.confirm_unselect_deps_message_2));
        args.putString("_positive_text", getString(R.string.button_yes));
        args.putString("_negative_text", getString(R.string.button_no));
        args.putBoolean("_cancelable", false);

        // Request code 1003 is passed both in the arguments and to setTargetFragment, matching the
        // code onActivityResult checks. The state id travels as a string in "_data".
        args.putInt("_request_code", 1003);
        args.putSerializable("_data", Integer.toString(stateId));

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTargetFragment(this, 1003);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "_confirm_dialog");
    }

    /**
     * The player key comes from the LucidPlayer singleton and is used here to check whether a
     * state has selected dependents.
     */
    private static PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }
}
