/*
 * Exposes search settings read from app resources through the application context from
 * LucidPlayer. Every getter re-reads its resource on each call through a lazily created instance
 * that has no fields of its own. The presenter reads word length, skip words and substring mode
 * per search, and the activity reads the flag defaults.
 */
package com.belbeza.lucid.mobile.app.views.search;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.helpers.ResourceHelper;

public class SearchConfig {
	private static SearchConfig instance;


	private static SearchConfig instance() {
		if (instance == null) {
			instance = new SearchConfig();
		}
		return instance;
	}


	public static int minWordLength() {
		return instance().getInteger(R.integer.search_min_word_length);
	}


	public static int suggestionLimit() {
		return instance().getInteger(R.integer.search_suggestion_limit);
	}


	/**
	 * The presenter compares each query word against this list ignoring case.
	 */
	public static String[] skipWords() {
		return instance().getStringArray(R.array.search_skip_words);
	}


	public static boolean searchAsSubstring() {
		return instance().getBoolean(R.bool.search_search_as_substring);
	}


	public static boolean matchAllWords() {
		return instance().getBoolean(R.bool.search_match_all_words);
	}


	public static boolean filterAllItems() {
		return instance().getBoolean(R.bool.search_filter_all_items);
	}


	private boolean getBoolean(int resId) {
		return ResourceHelper.getBoolean(LucidPlayer.getContext(), resId);
	}


	private int getInteger(int resId) {
		return ResourceHelper.getInteger(LucidPlayer.getContext(), resId);
	}


	private String[] getStringArray(int resId) {
		return ResourceHelper.getStringArray(LucidPlayer.getContext(), resId);
	}
}
