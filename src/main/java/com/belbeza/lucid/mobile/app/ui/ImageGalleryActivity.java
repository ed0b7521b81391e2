/*
 * Builds a grid RecyclerView in code over the image paths from the intent. Glide loads each path
 * into a plain ImageView when its cell is bound.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleViewHolder;
import com.belbeza.lucid.mobile.app.views.BaseActivity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows the images whose paths it is given, in as many columns as the gallery mode says, each
 * as tall as the gallery, scrolled to the given image.
 */
public class ImageGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final List<String> images = getIntent().getStringArrayListExtra("_images");
        RecyclerView recyclerView = new RecyclerView(this);
        // The column count comes from "_gallery_mode", which is 1 when absent, so the default is a
        // single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, getIntent().getIntExtra("_gallery_mode", 1)));
        recyclerView.setAdapter(new RecyclerView.Adapter<SimpleViewHolder>() {
            @NonNull
            @Override
            public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(ImageGalleryActivity.this);
                imageView.setAdjustViewBounds(true);
                // The MATCH_PARENT height makes each cell as tall as the gallery.
                imageView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new SimpleViewHolder(imageView);
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleViewHolder holder, int position) {
                // The ImageView is the holder's item view itself, as onCreateViewHolder made it.
                Glide.with(ImageGalleryActivity.this).load(images.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        // A negative position becomes 0, so a -1 from the helper starts at the first image, as
        // does an absent extra.
        recyclerView.scrollToPosition(Math.max(0, getIntent().getIntExtra("_position", 0)));
        setContentView(recyclerView);
    }
}
