/*
 * Builds a ViewPager in code whose adapter inflates one entity_view page per id and fills it with
 * EntityActivity's helpers. Each page is loaded from the database when the pager instantiates it.
 * The title is read from the database again on each page change.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.views.BaseActivity;

import java.util.Collections;
import java.util.List;

/**
 * Pages through the entities in "_item_ids" (sorted first when "_sort_item_ids" is true),
 * starting at "_item_id"; the bar shows the name of the entity on show.
 */
public class EntityPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final List<Integer> entityIds = getIntent().getIntegerArrayListExtra("_item_ids");
        // Sorting is the default when the extra is absent, and it sorts the intent's list in place
        // by ascending id.
        if (getIntent().getBooleanExtra("_sort_item_ids", true)) {
            Collections.sort(entityIds);
        }

        ViewPager viewPager = new ViewPager(this);
        // With an id set, the pager's state can be saved and restored with the activity.
        viewPager.setId(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return entityIds.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are the views themselves, as instantiateItem returns them.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = getLayoutInflater().inflate(R.layout.entity_view, container, false);
                EntityActivity.showEntity(view, EntityActivity.getEntity(entityIds.get(position)));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the page view the pager hands back, which is the same view
                // instantiateItem added.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(EntityActivity.getEntity(entityIds.get(position)).getName());
            }
        });
        setContentView(viewPager);

        // indexOf gives -1 when the id is not in the list, and max turns that into the first page.
        // For example, with ids [3, 8, 12], _item_id 8 opens on page 1 and _item_id 5 opens on
        // page 0.
        int position = Math.max(0, entityIds.indexOf(getIntent().getIntExtra("_item_id", -1)));
        // No page change is reported when the start page is 0, so the title is also set directly
        // below.
        viewPager.setCurrentItem(position, false);
        setTitle(EntityActivity.getEntity(entityIds.get(position)).getName());
    }
}
