/*
 * Shows one entity full screen and lends its lookup and view-filling steps to EntityPagerActivity.
 * onCreate reads the id from the intent, loads the entity through the entity DAO, sets the title
 * and fills the entity_view layout.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.views.BaseActivity;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.bumptech.glide.Glide;

import java.sql.SQLException;

/**
 * Shows the entity whose id is in "_item_id": its name and image.
 */
public class EntityActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is used when the extra is absent.
        Entity entity = getEntity(getIntent().getIntExtra("_item_id", -1));
        setTitle(entity.getName());
        setContentView(R.layout.entity_view);
        showEntity(findViewById(android.R.id.content), entity);
    }

    /**
     * Wraps the DAO's checked SQLException in an unchecked one that names the id.
     */
    static Entity getEntity(int entityId) {
        try {
            return LucidPlayer.getInstance().getDatabaseHelper().getEntityDao().getEntity(entityId);
        } catch (SQLException e) {
            throw new IllegalStateException("Entity " + entityId + " could not be read", e);
        }
    }

    /**
     * Fills the entity_view layout within the view.
     */
    static void showEntity(View view, Entity entity) {
        ((TextView) view.findViewById(R.id.item_name)).setText(entity.getName());
        // The image view is left untouched when the entity has no thumbnail.
        if (entity.getHasThumbnail()) {
            Glide.with(view.getContext())
                    .load(MediaUtils.getThumbPath(entity.getThumbnailPath()))
                    .into((ImageView) view.findViewById(R.id.image_view));
        }
    }
}
