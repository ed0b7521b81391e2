/*
 * Shows a two-level list of features in a RecyclerView. Each FeatureItem is a group row (history,
 * grouping or feature), and an expanded group is followed by the child rows the item reports
 * (comments, state or numeric input). Group expansion and full comment text are tracked in two
 * SparseBooleanArrays keyed by the group's index in the list. Each adapter position is mapped to a
 * group/child pair by walking the groups and summing their visible row counts. Methods that change
 * the data update the list or flags first, then send the narrowest RecyclerView notification they
 * can work out from row counts before and after.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.listener.ListItemClickListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.model.parcelable.SparseBooleanArrayWrapper;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleViewHolder;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.views.features.FeaturesHelper;
import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.ChildClickListener;
import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.GroupClickListener;
import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.GroupExpandedListener;
import com.belbeza.lucid.mobile.app.views.features.adapter.viewholders.ChildViewHolder;
import com.belbeza.lucid.mobile.app.views.features.adapter.viewholders.GroupViewHolder;
import com.belbeza.lucid.mobile.app.views.features.model.ExpandableListPosition;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Flat adapter positions are derived on demand from the feature list and the expansion flags
 * rather than stored, so every position-based call depends on both being current.
 */
@SuppressWarnings("WeakerAccess")
public class FeaturesAdapterNew
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DataSource<FeatureItem>, ChildClickListener, GroupClickListener {

    private final String PAYLOAD_EXPAND_COLLAPSE = "_expand_collapse";

    private final String PAYLOAD_STATES_CHANGED = "_states_changed";

    private final String PAYLOAD_STATES_INSERTED = "_states_inserted";

    /**
     * Used only to build the inflater.
     */
    private final Context mContext;

    private final RequestManager mGlide;

    /**
     * Centre-crop options shared by every feature and state thumbnail load.
     */
    private final RequestOptions mOptions;

    @SuppressWarnings("all")
    private final RecyclerView.RecycledViewPool mStateViewPool;

    private final LayoutInflater mInflater;

    /**
     * Only picks the empty-row message: 1 shows the selected-list text, any other value shows the
     * feature-list text.
     */
    private final int mViewMode;

    /**
     * One entry per group, in display order; a group's index here is the key used in both
     * expansion arrays.
     */
    private List<FeatureItem> mFeatureList = new ArrayList<>();

    /**
     * Group index to true when that group's comments row shows its full text instead of the
     * line-limited, ellipsized form.
     */
    private SparseBooleanArray mExpandedComments = new SparseBooleanArray();

    /**
     * Group index to true when the group's children are shown; a missing key reads as false, so
     * groups start collapsed.
     */
    private SparseBooleanArray mExpandedGroups = new SparseBooleanArray();

    /**
     * Set only by updateFeatures and appendFeature, so before the first update the adapter shows
     * no rows at all, not even the empty row.
     */
    private boolean mNoResults = false;

    /**
     * -1 means top level; otherwise the group whose id equals this value is drawn as the history
     * (back) row.
     */
    private int mParentId = -1;

    private ListItemClickListener mItemClickListener;

    private GroupExpandedListener mGroupExpandedListener;

    private ViewClickListener mViewClickListener;

    private boolean mCanExpand = true;

    public FeaturesAdapterNew(Context context, RequestManager glide, int viewMode) {
        mContext = context;
        mGlide = glide;
        mViewMode = viewMode;
        mInflater = LayoutInflater.from(context);
        mOptions = new RequestOptions().centerCrop();
        mStateViewPool = new RecyclerView.RecycledViewPool();
    }

    /**
     * Replaces both expansion arrays but sends no notification, so the change only appears on the
     * next rebind. Because mParentId starts at -1, a following updateFeatures with any other
     * parent id clears what was just restored.
     */
    public void restoreState(@NonNull Bundle bundle) {

        if (bundle.containsKey("_expanded_comments")) {
            SparseBooleanArrayWrapper wrapper = bundle.getParcelable("_expanded_comments");
            mExpandedComments = wrapper.getArray();
        }

        if (bundle.containsKey("_expanded_groups")) {
            SparseBooleanArrayWrapper wrapper = bundle.getParcelable("_expanded_groups");
            mExpandedGroups = wrapper.getArray();
        }
    }

    /**
     * Wraps both arrays so they survive in the bundle; the keys match those read by restoreState.
     */
    public void saveState(@NonNull Bundle bundle) {
        bundle.putParcelable("_expanded_comments", new SparseBooleanArrayWrapper(mExpandedComments));
        bundle.putParcelable("_expanded_groups", new SparseBooleanArrayWrapper(mExpandedGroups));
    }

    public void setItemClickListener(ListItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setGroupExpandedListener(GroupExpandedListener listener) {
        mGroupExpandedListener = listener;
    }

    public void setViewClickListener(ViewClickListener listener) {
        mViewClickListener = listener;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int parentId) {
        mParentId = parentId;
    }

    /**
     * The position is a flat adapter position. It is unflattened to find the owning group, because
     * the comment flag is stored per group. Only that one flat row is rebound, which suits the
     * comments row where the flag is read.
     */
    public void toggleCommentExpanded(int position) {
        final ExpandableListPosition pos = getUnflattenedPosition(position);
        final boolean value = mExpandedComments.get(pos.groupPos);
        mExpandedComments.put(pos.groupPos, !value);
        notifyItemChanged(position);
    }

    public void setGroupExpanded(int groupPosition, boolean expanded) {
        if (expanded) {
            expandGroup(groupPosition);
        } else {
            collapseGroup(groupPosition);
        }
    }

    /**
     * Both flag sets are cleared, so every row count changes at once; that is why a full refresh
     * is sent instead of range notifications.
     */
    public void collapseAll() {
        mExpandedComments.clear();
        mExpandedGroups.clear();
        notifyDataSetChanged();
    }

    public void refreshAll() {
        Timber.d("refreshAll...");
        notifyDataSetChanged();
    }

    /**
     * Rebinds the group row and, if it is expanded, its visible children. Example: a group at flat
     * 5 with 3 visible rows notifies 5 to 7. An id not in the list does nothing.
     */
    public void refreshFeature(int featureId) {

        Timber.d("refreshFeature: %d", featureId);

        final int position = getDataItemPosition(featureId);
        if (position != -1) {

            final int flatIndex = getFlattenedGroupPosition(position);
            final int visibleCount = numberOfVisibleItemsInGroup(position);

            if (visibleCount > 1) {
                notifyItemRangeChanged(flatIndex, visibleCount);
            } else {
                notifyItemChanged(flatIndex);
            }
        }
    }

    public void appendFeature(FeatureItem feature) {
        appendFeature(feature, true);
    }

    /**
     * Adds the feature at the end, then announces its group row and, when expanded, its children
     * just after it. Example: with earlier groups filling 6 rows and expand true on an item with 2
     * children, the group row is inserted at 6 and 2 rows at 7.
     */
    public void appendFeature(FeatureItem feature, boolean expand) {

        // Must be read before the add, since the add changes mNoResults and with it showEmptyRow.
        final boolean hadEmptyRow = showEmptyRow();
        mFeatureList.add(feature);
        // After the add this is always false, so an empty row shown before is removed.
        mNoResults = getDataCount() == 0;
        if (hadEmptyRow) {
            // The empty row sat at position 0; it is removed before the insert so the following
            // positions match the new list.
            notifyItemRemoved(0);
        }

        // Looked up by id, so if an earlier entry has the same id its index is used instead of the
        // new last one.
        final int position = getDataItemPosition(feature.getId());
        if (expand) {
            mExpandedGroups.put(position, true);
        }

        final int flatIndex = getFlattenedGroupPosition(position);
        notifyItemInserted(flatIndex);

        final int visibleCount = numberOfVisibleItemsInGroup(position);
        if (visibleCount > 1) {
            notifyItemRangeInserted(flatIndex + 1, visibleCount - 1);
        }
    }

    /**
     * Swaps in a new item at the same index and reconciles the group's rows: the row count is read
     * before and after the swap. Shared rows are reported as changed, extra rows as inserted or
     * missing rows as removed at the end of the group.
     */
    public void updateFeature(FeatureItem feature) {

        final int position = getDataItemPosition(feature.getId());
        final int oldCount = numberOfVisibleItemsInGroup(position);

        // The id is expected to be in the list; this method does not check for -1 the way
        // refreshFeature and updateStates do.
        mFeatureList.set(position, feature);

        final int flatIndex = getFlattenedGroupPosition(position);
        notifyItemChanged(flatIndex);

        final int newCount = numberOfVisibleItemsInGroup(position);
        // Growing example: group at flat 4, old 3 rows, new 5 rows. insertedCount is 2 and
        // changedCount is 2, so flat 5 to 6 change and 2 rows are inserted at 7.
        if (newCount > oldCount) {
            final int insertedCount = newCount - oldCount;
            final int changedCount = newCount - insertedCount - 1;
            notifyItemRangeChanged(flatIndex + 1, changedCount);
            notifyItemRangeInserted(flatIndex + changedCount + 1, insertedCount);
        } else {
            final int removedCount = oldCount - newCount;
            final int changedCount = oldCount - removedCount - 1;
            notifyItemRangeChanged(flatIndex + 1, changedCount);
            notifyItemRangeRemoved(flatIndex + changedCount + 1, removedCount);
        }
    }

    /**
     * Replaces the whole list. Expansion flags are kept only when the parent id is unchanged,
     * since they are keyed by index and would point at unrelated groups in a new list.
     */
    public void updateFeatures(int parentId, List<FeatureItem> features) {

        Timber.d("updateFeatures: %d", parentId);

        if (mParentId != parentId) {
            mExpandedComments.clear();
            mExpandedGroups.clear();
        }

        mParentId = parentId;
        mFeatureList.clear();
        mFeatureList.addAll(features);

        mNoResults = getDataCount() == 0;

        notifyDataSetChanged();
    }

    /**
     * Replaces a group's states and announces only added or dropped rows, at the end of the rows
     * the group showed before. Example: a group at flat 4 growing from 3 to 5 visible rows inserts
     * 2 at 7, and shrinking back removes 2 at 7. A collapsed group stays at 1 row, so nothing is
     * sent. An unknown id is ignored.
     */
    public void updateStates(int featureId, List<State> states) {

        Timber.d("updateStates: %d", featureId);

        final int position = getDataItemPosition(featureId);
        if (position != -1) {

            // Must be read before setStates, because the visible count comes from the item's child
            // count, which the new states change.
            final int oldCount = numberOfVisibleItemsInGroup(position);

            // The item is changed in place, so rows that stay are not rebound here; only the added
            // or dropped tail is announced.
            getDataItemAt(position).setStates(states);

            final int newCount = numberOfVisibleItemsInGroup(position);
            final int rangeCount = newCount - oldCount;

            final int offset = getFlattenedGroupPosition(position);
            if (rangeCount > 0) {
                notifyItemRangeInserted(oldCount + offset, rangeCount);
            } else if (rangeCount < 0) {
                notifyItemRangeRemoved(newCount + offset, -rangeCount);
            }
        }
    }

    /**
     * Linear scan in list order returning the first match, or -1 when no feature has that id.
     */
    public int getDataItemPosition(int featureId) {

        final int count = getDataCount();

        for (int i = 0; i < count; i++) {
            if (mFeatureList.get(i).getId() == featureId) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getDataCount() {
        return mFeatureList != null ? mFeatureList.size() : 0;
    }

    @Override
    public FeatureItem getDataItemAt(int position) {

        if (mFeatureList != null && position < mFeatureList.size()) {
            return mFeatureList.get(position);
        }

        return null;
    }

    /**
     * Three cases: the sum of visible group and child rows when there is data, one row for the
     * empty message when showEmptyRow holds, else zero.
     */
    @Override
    public int getItemCount() {
        if (getDataCount() > 0) {
            return getVisibleItemCount();
        } else if (showEmptyRow()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Type 0 is the empty row, 1 to 3 are group rows and 4 to 6 child rows. The 0 check must come
     * first, because with no data getUnflattenedPosition finds no group and throws.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && showEmptyRow()) {
            // empty row
            return 0;
        } else {
            final ExpandableListPosition pos = getUnflattenedPosition(position);
            return getItemViewType(pos);
        }
    }

    /**
     * The empty row only shows at top level; under a parent an empty list shows nothing.
     */
    private boolean showEmptyRow() {
        return mNoResults && mParentId == -1;
    }

    private int getItemViewType(@NonNull ExpandableListPosition unflattenedPosition) {
        switch (unflattenedPosition.type) {
            case ExpandableListPosition.CHILD:
                return getChildViewType(unflattenedPosition.groupPos, unflattenedPosition.childPos);
            case ExpandableListPosition.GROUP:
                return getGroupViewType(unflattenedPosition.groupPos);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The empty row has no data to bind. Other rows are sent to the group or child binder by the
     * same type mapping that onCreateViewHolder used, so the casts in those binders match the
     * holder class.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        if (position == 0 && showEmptyRow()) {
            return;
        }

        final ExpandableListPosition pos = getUnflattenedPosition(position);
        final int viewType = getItemViewType(pos);

        if (isGroupViewType(viewType)) {
            onBindGroupViewHolder(holder, position, pos.groupPos);
        } else if (isChildViewType(viewType)) {
            onBindChildViewHolder(holder, position, pos.groupPos, pos.childPos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (isGroupViewType(viewType)) {
            GroupViewHolder viewHolder = onCreateGroupViewHolder(parent, viewType);
            viewHolder.setGroupClickListener(this);
            return viewHolder;
        }
        if (isChildViewType(viewType)) {
            ChildViewHolder viewHolder = onCreateChildViewHolder(parent, viewType);
            viewHolder.setChildClickListener(this);
            return viewHolder;
        }
        if (viewType == 0) {
            return createEmptyViewHolder(parent, R.layout.feature_list_empty_row);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void onChildClicked(int position, View view) {

        Timber.d("onChildClicked: %d", position);

        if (mItemClickListener != null) {
            mItemClickListener.onItemClicked(position, view);
        }
    }

    /**
     * The item listener is told first, with the flat position, and then an expandable group
     * toggles. So when onGroupExpanded runs, the list has already been notified of the change.
     */
    @Override
    public void onGroupClicked(int position, View view) {

        Timber.d("onGroupClicked: %d", position);

        if (mItemClickListener != null) {
            mItemClickListener.onItemClicked(position, view);
        }

        final ExpandableListPosition pos = getUnflattenedPosition(position);
        if (canExpandGroup(pos.groupPos)) {
            final boolean expanded = toggleGroupExpanded(pos);
            if (mGroupExpandedListener != null) {
                mGroupExpandedListener.onGroupExpanded(pos.groupPos, expanded);
            }
        }
    }

    /**
     * Assumes a valid group index; getDataItemAt returns null past the end and this dereferences
     * the result.
     */
    private boolean canExpandGroup(int groupPosition) {
        final FeatureItem featureItem = getDataItemAt(groupPosition);
        return featureItem.isExpandable();
    }

    private boolean isGroupExpanded(int groupPosition) {
        return mExpandedGroups.get(groupPosition);
    }

    /**
     * Returns the new state, so true means the group was just expanded.
     */
    private boolean toggleGroupExpanded(@NonNull ExpandableListPosition pos) {
        final boolean value = isGroupExpanded(pos.groupPos);
        if (value) {
            collapseGroup(pos.groupPos);
        } else {
            expandGroup(pos.groupPos);
        }
        return !value;
    }

    /**
     * Clears the flag, rebinds the group row so its arrow icon changes, then removes the item's
     * child rows just below it. The removal count is the item's child count.
     */
    private void collapseGroup(int groupPosition) {

        Timber.d("collapseGroup: %d", groupPosition);

        mExpandedGroups.put(groupPosition, false);

        final int flatIndex = getFlattenedGroupPosition(groupPosition);
        notifyItemChanged(flatIndex);

        final FeatureItem featureItem = getDataItemAt(groupPosition);
        final int childCount = featureItem.getChildCount();

        if (childCount > 0) {
            notifyItemRangeRemoved(flatIndex + 1, childCount);
        }
    }

    /**
     * Mirror of collapseGroup: sets the flag, rebinds the group row for the arrow, and inserts the
     * children directly after it. Example: group at flat 3 with 2 children inserts rows 4 and 5.
     */
    private void expandGroup(int groupPosition) {

        Timber.d("expandGroup: %d", groupPosition);

        mExpandedGroups.put(groupPosition, true);

        final int flatIndex = getFlattenedGroupPosition(groupPosition);
        notifyItemChanged(flatIndex);

        final FeatureItem featureItem = getDataItemAt(groupPosition);
        final int childCount = featureItem.getChildCount();

        if (childCount > 0) {
            Timber.d("notifyItemRangeInserted: %d - %d", flatIndex + 1, childCount);
            notifyItemRangeInserted(flatIndex + 1, childCount);
        }
    }

    /**
     * Sum of visible rows of all earlier groups. Example: group 0 collapsed (1) and group 1
     * expanded with 2 children (3) put group 2 at flat 4. It never adds the empty row, which only
     * shows when there are no groups.
     */
    public int getFlattenedGroupPosition(int groupPosition) {

        int flatPos = 0;

        for (int i = 0; i < groupPosition; i++) {
            flatPos += numberOfVisibleItemsInGroup(i);
        }

        return flatPos;
    }

    private void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int position, int groupPosition) {

        // The numbers match getGroupViewType and onCreateGroupViewHolder, so the cast is to the
        // holder class created for that type.
        final int viewType = getGroupViewType(groupPosition);
        switch (viewType) {
            case 1: // history row
                bindHistoryViewHolder((HistoryViewHolder) holder, position, groupPosition);
                break;
            case 2: // grouping row
                bindGroupingViewHolder((GroupingViewHolder) holder, position, groupPosition);
                break;
            case 3: // feature row
                bindFeatureViewHolder((FeatureViewHolder) holder, position, groupPosition);
                break;
        }
    }

    private void onBindChildViewHolder(RecyclerView.ViewHolder holder, int position, int groupPosition, int childPosition) {

        // Child types come from FeatureItem.getChildViewType and must agree with
        // onCreateChildViewHolder's mapping for the casts to hold.
        final int viewType = getChildViewType(groupPosition, childPosition);
        switch (viewType) {
            case 4: // comments row
                bindCommentsViewHolder((CommentsViewHolder) holder, position, groupPosition, childPosition);
                break;
            case 5: // state row
                bindStateViewHolder((StateViewHolder) holder, position, groupPosition, childPosition);
                break;
            case 6: // numeric input row
                bindInputViewHolder((InputViewHolder) holder, position, groupPosition, childPosition);
                break;
        }
    }

    private GroupViewHolder onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return createHistoryViewHolder(parent, R.layout.feature_list_history_row_new);
            case 2:
                return createGroupingViewHolder(parent, R.layout.feature_list_grouping_row_new);
            case 3:
                return createFeatureViewHolder(parent, R.layout.feature_list_feature_row_new);
            default:
                throw new IllegalArgumentException();
        }
    }

    private ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 5:
                return createStateViewHolder(parent, R.layout.feature_list_state_row_new);
            case 4:
                return createCommentsViewHolder(parent, R.layout.feature_list_comments_row);
            case 6:
                return createInputViewHolder(parent, R.layout.feature_list_input_row_new);
            default:
                throw new IllegalArgumentException();
        }
    }

    private boolean isChildViewType(int viewType) {
        switch (viewType) {
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    private boolean isGroupViewType(int viewType) {
        switch (viewType) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * The row matching mParentId wins over the feature type, so the parent always shows as the
     * history row even if its type is 3.
     */
    private int getGroupViewType(int groupPosition) {

        final FeatureItem feature = getDataItemAt(groupPosition);
        if (feature.getId() == mParentId) {
            return 1;
        } else if (feature.getFeatureType() == 3) {
            return 2;
        } else {
            return 3;
        }
    }

    private int getChildViewType(int groupPosition, int childPosition) {

        final FeatureItem feature = getDataItemAt(groupPosition);
        return feature.getChildViewType(childPosition);
    }

    private int getVisibleItemCount() {

        final int groupCount = getDataCount();
        int visibleCount = 0;

        for (int i = 0; i < groupCount; i++) {
            visibleCount += numberOfVisibleItemsInGroup(i);
        }

        return visibleCount;
    }

    /**
     * A collapsed group counts only its own row; an expanded one adds every child the item
     * reports.
     */
    private int numberOfVisibleItemsInGroup(int groupPosition) {
        if (isGroupExpanded(groupPosition)) {
            final FeatureItem featureItem = getDataItemAt(groupPosition);
            return 1 + featureItem.getChildCount();
        } else {
            return 1;
        }
    }

    /**
     * Walks the groups, subtracting each one's row count until the index falls inside a group.
     * With groups A collapsed, B expanded with 2 children and C collapsed: flat 0 is group A, flat
     * 1 is group B, flat 2 is child 0 of B, flat 4 is group C. Positions past the last row throw.
     */
    private ExpandableListPosition getUnflattenedPosition(int flatIndex) {

        final int groupCount = getDataCount();
        int x = flatIndex;

        for (int groupPos = 0; groupPos < groupCount; groupPos++) {

            final int countForGroup = numberOfVisibleItemsInGroup(groupPos);
            if (x == 0) {
                return ExpandableListPosition.groupPosition(groupPos);
            }
            // x is at least 1 here, so x - 1 is the child index within the group.
            if (x < countForGroup) {
                return ExpandableListPosition.childPosition(groupPos, x - 1);
            }
            x -= countForGroup;
        }

        throw new IllegalArgumentException("Invalid flat position: " + flatIndex);
    }

    /**
     * Tags the row and image area with the feature id and type 1, so a view passed on to the view
     * listener identifies its feature. The arrow is set from the expansion flag on every bind
     * because holders are reused.
     */
    private void bindFeatureViewHolder(FeatureViewHolder holder, int position, int groupPosition) {

        Timber.d("bindFeatureViewHolder: %d", position);

        final FeatureItem featureItem = getDataItemAt(groupPosition);

        holder.itemView.setTag(R.id.item_id, featureItem.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 1);
        holder.itemName.setText(featureItem.getName());

        final boolean hasImage = featureItem.hasThumbnail();
        // The image tags are only set when a thumbnail exists; otherwise the image area is hidden,
        // so it cannot be tapped.
        if (hasImage) {

            final String thumbPath = MediaUtils.getThumbPath(featureItem.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.imageView, thumbPath, mOptions);

            holder.imageLayout.setTag(R.id.item_type, (byte) 1);
            holder.imageLayout.setTag(R.id.item_id, featureItem.getId());

        } else {
            // clean up image
            ImageLoader.clearImage(mGlide, holder.imageView);
        }
        holder.imageLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        holder.rightArrow.setImageResource(isGroupExpanded(groupPosition) ? R.drawable.ic_circle_up : R.drawable.ic_circle_down);
    }

    private void bindGroupingViewHolder(GroupingViewHolder holder, int position, int groupPosition) {

        Timber.d("bindGroupingViewHolder: %d", position);

        final FeatureItem featureItem = getDataItemAt(groupPosition);

        holder.itemView.setTag(R.id.item_id, featureItem.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 1);
        holder.itemName.setText(featureItem.getName());
    }

    /**
     * Shows a back label naming the parent's group when the item has one (group id other than -1),
     * else a plain back label.
     */
    private void bindHistoryViewHolder(HistoryViewHolder holder, int position, int groupPosition) {

        Timber.d("bindHistoryViewHolder: %d", position);

        final FeatureItem featureItem = getDataItemAt(groupPosition);
        holder.itemView.setTag(R.id.item_id, featureItem.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 1);

        if (featureItem.getGroupId() != -1) {
            final String groupName = NameUtils.getFeatureName(featureItem.getGroupId());
            final String backText = ResourceUtils.getString(R.string.feature_list_back_to, groupName);
            holder.itemName.setText(backText);

        } else {
            holder.itemName.setText(R.string.feature_list_back);
        }
    }

    /**
     * Both branches set max lines and ellipsize, so a reused holder never keeps the other mode.
     * Collapsed text is limited to the line count held in a resource integer and ellipsized at the
     * end.
     */
    private void bindCommentsViewHolder(CommentsViewHolder holder, int position, int groupPosition, int childPosition) {

        Timber.d("bindCommentsViewHolder: %d", position);

        final FeatureItem featureItem = getDataItemAt(groupPosition);
        final boolean isExpanded = mExpandedComments.get(groupPosition);
        if (isExpanded) {
            holder.textView.setMaxLines(Integer.MAX_VALUE);
            holder.textView.setEllipsize(null);
        } else {
            final int maxLines = ResourceUtils.getInteger(R.integer.feature_list_comments_max_lines);
            holder.textView.setMaxLines(maxLines);
            holder.textView.setEllipsize(TextUtils.TruncateAt.END);
        }

        com.belbeza.lucid.mobile.app.utils.TextUtils.parseAndSetText(holder.textView, featureItem.getComments());
    }

    /**
     * The input shows text only when the feature is selected and has a stored value, with units
     * appended after a space when present. Example: a value whose toString is 12 with units cm
     * shows "12 cm". Otherwise the text is cleared.
     */
    private void bindInputViewHolder(InputViewHolder holder, int position, int groupPosition, int childPosition) {

        Timber.d("bindInputViewHolder: %d", position);

        final FeatureItem featureItem = getDataItemAt(groupPosition);
        final boolean isFeatureSelected = FeaturesHelper.isFeatureSelected(featureItem.getId());

        String inputValue = "";
        if (isFeatureSelected) {
            final NumericInputHolder numericInput = FeaturesHelper.getFeatureInput(featureItem.getId());
            if (numericInput != null) {
                inputValue = numericInput.toString();
                if (StringUtils.isNotEmpty(featureItem.getUnits())) {
                    inputValue += " ".concat(featureItem.getUnits());
                }
            }
        }

        holder.numericInput.setText(inputValue);
        holder.numericInput.setTag(R.id.item_type, (byte) 1);
        holder.numericInput.setTag(R.id.item_id, featureItem.getId());

        if (!isFeatureSelected) {
            holder.checkBox.setImageResource(R.drawable.ic_checkmark_unchecked);
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_checkmark_checked);
        }
        holder.checkBox.setTag(R.id.item_type, (byte) 1);
        holder.checkBox.setTag(R.id.item_id, featureItem.getId());
    }

    /**
     * State rows carry type tag 2 and the state id, unlike feature rows with 1 and the feature id,
     * so click handlers can tell them apart.
     */
    private void bindStateViewHolder(StateViewHolder holder, int position, int groupPosition, int childPosition) {

        Timber.d("bindStateViewHolder: %d", position);

        final FeatureItem featureItem = getDataItemAt(groupPosition);
        // the comments row, if any, comes before the states
        final int hasComment = featureItem.hasComments() ? 1 : 0;
        // Example: with a comments row, child 1 maps to states index 0; without one, child 0 does.
        final State state = featureItem.getStates().get(childPosition - hasComment);

        holder.itemView.setTag(R.id.item_id, state.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 2);
        holder.itemName.setText(state.getName());

        final boolean hasImage = state.getHasThumbnail();
        if (hasImage) {
            final String thumbPath = MediaUtils.getThumbPath(state.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.imageView, thumbPath, mOptions);

            holder.imageLayout.setTag(R.id.item_type, (byte) 2);
            holder.imageLayout.setTag(R.id.item_id, state.getId());

        } else {
            // clean up image
            ImageLoader.clearImage(mGlide, holder.imageView);
        }
        holder.imageLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);

        final boolean isSelected = FeaturesHelper.isStateSelected(state.getId());
        if (isSelected) {
            holder.checkBox.setImageResource(R.drawable.ic_checkmark_checked);
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_checkmark_unchecked);
        }
        holder.checkBox.setClickable(true);
        // A new lambda is set on every bind and replaces the previous one on a reused holder; the
        // tags below tell the handler which state was tapped.
        holder.checkBox.setOnClickListener(view -> onViewClicked(view));
        holder.checkBox.setTag(R.id.item_type, (byte) 2);
        holder.checkBox.setTag(R.id.item_id, state.getId());
    }

    /**
     * A tap on the arrow is turned into a click on the whole row, so it goes through the same
     * group click path as a tap anywhere on the row.
     */
    private GroupingViewHolder createGroupingViewHolder(ViewGroup parent, int resId) {
        final View view = mInflater.inflate(resId, parent, false);
        final GroupingViewHolder holder = new GroupingViewHolder(view);
        holder.rightArrow.setOnClickListener(arrowView -> holder.itemView.performClick());
        return holder;
    }

    /**
     * Same arrow forwarding as the grouping row, using the left arrow.
     */
    private HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int resId) {
        final View view = mInflater.inflate(resId, parent, false);
        final HistoryViewHolder holder = new HistoryViewHolder(view);
        holder.leftArrow.setOnClickListener(arrowView -> holder.itemView.performClick());
        return holder;
    }

    /**
     * Image taps go to the view listener rather than toggling the group.
     */
    private FeatureViewHolder createFeatureViewHolder(ViewGroup parent, int resId) {
        final View view = mInflater.inflate(resId, parent, false);
        final FeatureViewHolder holder = new FeatureViewHolder(view);
        holder.imageLayout.setOnClickListener(this::onViewClicked);
        return holder;
    }

    private CommentsViewHolder createCommentsViewHolder(ViewGroup parent, int resId) {
        final View view = mInflater.inflate(resId, parent, false);
        return new CommentsViewHolder(view);
    }

    /**
     * The numeric input forwards taps to the view listener; bindInputViewHolder supplies the id
     * and type tags.
     */
    private InputViewHolder createInputViewHolder(ViewGroup parent, int resId) {
        final View view = mInflater.inflate(resId, parent, false);
        final InputViewHolder holder = new InputViewHolder(view);
        holder.numericInput.setOnClickListener(this::onViewClicked);
        return holder;
    }

    private StateViewHolder createStateViewHolder(ViewGroup parent, int resId) {
        final View view = mInflater.inflate(resId, parent, false);
        final StateViewHolder holder = new StateViewHolder(view);
        holder.imageLayout.setOnClickListener(this::onViewClicked);
        return holder;
    }

    /**
     * The only place mViewMode is read; the message is chosen once, when the holder is created.
     */
    private SimpleViewHolder createEmptyViewHolder(ViewGroup parent, int resId) {

        final View view = mInflater.inflate(resId, parent, false);
        final TextView textView = view.findViewById(R.id.text_view);
        if (1 == mViewMode) {
            textView.setText(R.string.selected_list_empty);
        } else {
            textView.setText(R.string.feature_list_empty);
        }

        return new SimpleViewHolder(view);
    }

    /**
     * Shared by image, input and check box taps; with no listener set, the tap is dropped.
     */
    private void onViewClicked(View view) {
        if (mViewClickListener != null) {
            mViewClickListener.onViewClicked(view);
        }
    }

    /**
     * Header row for a feature of type 3; the arrow only forwards clicks and is never switched
     * between up and down icons.
     */
    public static class GroupingViewHolder extends GroupViewHolder {

        @BindView(R.id.item_name)
        TextView itemName;

        @BindView(R.id.right_arrow)
        ImageView rightArrow;

        public GroupingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Standard feature row. The arrow icons match those chosen in bindFeatureViewHolder, so either
     * path shows the same expanded state.
     */
    public static class FeatureViewHolder extends GroupViewHolder {

        @BindView(R.id.item_name)
        TextView itemName;

        @BindView(R.id.right_arrow)
        ImageView rightArrow;

        @BindView(R.id.image_layout)
        ViewGroup imageLayout;

        @BindView(R.id.image_view)
        ImageView imageView;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setExpanded(boolean expanded) {
            if (expanded) {
                rightArrow.setImageResource(R.drawable.ic_circle_up);
            } else {
                rightArrow.setImageResource(R.drawable.ic_circle_down);
            }
        }
    }

    /**
     * Back row drawn for the feature whose id equals the adapter's parent id.
     */
    public static class HistoryViewHolder extends GroupViewHolder {

        @BindView(R.id.item_name)
        TextView itemName;

        @BindView(R.id.left_arrow)
        ImageView leftArrow;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the comment text whose line limit bindCommentsViewHolder switches.
     */
    public static class CommentsViewHolder extends ChildViewHolder {

        @BindView(R.id.text_view)
        TextView textView;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Numeric value text and selection check box for a feature taking numeric input.
     */
    public static class InputViewHolder extends ChildViewHolder {

        @BindView(R.id.numeric_input)
        TextView numericInput;

        @BindView(R.id.check_box)
        ImageView checkBox;

        public InputViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One selectable state of a feature, with an optional thumbnail and a check box wired to the
     * view listener on each bind.
     */
    public static class StateViewHolder extends ChildViewHolder {

        @BindView(R.id.item_name)
        TextView itemName;

        @BindView(R.id.check_box)
        ImageView checkBox;

        @BindView(R.id.image_layout)
        ViewGroup imageLayout;

        @BindView(R.id.image_view)
        ImageView imageView;

        public StateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
