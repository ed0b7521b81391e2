/*
 * Runs a text search over content and lists the matching entities. A submitted query is passed to
 * the presenter on a single background thread. The presenter calls back onSearchResults, which
 * posts the results to the adapter on the UI thread. A bottom-sheet options menu toggles two
 * flags: match all words and filter all items. These flags are saved with the last query across
 * recreation and are read each time a search runs. onResume resubmits the last query. Tapping a
 * result opens the entity viewer, and the toolbar buttons handle back navigation and the options
 * menu.
 */
package com.belbeza.lucid.mobile.app.views.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleDividerItemDecoration;
import com.belbeza.lucid.mobile.app.utils.KeyboardUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.TextUtils;
import com.belbeza.lucid.mobile.app.utils.ViewUtils;
import com.belbeza.lucid.mobile.app.views.BaseActivity;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.menu.MenuListener;
import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.ButtonMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.HeaderMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.ToggleMenuItem;
import com.belbeza.lucid.mobile.app.views.search.adapter.SearchResultsAdapter;
import com.belbeza.lucid.mobile.app.views.search.model.SearchQuery;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResults;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * This activity acts as the presenter's view and as the click listener for result rows and toolbar
 * buttons. It also receives menu selections, because MenuFragment finds it as its host in
 * onAttach.
 */
public class SearchActivity extends BaseActivity
							implements
							ContentSearchView,
							MenuListener,
							ViewClickListener {
	/**
	 * Both flags start from resource defaults. Saved state in onCreate or the menu toggles can
	 * then replace them. A toggle only takes effect on the next search that runs.
	 */
	private boolean mMatchAllWords = SearchConfig.matchAllWords();
	private boolean mFilterAllItems = SearchConfig.filterAllItems();

	private ContentSearchPresenter mPresenter;
	private SearchResultsAdapter mAdapter;

	/**
	 * This is set from a view intent, from saved state, or from each result set (the trimmed
	 * query). onResume and Update Results both rerun it.
	 */
	private String mLastQuery;

	// One thread, so searches finish in the order they were submitted.
	private final ExecutorService mSearchExecutor = Executors.newSingleThreadExecutor();

	@BindView(R.id.search_toolbar) ViewGroup mSearchToolbar;
	@BindView(R.id.search_view) SearchView mSearchView;
	@BindView(R.id.back_button) ImageButton mBackButton;
	@BindView(R.id.options_button) ImageButton mOptionsButton;

	@BindView(R.id.recycler_view) RecyclerView mRecyclerView;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_new);
		ButterKnife.bind(this);

		mPresenter = new ContentSearchPresenterImpl();
		// The presenter holds this activity as its view until onDetach in onDestroy.
		mPresenter.onAttach(this);

		mAdapter = new SearchResultsAdapter(this, Glide.with(this));
		mAdapter.setViewClickListener(this);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(
				this,
				ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal),
				ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal)
		));
		mRecyclerView.setAdapter(mAdapter);

		// These keys must match the ones written in onSaveInstanceState. If a flag is missing, the
		// resource default is used.
		if (savedInstanceState != null) {
			mLastQuery = savedInstanceState.getString("_last_query");
			mMatchAllWords = savedInstanceState.getBoolean("_match_all_words", SearchConfig.matchAllWords());
			mFilterAllItems = savedInstanceState.getBoolean("_filter_all_items", SearchConfig.filterAllItems());
		}

		setupSearchView();

		// Both toolbar buttons go through onViewClicked, which dispatches on the view id.
		mBackButton.setOnClickListener(this::onViewClicked);
		mOptionsButton.setOnClickListener(this::onViewClicked);

		// Runs after setupSearchView. A view intent only stores the query, which onResume then
		// submits; on recreation the saved query wins.
		if (savedInstanceState == null) {
			handleIntent(getIntent());
		}
	}


	@Override
	protected void onDestroy() {
		mPresenter.onDetach();
		// shutdown refuses new searches, but a task already queued or running is still executed.
		mSearchExecutor.shutdown();
		super.onDestroy();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Timber.d("onNewIntent: %s", intent);
		handleIntent(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();

		Timber.d("onResume...");
		if (StringUtils.isNotEmpty(mLastQuery)) {
			// Passing true submits the query. This goes through onQueryTextSubmit, which clears
			// focus and hides the keyboard each time the screen resumes with a stored query.
			mSearchView.setQuery(mLastQuery, true);
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("_last_query", mLastQuery);
		outState.putBoolean("_match_all_words", mMatchAllWords);
		outState.putBoolean("_filter_all_items", mFilterAllItems);
	}


	/*
	 * MenuListener interface...
	 */

	@Override
	public void onMenuItemSelected(int menuId, BaseMenuItem item) {
		Timber.d("onMenuItemSelected: %d", menuId);

		// View type 3: toggle item, view type 2: button item
		if (item.getViewType() == 3) {
			ToggleMenuItem menuItem = (ToggleMenuItem) item;
			if (menuItem.getActionId() == R.id.menu_match_all_words) {
				// Only the stored flag changes here; the sheet stays open and no search runs until
				// Update Results.
				mMatchAllWords = menuItem.isValue();
			} else if (menuItem.getActionId() == R.id.menu_filter_all_items) {
				mFilterAllItems = menuItem.isValue();
			}
		} else if (item.getViewType() == 2) {
			ButtonMenuItem menuItem = (ButtonMenuItem) item;
			if (menuItem.getActionId() == R.id.action_update_results) {
				// This reruns the stored query with the current flags. If the query is empty, the
				// results are just cleared.
				searchQuerySubmit(mLastQuery, false);
			}

			// Only button items close the sheet, so several toggles can be changed before one
			// update.
			hideBottomMenu();
		}
	}


	/*
	 * ViewClickListener interface...
	 */

	@Override
	public void onViewClicked(View v) {
		Timber.d("onViewClicked...");

		if (v.getId() == R.id.result_item) {
			// The entity id is read from the row view's tag stored under R.id.item_id.
			int entityId = ViewUtils.getIntegerFromTag(v, R.id.item_id);
			KeyboardUtils.hideKeyboard(this);
			openEntityViewer(entityId);
		} else if (v.getId() == R.id.show_more) {
			mAdapter.showMoreData();
		} else if (v.getId() == R.id.back_button) {
			Timber.d("onViewClicked: back_button");
			onBackPressed();
		} else if (v.getId() == R.id.options_button) {
			Timber.d("onViewClicked: options_button");
			// Focus and the keyboard are cleared first. Tapping options again dismisses the sheet
			// if the tagged dialog is already showing.
			focusSearchView(false);
			if (isDialogShowing("_bottom_menu")) {
				hideBottomMenu();
			} else {
				openBottomMenu();
			}
		}
	}


	/*
	 * ContentSearchView interface...
	 */

	@Override
	public void clearResults() {
		mAdapter.clear();
	}


	@Override
	public void showLoading(boolean show) {
		Timber.d("showLoading: %b", show);
	}


	@Override
	public void onSearchResults(SearchResults searchResults) {
		Timber.d("onSearchResults: %s", searchResults);
		// This is called on the search thread, so mLastQuery is written there and the adapter
		// update is posted to the UI thread.
		mLastQuery = searchResults.getQuery();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.update(searchResults);
			}
		});
	}


	private void handleIntent(Intent intent) {
		Timber.d("handleIntent, action: %s", intent.getAction());
		// For a search intent, the query is only logged. For a view intent, the query is the last
		// segment of the data URI, capitalised.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			Timber.d("search, query: %s", query);
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			String query = intent.getData().getLastPathSegment();
			Timber.d("view, query: %s", query);
			mLastQuery = TextUtils.capitalise(query);
		}
	}


	private void openEntityViewer(int entityId) {
		Timber.d("openEntityViewer: %d", entityId);
		// With the pager enabled, the viewer gets every entity id in the adapter, in display
		// order, plus the tapped id. It also gets false under "_sort_item_ids".
		if (LucidPlayerConfig.entityPager()) {
			ArrayList<Integer> entityIds = new ArrayList<>();
			for (int i = 0; i < mAdapter.getDataCount(); i++) {
				entityIds.add(mAdapter.getDataItemAt(i).getEntityId());
			}

			Intent intent = new Intent(this, EntityPagerActivity.class);
			intent.putExtra("_item_id", entityId);
			intent.putIntegerArrayListExtra("_item_ids", entityIds);
			intent.putExtra("_sort_item_ids", false);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, EntityActivity.class);
			intent.putExtra("_item_id", entityId);
			startActivity(intent);
		}
	}


	private void hideBottomMenu() {
		// Finds the sheet by the tag used in openBottomMenu, and does nothing if none is attached.
		Fragment _menu = getSupportFragmentManager().findFragmentByTag("_bottom_menu");
		if (_menu != null) {
			((AppCompatDialogFragment) _menu).dismiss();
		}
	}


	private void openBottomMenu() {
		Timber.d("showOptionsMenu....");

		// The items are rebuilt on every open from the current flags, so the toggles show the
		// latest values.
		HeaderMenuItem headerItem = new HeaderMenuItem(getString(R.string.search_options));

		ToggleMenuItem matchWordsItem = new ToggleMenuItem(R.id.menu_match_all_words);
		matchWordsItem.setValue(mMatchAllWords);
		matchWordsItem.setTitle("Match all words");
		matchWordsItem.setHint("Match all words or any word in the search query");

		ToggleMenuItem filterItemsItem = new ToggleMenuItem(R.id.menu_filter_all_items);
		filterItemsItem.setValue(mFilterAllItems);
		filterItemsItem.setTitle("Filter all items");
		filterItemsItem.setHint("Filter all items or the remaining items only");

		ButtonMenuItem btnMenuItem = new ButtonMenuItem(R.id.action_update_results, -1);
		btnMenuItem.setText("Update Results");

		ArrayList<BaseMenuItem> menuItems = new ArrayList<>();
		menuItems.add(headerItem);
		menuItems.add(matchWordsItem);
		menuItems.add(filterItemsItem);
		menuItems.add(btnMenuItem);

		Bundle arguments = new Bundle();
		// MenuFragment.onCreate reads this key to load the items.
		arguments.putParcelableArrayList("_menu_items", menuItems);

		MenuFragment _menu = new MenuFragment();
		_menu.setArguments(arguments);

		FragmentManager fm = getSupportFragmentManager();
		// hideBottomMenu and isDialogShowing look the sheet up by this tag.
		_menu.show(fm, "_bottom_menu");
	}


	private void setupSearchView() {
		Timber.d("setupSearchView...");

		// Setup SearchView...
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		// Uses the searchable configuration registered for this activity's component.
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		// The view is not iconified, so the text field stays expanded rather than collapsing to an
		// icon.
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setQueryHint(getString(R.string.hint_search));

		// Capitalise words
		mSearchView.setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
		);

		// Show search action; no extract UI, no fullscreen editor
		mSearchView.setImeOptions(
				mSearchView.getImeOptions() |
				EditorInfo.IME_ACTION_SEARCH |
				EditorInfo.IME_FLAG_NO_EXTRACT_UI |
				EditorInfo.IME_FLAG_NO_FULLSCREEN
		);

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning true marks the submit as handled, so SearchView does not run its own
				// default submit action.
				searchQuerySubmit(query, true);
				return true;
			}


			@Override
			public boolean onQueryTextChange(String newText) {
				// Typing only shows or hides the close button; no search runs until submit.
				searchQueryChange(newText);
				return true;
			}
		});
	}


	private void focusSearchView(boolean focus) {
		Timber.d("focusSearchView: %b", focus);
		if (focus) {
			mSearchView.requestFocus();
			KeyboardUtils.showKeyboard(mSearchView);
		} else {
			mSearchView.clearFocus();
			// The close button is hidden whenever focus leaves the field.
			showSearchCloseButton(false);
			KeyboardUtils.hideKeyboard(mSearchView);
		}
	}


	private String getSearchSuggestion(int position) {
		// Reads the first suggestion text column from the suggestions cursor row at the given
		// position.
		Cursor suggestion = (Cursor) mSearchView.getSuggestionsAdapter().getItem(position);
		return suggestion.getString(suggestion.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
	}


	private void searchQuerySubmit(String query, boolean unfocus) {
		Timber.d("searchQuerySubmit: %s", query);
		try {
			// Results are cleared on the UI thread before the check, so an empty query leaves an
			// empty list.
			clearResults();
			if (StringUtils.isNotEmpty(query)) {
				// Runs off the UI thread, after any earlier search. Results arrive through
				// onSearchResults.
				mSearchExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// The anonymous task reads the two flags when it runs, not when it is
						// queued.
						mPresenter.search(new SearchQuery(query.trim(), mMatchAllWords, mFilterAllItems));
					}
				});
			}
		} finally {
			// The finally block releases focus even if clearing the results or queueing the task
			// throws.
			if (unfocus) {
				focusSearchView(false);
			}
		}
	}


	private void searchQueryChange(String query) {
		Timber.d("searchQueryChange: %s", query);
		showSearchCloseButton(StringUtils.isNotEmpty(query));
	}


	private void showSearchCloseButton(boolean show) {
		// Looks up the appcompat SearchView's close button by id, and is a no-op if that view is
		// not found.
		View closeButton = mSearchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
		if (closeButton != null) {
			closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
