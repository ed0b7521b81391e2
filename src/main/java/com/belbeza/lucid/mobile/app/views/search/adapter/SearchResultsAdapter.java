/*
 * Feeds a RecyclerView with search results as an optional header row, a page of result rows, and a
 * "show more" row while some results are still hidden. update() stores the query, skipped words
 * and results; showMoreData() pages forward; clear() resets everything. mLastResult is the shared
 * paging cursor that getItemCount, getItemViewType and binding all read, together with whether a
 * query is set. Each result row loads its Entity from the database by id when bound, and taps on
 * result and show-more rows are passed to the ViewClickListener.
 */
package com.belbeza.lucid.mobile.app.views.search.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleViewHolder;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.SpannableUtils;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResult;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResults;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataSource<SearchResult> {

    /**
     * View-type ids that getItemViewType returns and onCreateViewHolder switches on to pick a
     * layout.
     */
    private final int ROW_HEADER = 0;
    private final int ROW_EMPTY = 1;
    private final int ROW_RESULT_ITEM = 2;
    private final int ROW_SHOW_MORE = 3;

    private final Context mContext;
    private final RequestManager mGlide;
    private final RequestOptions mRequestOptions;
    private final LayoutInflater mInflater;

    /**
     * A non-empty query turns on the header row, which shifts every data position down by one.
     */
    private String mQuery;
    private List<String> mSkippedWords;
    private List<SearchResult> mResultItems = new ArrayList<>();
    private final int mPageSize = 10;
    /**
     * How many results are currently shown, kept between 0 and the data count.
     */
    private int mLastResult = 0;

    private ViewClickListener mViewClickListener;

    public SearchResultsAdapter(Context context, RequestManager glide) {
        mContext = context;
        mGlide = glide;
        mRequestOptions = new RequestOptions()
                .centerCrop();

        mInflater = LayoutInflater.from(context);
    }

    public void setViewClickListener(ViewClickListener viewClickListener) {
        mViewClickListener = viewClickListener;
    }

    @Override
    public int getDataCount() {
        if (mResultItems != null) {
            return mResultItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public SearchResult getDataItemAt(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position >= 0 && position < mResultItems.size()) {
            return mResultItems.get(position);
        } else {
            return null;
        }
    }

    private boolean getShowHeader() {
        return StringUtils.isNotEmpty(mQuery);
    }

    public void showMoreData() {
        int dataCount = getDataCount();

        // Advances one page but never past the data, e.g. with 25 results 10 becomes 20, then 25
        // instead of 30, at which point the show-more row disappears.
        if (mLastResult + mPageSize < dataCount) {
            mLastResult += mPageSize;
        } else {
            mLastResult = dataCount;
        }

        // Row count and row types both depend on mLastResult, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void clear() {

        clear(true);
    }

    /**
     * Drops the query too, so the header row goes away along with the results.
     */
    private void clear(boolean notify) {
        mQuery = null;
        mSkippedWords = null;
        mResultItems.clear();
        mLastResult = 0;

        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Query and skipped words are stored before updateData so that its notifyDataSetChanged
     * already sees the new header state.
     */
    public void update(SearchResults results) {
        mQuery = results.getQuery();
        mSkippedWords = results.getSkippedWords();
        updateData(results.getResults());
    }

    private void updateData(List<SearchResult> results) {
        // The same list instance is refilled rather than replaced.
        mResultItems.clear();
        mResultItems.addAll(results);

        int dataCount = getDataCount();

        // Shows the first page only, e.g. 25 results start at 10 shown, while 4 results are all
        // shown.
        if (mPageSize < dataCount) {
            mLastResult = mPageSize;
        } else {
            mLastResult = dataCount;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int dataCount = getDataCount();
        boolean hasHeader = getShowHeader();
        int headerCount = hasHeader ? 1 : 0;

        // With a header, 25 results and 10 shown, this gives 10 + 1 + 1 = 12 rows; once all 25 are
        // shown, 26; with a query but no results, just the header.
        if (dataCount > 0) {
            if (mLastResult < dataCount) {
                return mLastResult + headerCount + 1;

            } else {
                return dataCount + headerCount;
            }
        } else {
            return headerCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int dataCount = getDataCount();
        boolean hasHeader = getShowHeader();

        if (position == 0 && hasHeader) {
            return ROW_HEADER;
        }

        // Converts the adapter position to a data index by skipping the header.
        if (hasHeader) {
            position -= 1;
        }

        // The first index at or past mLastResult is the show-more row; it only exists while
        // mLastResult is below the data count, so getItemCount never reaches the throw below.
        if (position < dataCount) {

            if (position < mLastResult) {
                return ROW_RESULT_ITEM;
            } else {
                return ROW_SHOW_MORE;
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // Show-more rows carry no data to bind; their click handling is attached when they are
        // created.
        switch (type) {
            case ROW_HEADER:
                bindHeaderViewHolder((HeaderViewHolder) holder, position);
                break;

            case ROW_RESULT_ITEM:
                bindResultItemViewHolder((ResultItemViewHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case ROW_HEADER:
                return createHeaderViewHolder(parent, R.layout.search_list_header);

            case ROW_EMPTY:
                View view = mInflater.inflate(R.layout.search_list_no_results, parent, false);
                return new SimpleViewHolder(view);

            case ROW_RESULT_ITEM:
                return createResultItemViewHolder(parent, R.layout.search_list_result_item);

            case ROW_SHOW_MORE:
                return createShowMoreViewHolder(parent, R.layout.search_list_show_more);
        }

        throw new IllegalArgumentException();
    }

    private void bindHeaderViewHolder(HeaderViewHolder holder, int position) {
        Timber.d("bindHeaderViewHolder: %d", position);
        // Set search term and number of results
        holder.searchTerm.setText(ResourceUtils.getString(
                R.string.search_results_for, mQuery));

        // Populate skipped terms
        if (CollectionUtils.isNotEmpty(mSkippedWords)) {
            // Words the search ignored are listed comma-separated; the line is hidden when there
            // are none.
            String terms = TextUtils.join(", ", mSkippedWords);
            holder.skippedWords.setText(ResourceUtils.getString(
                    R.string.search_skipped_terms, terms));

            holder.skippedWords.setVisibility(View.VISIBLE);
        } else {
            holder.skippedWords.setVisibility(View.GONE);
        }

        // Reports the total number of results, not just the page currently shown.
        int resultsCount = getDataCount();
        String resultsText = ResourceUtils.getQuantityString(
                R.plurals.search_number_results, resultsCount, resultsCount);

        holder.resultsCount.setText(resultsText);
    }

    private void bindResultItemViewHolder(final ResultItemViewHolder holder, int position) {
        Timber.d("bindResultItemViewHolder: %d", position);

        // Maps the adapter position to the data index, as in getItemViewType.
        if (getShowHeader()) {
            position -= 1;
        }

        SearchResult result = getDataItemAt(position);

        // The entity is read from the database on every bind.
        Entity entity = getEntity(result.getEntityId());

        // The listener only receives the clicked View, so the entity id and a fixed type byte
        // travel with it as tags.
        holder.itemView.setTag(R.id.item_id, entity.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 3);

        // One-based rank, e.g. data index 0 shows "1. ".
        String prefix = String.format("%d. ", position + 1);

        if (LucidPlayerConfig.italiciseNames()) {
            Spanned italicisedName = SpannableUtils.getItalicisedName(entity.getName());
            holder.itemName.setText(TextUtils.concat(prefix, italicisedName));
        } else {
            holder.itemName.setText(prefix.concat(entity.getName()));
        }

        StringBuilder termBuilder = new StringBuilder();

        // Builds a list such as "rose (3), tulip (1)" from each term and its count.
        for (Pair<String, Integer> termCount : result.getTermCounts()) {
            if (termBuilder.length() > 0) {
                termBuilder.append(", ");
            }

            termBuilder.append(termCount.first);
            termBuilder.append(String.format(" (%d)", termCount.second));
        }

        String matches = ResourceUtils.getQuantityString(
                R.plurals.search_matching_terms, result.getCount(), result.getCount());

        // The plural text is already formatted with the count, then used as a pattern with "; %s"
        // appended so the term list follows it.
        String matchString = String.format(matches.concat("; %s"), termBuilder.toString());
        holder.matchCount.setText(matchString);

        boolean hasThumb = entity.getHasThumbnail();

        // Recycled rows may still hold a previous image, so rows without a thumbnail clear it
        // explicitly.
        if (entity.getHasThumbnail()) {
            String imagePath = MediaUtils.getThumbPath(entity.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.imageView, imagePath, mRequestOptions);
        } else {
            ImageLoader.clearImage(mGlide, holder.imageView);
        }

        // Hides the whole image container, not just the image, when there is no thumbnail.
        holder.imageLayout.setVisibility(hasThumb ? View.VISIBLE : View.GONE);
    }

    private HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int vid) {
        View view = mInflater.inflate(vid, parent, false);
        return new HeaderViewHolder(view);
    }

    private SimpleViewHolder createShowMoreViewHolder(ViewGroup parent, int vid) {
        View view = mInflater.inflate(vid, parent, false);
        SimpleViewHolder viewHolder = new SimpleViewHolder(view);

        // The adapter never calls showMoreData itself; show-more taps are only forwarded to the
        // listener.
        viewHolder.itemView.setOnClickListener(this::onViewClicked);
        return viewHolder;
    }

    private ResultItemViewHolder createResultItemViewHolder(ViewGroup parent, int vid) {
        View view = mInflater.inflate(vid, parent, false);
        ResultItemViewHolder viewHolder = new ResultItemViewHolder(view);

        viewHolder.itemView.setOnClickListener(this::onViewClicked);
        return viewHolder;
    }

    /**
     * Returns null when the lookup throws SQLException.
     */
    private Entity getEntity(int entityId) {
        try {
            return getHelper().getEntityDao().getEntity(entityId);

        } catch (SQLException ex) {
        }

        return null;
    }

    /**
     * The database helper comes from the application-wide LucidPlayer instance.
     */
    private DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

    /**
     * Taps are ignored until a listener has been set.
     */
    private void onViewClicked(View view) {
        if (mViewClickListener != null) {
            mViewClickListener.onViewClicked(view);
        }
    }

    /**
     * ButterKnife binds the annotated fields to views in the header layout when the holder is
     * built.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.search_term)
        TextView searchTerm;

        @BindView(R.id.results_count)
        TextView resultsCount;

        @BindView(R.id.skipped_words)
        TextView skippedWords;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * ButterKnife binds the annotated fields to views in the result row layout.
     */
    public class ResultItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_layout)
        ViewGroup imageLayout;

        @BindView(R.id.image)
        ImageView imageView;

        @BindView(R.id.name)
        TextView itemName;

        @BindView(R.id.match_count)
        TextView matchCount;

        public ResultItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
