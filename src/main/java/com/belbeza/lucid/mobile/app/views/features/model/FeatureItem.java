/*
 * Copies a Feature's display fields and an optional state list, and exposes them as an expandable
 * group whose children depend on the feature type. An optional comments row comes first, followed
 * by one row for type 2 or one row per state for type 1. Other types are not expandable and
 * contribute no rows beyond comments.
 */
package com.belbeza.lucid.mobile.app.views.features.model;

import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.List;

public class FeatureItem implements ExpandableGroup<State> {

    private int id;
    private byte featureType;
    private int groupId;
    private String comments;
    private String name;
    private String units;
    private String factSheetPath;
    private String thumbnailPath;

    /**
     * Stays null unless setStates is called, which the presenter does only for type 1 features;
     * getStateCount treats null as zero.
     */
    private List<State> states;

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setFactSheetPath(String factSheetPath) {
        this.factSheetPath = factSheetPath;
    }

    public void setFeatureType(byte featureType) {
        this.featureType = featureType;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStates(List<State> states) {
        this.states = states;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public int getId() {
        return id;
    }

    public byte getFeatureType() {
        return featureType;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getComments() {
        return comments;
    }

    public String getName() {
        return name;
    }

    public String getUnits() {
        return units;
    }

    public String getFactSheetPath() {
        return factSheetPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public List<State> getStates() {
        return states;
    }

    /**
     * Leaves every field at its default, with no Feature behind it.
     */
    protected FeatureItem() {}

    /**
     * Values are copied out of the Feature, which is not kept; states are not set here.
     */
    public FeatureItem(Feature feature) {
        id = feature.getId();
        featureType = feature.getFeatureType();
        groupId = feature.getGroupId();
        comments = feature.getComments();
        name = feature.getName();
        units = feature.getUnits();
        factSheetPath = feature.getFactSheetPath();
        thumbnailPath = feature.getThumbnailPath();
    }

    /**
     * Example: a type 1 item with comments and 3 states has 1 + 3 = 4 children; a type 2 item
     * without comments has 1.
     */
    @Override
    public int getChildCount() {
        // the comments row, if any, comes first
        int childCount = hasComments() ? 1 : 0;

        if (2 == featureType) {
            childCount += 1;
        } else if (1 == featureType) {
            childCount += getStateCount();
        }

        return childCount;
    }

    /**
     * Indexes below the comments offset give 4. Later indexes give 6 for type 2 and 5 for type 1,
     * and -1 for any other type. For example, with comments present, index 0 gives 4 and index 2
     * of a type 1 item gives 5. The index is not checked against getChildCount.
     */
    @Override
    public int getChildViewType(int childIndex) {
        int childViewType = -1;
        if (childIndex >= (hasComments() ? 1 : 0)) {
            if (2 == featureType) {
                childViewType = 6;
            } else if (1 == featureType) {
                childViewType = 5;
            }
        } else if (hasComments()) {
            childViewType = 4;
        }
        return childViewType;
    }

    /**
     * A type 1 item with no states and no comments is still expandable, even though getChildCount
     * returns 0 for it.
     */
    @Override
    public boolean isExpandable() {
        switch (featureType) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    public int getStateCount() {
        return null != states ? states.size() : 0;
    }

    /**
     * This decides whether getChildCount and getChildViewType reserve the leading comments row.
     */
    public boolean hasComments() {
        return StringUtils.isNotEmpty(comments);
    }

    public boolean hasFactsheet() {
        return StringUtils.isNotEmpty(factSheetPath);
    }

    public boolean hasThumbnail() {
        return StringUtils.isNotEmpty(thumbnailPath);
    }
}
