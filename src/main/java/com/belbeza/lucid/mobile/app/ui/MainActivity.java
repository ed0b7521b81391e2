/*
 * Hosts a two-page ViewPager with tabs: SelectionsFragment at 0 and AvailableFragment at 1. The
 * pages report their subtitles through setPageTitle, which stores each one in mPageTitles and
 * shows it if that page is current. The page listener swaps the subtitle on each page change. Back
 * presses go to the current page first, and the menu's search, filter and restart actions are
 * handled in onOptionsItemSelected.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.actions.SubsetsAction;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.views.BaseActivity;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.features.selections.SelectionsFragment;
import com.belbeza.lucid.mobile.app.views.search.SearchActivity;
import com.belbeza.lucid.mobile.core.event.AppEventManager;

/**
 * The key's main screen: the chosen states (page 0) and the available features (page 1), which
 * it opens on. Each page has its own options menu, whose actions are handled here.
 */
public class MainActivity extends BaseActivity {

    /**
     * What each page shows as the bar's subtitle while it is current.
     */
    private final String[] mPageTitles = {"", ""};

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    private FragmentPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // FragmentPagerAdapter keeps each fragment once made, so getItem runs only for a page that
        // has no fragment yet.
        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new SelectionsFragment() : new AvailableFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The array must hold at least two titles, one per page in page order.
                return getResources().getStringArray(R.array.main_page_titles)[position];
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getSupportActionBar().setSubtitle(mPageTitles[position]);
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        // Only on a fresh start; after recreation the pager restores its own page, so the user's
        // place is kept.
        if (savedInstanceState == null) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * A title for a page not on show is stored and appears when that page is selected.
     */
    public void setPageTitle(int page, String title) {
        mPageTitles[page] = title;
        if (mViewPager.getCurrentItem() == page) {
            getSupportActionBar().setSubtitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // the current page handles back first, e.g. by going one group up
        Object page = mPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        // instantiateItem returns the fragment already attached for that page, so the press
        // reaches the live fragment. The activity's own back runs only if the page is not a
        // listener or reports the press unhandled.
        if (!(page instanceof BackButtonPressedListener) || !((BackButtonPressedListener) page).onBackButtonPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (item.getItemId() == R.id.action_filter) {
            // Type 1 opens the subset choice for features.
            new SubsetsAction(this, (byte) 1).doExecute();
        } else if (item.getItemId() == R.id.action_restart) {
            // The key is reset before the events fire, so handlers read the restarted state.
            LucidPlayer.getInstance().getPlayerKey().restart();
            AppEventManager.instance().fireEvent("restart_key", null);
            // the chosen subsets were cleared too, which the filter bar shows
            AppEventManager.instance().fireEvent("subsets_changed", (byte) 1);
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Returning true for the handled actions stops the menu looking for another handler.
        return true;
    }
}
