/*
 * Shows a browsable list of available features in a RecyclerView, where the user can drill into
 * feature groups, expand features to see their states, select or unselect states and open image
 * galleries. The fragment is a passive view: clicks arrive through its listener callbacks and
 * become presenter calls, and the presenter answers through the AvailableView callbacks that push
 * features, states or refreshes into the adapter. The adapter's parent ID is the shared state
 * naming the current group, with -1 for top level; it is saved and restored across recreation and
 * drives back navigation. The presenter is attached in onCreateView and onStart and detached in
 * onStop and onDestroyView, and isViewAttached keeps these pairs from attaching or detaching
 * twice. Unselecting a state that has selected dependents can go through a confirmation dialog
 * whose answer returns through onActivityResult.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.actions.SubsetsAction;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.ListItemClickListener;
import com.belbeza.lucid.mobile.app.listener.StateSelectionListener;
import com.belbeza.lucid.mobile.app.listener.ThumbnailClickListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.dialogs.ConfirmDialog;
import com.belbeza.lucid.mobile.app.ui.helpers.ImageGalleryHelper;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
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
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Implements every listener itself so the adapter and the filter bar route all clicks back into
 * this fragment.
 */
public class AvailableFragment extends BaseFragment implements AvailableView, BackButtonPressedListener, ListItemClickListener,
                              GroupExpandedListener, StateSelectionListener, ThumbnailClickListener, ViewClickListener {

  private AvailablePresenter mPresenter;

  private FeaturesAdapterNew mAdapter;

  private LinearLayoutManager mLayoutManager;

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  @BindView(R.id.filter_view)
  ViewGroup mFilterView;

  /**
   * Only read in onLoadFeatures; while true, each feature load also sets the main activity's page
   * title.
   */
  private boolean mUpdateMainTitle = true;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created once per fragment instance, before any view exists; it is attached to this view
    // later, in onCreateView.
    mPresenter = new AvailablePresenterImpl();

    // Built in onCreate rather than onCreateView, so the same adapter, with its parent ID and
    // expansion state, is reused if only the view is recreated.
    mAdapter = new FeaturesAdapterNew(getActivity(), Glide.with(getActivity()), 0);
    mAdapter.setHasStableIds(false);
    mAdapter.setItemClickListener(this);
    mAdapter.setGroupExpandedListener(this);
    mAdapter.setViewClickListener(this);

    // Without this flag the fragment's onCreateOptionsMenu is never called.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.features_available_menu, menu);
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_features_available, container, false);
    ButterKnife.bind(this, rootView);

    // Attaching here lets the presenter deliver results as soon as the views are bound; onStart
    // then sees the view already attached and skips a second attach.
    mPresenter.onAttach(this);

    // The filter bar starts hidden until updateFilterText finds selected subsets; tapping it goes
    // to onViewClicked, which opens subset selection, and its close button is kept hidden.
    mFilterView.setVisibility(View.GONE);
    mFilterView.setOnClickListener(this::onViewClicked);
    mFilterView.findViewById(R.id.close_button).setVisibility(View.GONE);

    // create layout manager
    mLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLayoutManager);

    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.addItemDecoration(new FeatureDividerDecoration(getActivity(),
                                                                 ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal),
                                                                 ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal)));

    return rootView;
  }

  @Override
  public void onDestroyView() {

    // Detaches before the view hierarchy is torn down, so later presenter results do not reach
    // widgets that are being unbound.
    mPresenter.onDetach();

    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {

    // save parent state ID (if in group)
    outState.putInt("_group_id", mAdapter.getParentId());
    mAdapter.saveState(outState);

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Timber.d("onActivityCreated...");

    // Stays -1, meaning top level, when there is no saved state or no saved group.
    int parentId = -1;
    if (null != savedInstanceState) {

      // restore parent state ID (if in group)
      parentId = savedInstanceState.getInt("_group_id", -1);
      mAdapter.setParentId(parentId);

      // restore state
      mAdapter.restoreState(savedInstanceState);
    }

    // A restored group is reloaded only if FeaturesHelper still reports it available; for example,
    // if saved group 12 is no longer available, the top level is loaded with loadFeatures(-1).
    if ((-1 == parentId) || FeaturesHelper.isFeatureAvailable(parentId)) {
      mPresenter.loadFeatures(parentId);
    } else {
      mPresenter.loadFeatures(-1);
    }

    // Sets the filter label to match the subsets selected when the fragment starts.
    updateFilterText();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    Timber.d("onActivityResult, request: %d result: %d", requestCode, resultCode);

    // handle 'YES TO ALL' / 'CANCEL'
    if (1003 == requestCode) {
      int dependentStateId = Integer.valueOf(data.getSerializableExtra("_data").toString());
      if (-1 != dependentStateId) {

        // Any result other than RESULT_OK, including the negative button, takes the else branch
        // and unselects only the state itself.
        if (Activity.RESULT_OK == resultCode) {        // YES TO ALL

          mPresenter.unselectDependencies(dependentStateId);

        } else {                                       // NO THANKS

          mPresenter.unselectState(dependentStateId);
        }

      } else {
        Timber.w("invalid stateId: %d", dependentStateId);
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // attach presenter
    if (!mPresenter.isViewAttached()) {
      mPresenter.onAttach(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    // detach presenter
    if (mPresenter.isViewAttached()) {
      mPresenter.onDetach();
    }
  }

  @Override
  public void collapseAll() {
    Timber.d("collapseAll...");

    // Runs the collapse on the UI thread whichever thread the presenter calls from.
    getActivity().runOnUiThread(() -> mAdapter.collapseAll());
  }

  @Override
  public void expandAndScrollToFeature(int featureId) {
    Timber.d("expandAndScrollToFeature: %d", featureId);

    // A feature outside the shown group needs its group loaded first; the two-argument load passes
    // featureId along with the group. Inside the current group, every group is collapsed first so
    // only the target ends up expanded.
    int featureGroupId = FeaturesHelper.getFeatureGroupId(featureId);

    // feature not in current group, load group and show feature
    if (featureGroupId != mAdapter.getParentId()) {

      mPresenter.loadFeatures(featureGroupId, featureId);

    } else {

      mAdapter.collapseAll();
      expandFeature(featureId);
    }
  }

  @Override
  public int getParentId() {
    return mAdapter.getParentId();
  }

  @Override
  public void onLoadFeatures(int parentId, List<FeatureItem> features) {
    Timber.d("onLoadFeatures: %d", parentId);

    // show features and update parentID
    mAdapter.updateFeatures(parentId, features);

    if (mUpdateMainTitle) {
      // Top level (-1) has no group name, so the page title is cleared; page index 1 is passed to
      // MainActivity.
      String title = (-1 != parentId) ? NameUtils.getFeatureName(parentId) : "";
      ((MainActivity) getActivity()).setPageTitle(1, title);
    }
  }

  @Override
  public void onLoadStates(int featureId, List<State> states) {
    Timber.d("onLoadStates: %d", featureId);

    mAdapter.updateStates(featureId, states);
  }

  @Override
  public void onLoadStateImages(int stateId, List<Image> images) {
    Timber.d("onLoadStateImages: %d", stateId);

    int galleryMode = ResourceUtils.getInteger(R.integer.state_image_gallery_mode);
    int imagePos = -1;

    // get path of best-image (if any)
    String featureImage = FeaturesHelper.getStateThumbnailPath(stateId);
    if (StringUtils.isNotEmpty(featureImage)) {

      // find index of best-image in list of images
      for (int idx = 0; idx < images.size(); idx++) {
        if (featureImage.equals(images.get(idx).getFilename())) {
          imagePos = idx;
          break;
        }
      }
    }

    // launch gallery of state images (and show best-image if it exists)
    ImageGalleryHelper.openImageGallery(getActivity(), GalleryUtils.convertImages(images), galleryMode, imagePos);
  }

  @Override
  public void refreshAll() {
    Timber.d("refreshAll...");

    mAdapter.refreshAll();
  }

  @Override
  public void refreshState(int stateId) {
    Timber.d("refreshState: %d", stateId);

    // find feature of state and refresh it
    int featureId = FeaturesHelper.getStateFeatureId(stateId);
    mAdapter.refreshFeature(featureId);
  }

  @Override
  public void expandFeature(int featureId) {
    Timber.d("expandFeature: %d", featureId);

    // expand the group and scroll to it
    int position = mAdapter.getDataItemPosition(featureId);
    mAdapter.setGroupExpanded(position, true);
    scrollToFeature(featureId);
  }

  @Override
  public void scrollToFeature(int featureId) {
    Timber.d("scrollToFeature: %d", featureId);

    // get the feature's row and scroll to it
    int position = mAdapter.getFlattenedGroupPosition(mAdapter.getDataItemPosition(featureId));
    scrollToPosition(position);
  }

  private void scrollToPosition(int position) {

    // scroll to feature item position
    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    if (null != layoutManager) {
      Timber.v("scrollToPositionWithOffset: %d", position);
      // A position of -1 scrolls to the top; offset 0 aligns the row with the top edge of the
      // list.
      layoutManager.scrollToPositionWithOffset((position == -1) ? 0 : position, 0);
    }
  }

  @Override
  public void updateFilterText() {
    Timber.d("updateFilterText...");

    // The label shows only when subsets are selected and the type-1 set is not empty; with subsets
    // {A, B, C} it shows A plus a count of 2 through item_list_multiple_filters, and the set's
    // iteration order decides which name comes first.
    boolean showFilterLabel = getPlayerKey().hasSelectedSubsets();
    if (showFilterLabel) {
      Set<Integer> filters = getPlayerKey().getSelectedSubsets((byte) 1);
      if (filters.size() > 0) {

        // get first subset name
        int subsetId = filters.iterator().next();
        String firstSubset = NameUtils.getSubsetName(subsetId);

        // ... add '+N' if more than 1 subset selected
        String filterText = (filters.size() > 1) ? getString(R.string.item_list_multiple_filters,
                                                                      firstSubset, filters.size() - 1) : firstSubset;

        ((TextView) mFilterView.findViewById(R.id.text_view)).setText(getResources().getString(R.string.item_list_filter, filterText));
      } else {
        showFilterLabel = false;
      }
    }
    mFilterView.setVisibility(showFilterLabel ? View.VISIBLE : View.GONE);
  }

  // BackButtonPressedListener

  @Override
  public boolean onBackButtonPressed() {

    // Inside a group, back loads its enclosing group and consumes the press; at top level (-1) it
    // returns false so the default back handling runs.
    int parentId = mAdapter.getParentId();
    if (parentId != -1) {

      // get parent ID of feature group and load
      int featureId = FeaturesHelper.getFeatureGroupId(parentId);
      mPresenter.loadFeatures(featureId);

      return true;            // handled
    }
    return false;
  }

  // ListItemClickListener

  @Override
  public void onItemClicked(int position, View view) {
    Timber.d("onItemClicked: %d", position);

    // Rows are told apart by view ID: a grouping row drills into its group, a history row loads
    // the group holding its feature, and a comments row toggles its expanded text.
    if (view.getId() == R.id.grouping_row_item) {

      int groupId = ViewUtils.getIntegerFromTag(view, R.id.item_id);
      mPresenter.loadFeatures(groupId);

    } else if (view.getId() == R.id.history_row_item) {

      int featureId = ViewUtils.getIntegerFromTag(view, R.id.item_id);

      // reload group containing feature
      int groupId = FeaturesHelper.getFeatureGroupId(featureId);
      mPresenter.loadFeatures(groupId);

    } else if (view.getId() == R.id.comments_row_item) {

      // toggle comments text expanded
      mAdapter.toggleCommentExpanded(position);

    } else if (view.getId() == R.id.state_row_item) {

      byte type = ViewUtils.getByteFromTag(view, R.id.item_type);
      int stateId = ViewUtils.getIntegerFromTag(view, R.id.item_id);

      // state row
      if (2 == type) {
        // Tapping a state row toggles it, requesting the opposite of its current selection.
        onStateSelected(stateId, !FeaturesHelper.isStateSelected(stateId));
      }
    }
  }

  // GroupExpandedListener

  @Override
  public void onGroupExpanded(int groupPosition, boolean isExpanded) {
    Timber.d("onGroupExpanded, groupPos: %d, isExpanded: %b", groupPosition, isExpanded);

    // nothing to do here...
  }

  // StateSelectionListener

  @Override
  public void onStateSelected(int stateId, boolean isSelected) {
    Timber.d("onStateSelected, stateId: %d, selected: %b", stateId, isSelected);

    // Selecting always goes to the presenter; unselecting takes one of three paths depending on
    // selected dependents and the confirmation setting.
    if (isSelected) {   // state was selected

      mPresenter.selectState(stateId);

    } else {            // state was unselected

      // state has selected dependents (prompt user before unselect)
      if (getPlayerKey().hasSelectedDependents(stateId)) {

        if (LucidPlayerConfig.confirmUnselectDependents()) {        // prompt user

          confirmUnselectDependents(stateId);

        } else {                                                    // no prompt, unselect with dependents

          mPresenter.unselectDependencies(stateId);
        }

      } else {                                                      // no dependents

        mPresenter.unselectState(stateId);
      }
    }
  }

  // ThumbnailClickListener

  @Override
  public void onThumbnailClicked(byte type, int id) {
    Timber.d("onThumbnailClicked...");

    // STATE THUMBNAIL? load state images and shows in gallery
    if (2 == type) {

      mPresenter.loadStateImages(id);

    } else {    // feature/subset
      ImageGalleryHelper.openImageGallery(getActivity(), type, id);
    }
  }

  // ViewClickListener

  @Override
  public void onViewClicked(View view) {
    Timber.d("onViewClicked...");

    // A checkbox tap toggles a state in the same way as tapping its row in onItemClicked.
    if (view.getId() == R.id.check_box) {         // CHECKBOX clicked

      byte type = ViewUtils.getByteFromTag(view, R.id.item_type);
      int stateId = ViewUtils.getIntegerFromTag(view, R.id.item_id);

      if (2 == type) {
        onStateSelected(stateId, !FeaturesHelper.isStateSelected(stateId));
      }

    } else if (view.getId() == R.id.image_layout) {  // THUMBNAIL clicked

      byte type = ViewUtils.getByteFromTag(view, R.id.item_type);
      int id = ViewUtils.getIntegerFromTag(view, R.id.item_id);

      onThumbnailClicked(type, id);

    } else if (view.getId() == R.id.filter_view) {  // FILTERS
      // Opens subset selection with the same (byte) 1 that updateFilterText reads selected subsets
      // for.
      new SubsetsAction(getActivity(), (byte) 1).doExecute();
    }
  }

  /**
   * The dialog targets this fragment with request code 1003 so its answer comes back through
   * onActivityResult; it cannot be cancelled, and the state ID travels as a string under "_data".
   */
  private void confirmUnselectDependents(int stateId) {

    Bundle arguments = new Bundle();
    arguments.putString("_title", getString(R.string.title_unselect_state));
    arguments.putString("_message", getString(R.string.confirm_unselect_deps_message));
    arguments.putString("_message_2", getString(R.string.confirm_unselect_deps_message_2));
    arguments.putString("_positive_text", getString(R.string.button_yes));
    arguments.putString("_negative_text", getString(R.string.button_no));
    arguments.putBoolean("_cancelable", false);
    arguments.putInt("_request_code", 1003);
    arguments.putSerializable("_data", Integer.toString(stateId));

    ConfirmDialog confirmDialog = new ConfirmDialog();
    confirmDialog.setTargetFragment(this, 1003);
    confirmDialog.setArguments(arguments);
    confirmDialog.show(getFragmentManager(), "_confirm_dialog");
  }

  /**
   * Static shortcut to the shared player key, which holds the current selection used for
   * dependents and filter subsets.
   */
  private static PlayerKey getPlayerKey() {
    return LucidPlayer.getInstance().getPlayerKey();
  }

}
