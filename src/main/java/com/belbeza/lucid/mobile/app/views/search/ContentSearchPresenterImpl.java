package com.belbeza.lucid.mobile.app.views.search;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.search.model.SearchMatch;
import com.belbeza.lucid.mobile.app.views.search.model.SearchQuery;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResult;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResults;
import com.belbeza.lucid.mobile.core.lang.Matrix;
import com.belbeza.lucid.mobile.core.model.SearchIndex;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import timber.log.Timber;

public class ContentSearchPresenterImpl
								extends BasePresenterImpl<ContentSearchView>
								implements ContentSearchPresenter, SearchConstants {

	@Override
	public void search(SearchQuery searchQuery) {
		Timber.d("search: %s", searchQuery);

		// Show loading...
		getView().showLoading(true);

		List<String> skipWords = new ArrayList<>();
		// Repeated spaces split as one, so no empty words are listed as skipped.
		String[] words = searchQuery.getQuery().toLowerCase().split(" +");

		// Only sort search query word list if
		// the search query contains a hyphen
		// (eg: "New-South Wales")
		//
		if (searchQuery.getQuery().indexOf('-') != -1) {
			Arrays.sort(words, SearchUtils.searchWordComparator());
		}

		// Remove skip words
		int skipCount = 0;
		int wordCount = words.length;
		boolean hasWildcard[] = new boolean[wordCount];
		for (int i = 0; i < wordCount; i++) {
			String word = words[i];
			if (skipWord(word)) {
				skipWords.add(word);
				// Blanked rather than removed so indices stay aligned with hasWildcard. The main
				// loop passes over empty entries.
				words[i] = "";
				skipCount++;
			} else if (word.indexOf('*') != -1 || word.indexOf('?') != -1) {
				hasWildcard[i] = true;
			}
		}

		// Build tables to hold search matches/results
		Matrix<Integer, String> countTable = new Matrix<>();
		// Keyed by the matched index word, not the query word, so "gum" matching "gums" is
		// reported as "gums".
		Matrix<Integer, String> wordTable = new Matrix<>();

		// Holds one column per distinct query word an entity matched. Its column count decides a
		// full match.
		Matrix<Integer, String> missingWords = new Matrix<>();

		// Entities matched by an excluded word, left out of the results
		Set<Integer> removedIds = new HashSet<>();

		// Every search reads the whole index; it runs on a thread of its own.
		List<SearchIndex> searchIndices = getSearchIndices();

		// Search substrings or full word match?
		boolean isSubstring = SearchConfig.searchAsSubstring();

		int removeCount = 0;
		for (int i = 0; i < wordCount; i++) {
			String word = words[i];
			Timber.d("word: " + word);

			// Skip empty strings...
			if (StringUtils.isEmpty(word)) {
				continue;
			}

			// Remove word?
			boolean removeWord;
			// A leading hyphen marks an exclusion: matching entities are left out of the results.
			if (word.startsWith("-")) {
				word = word.substring(1);
				removeWord = true;
				removeCount++;
			} else {
				removeWord = false;
			}

			String pattern = null;
			if (hasWildcard[i]) {
				pattern = getSearchPattern(word);
				if (!isSubstring) {
					pattern = "^" + pattern + "$";
				}
				Timber.d("pattern: " + pattern);
			}

			int size = searchIndices.size();
			for (int k = 0; k < size; k++) {
				SearchIndex searchIndex = searchIndices.get(k);
				boolean match;

				if (hasWildcard[i]) {
					match = matchPattern(pattern, searchIndex.getWord());
				} else {
					match = matchWord(word, searchIndex.getWord());
				}
				// Falls back to the stem, so an inflected query can still hit the stored stem.
				if (!match) {
					if (hasWildcard[i]) {
						match = matchPattern(pattern, searchIndex.getStem());
					} else {
						match = matchWord(word, searchIndex.getStem());
					}
				}

				if (searchIndex.getWord().equalsIgnoreCase("aquatics")) {
					Timber.d("word: %s, index: %s, match: %b", word, searchIndex, match);
				}

				if (match) {
					int entityId;
					int count;

					List<SearchMatch> entityCount = SearchUtils.getMatchesFromString(searchIndex.getMatches());
					for (SearchMatch searchMatch : entityCount) {
						entityId = searchMatch.getEntityId();

						// Only show entities remaining?
						if (searchQuery.getFilterAllItems() || isEntityRemaining(entityId)) {

							// Remove/Exclude/Discard an entity?
							if (removeWord) {
								removedIds.add(entityId);
							} else {
								count = searchMatch.getCount();
								countTable.incrementBy(entityId, "_count", count);
								wordTable.incrementBy(entityId, searchIndex.getWord(), count);
								missingWords.put(entityId, word, 1);
							}
						} else {
							Timber.d("skipping discarded entity: %d", entityId);
						}
					}
				}
			}
		}

		// Actual search term count, excluding skipped words
		int searchTermCount = wordCount - skipCount - removeCount;
		// Example: "red the -blue flower" with "the" skipped gives 4 - 1 - 1 = 2 terms.
		Timber.d("termCount: " + searchTermCount);

		boolean matchAllWords = searchQuery.getMatchAllWords();
		Integer entityId;

		// Post search results...
		int fullMatchCount = 0;
		List<SearchResult> results = new ArrayList<>();
		List<Integer> rows = countTable.getRows();
		int rowCount = rows.size();
		for (int i = 0; i < rowCount; i++) {
			entityId = rows.get(i);
			// Example: with 2 terms, an entity that matched "red" and "flower" has 2 columns and
			// is a full match. One that matched only "red" is partial and is dropped when all
			// words must match.
			boolean fullMatch = missingWords.getColCount(entityId) >= searchTermCount;
			if (removedIds.contains(entityId) || (matchAllWords && !fullMatch)) {
				continue;
			}

			if (fullMatch) {
				Timber.v("fullMatch: " + entityId);
				fullMatchCount++;
			}

			int score = countTable.get(entityId, "_count");
			SearchResult result = new SearchResult(entityId, score);

			// Add term/count details
			List<String> matchedWords = wordTable.getSortedCols(entityId, false);
			int wordsFound = matchedWords.size();
			for (int j = 0; j < wordsFound; j++) {
				String matchedWord = matchedWords.get(j);
				int matchCount = wordTable.get(entityId, matchedWord);
				result.addTermCount(matchedWord, matchCount);
			}
			results.add(result);
		}

		// Sort results descending by relevance (score)
		Collections.sort(results, SearchUtils.searchResultComparator());

		// Called on the caller's thread; the view switches to the UI thread itself.
		getView().onSearchResults(new SearchResults(searchQuery.getQuery(), searchTermCount, fullMatchCount, results, skipWords));
	}


	private boolean matchPattern(String pattern, String word) {
		// find, so an unanchored pattern (substring search) can match inside a word.
		return (word != null) && Pattern.compile(pattern).matcher(word).find();
	}


	private boolean matchWord(String searchWord, String indexWord) {
		boolean match;
		if (SearchConfig.searchAsSubstring()) {
			// Matches in either direction: "gum" matches index "gums", and "gums" matches index
			// "gum".
			match = indexWord != null && (searchWord.contains(indexWord) || indexWord.contains(searchWord));
		} else {
			match = (indexWord != null && indexWord.equals(searchWord));
		}
		return match;
	}


	private boolean skipWord(String word) {
		// A word is skipped if it is too short or listed in the skip words, compared ignoring
		// case.
		if (word.length() < SearchConfig.minWordLength()) {
			return true;
		}

		for (String skipWord : SearchConfig.skipWords()) {
			if (skipWord.equalsIgnoreCase(word)) {
				return true;
			}
		}

		return false;
	}


	private boolean isEntityRemaining(int entityId) {
		return LucidPlayer.getInstance().getPlayerKey().isEntityRemaining(entityId);
	}


	/**
	 * Returns a regular expression for a word containing wildcards.
	 */
	private String getSearchPattern(final String wordWithWildcard) {
		// Other characters are quoted. Example: "euc*lypt?s" becomes
		// "\Qeuc\E[\d\S]*\Qlypt\E.?\Qs\E".
		return Pattern.quote(wordWithWildcard).replace("*", "\\E[\\d\\S]*\\Q").replace("?", "\\E.?\\Q");
	}


	private List<SearchIndex> getSearchIndices() {
		List<SearchIndex> searchIndices = new ArrayList<>();
		try {
			// On SQLException the list stays empty, so searches return no results.
			searchIndices.addAll(getHelper().getSearchIndexDao().getSearchIndices());
		} catch (SQLException e) {
			Timber.e(e, "getSearchIndices");
		}
		return searchIndices;
	}


	private static DatabaseHelper getHelper() {
		return LucidPlayer.getInstance().getDatabaseHelper();
	}
}
