/*
 * Lets a SparseBooleanArray travel in a Bundle or Intent as a Parcelable. writeToParcel writes the
 * array with Parcel's own method, and CREATOR reads it back into a new wrapper. The array is held
 * as given, so getArray returns that same object.
 */
package com.belbeza.lucid.mobile.app.model.parcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class SparseBooleanArrayWrapper implements Parcelable {

    private final SparseBooleanArray mArray;

    public SparseBooleanArrayWrapper(SparseBooleanArray array) {
        mArray = array;
    }

    public SparseBooleanArray getArray() {
        return mArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSparseBooleanArray(mArray);
    }

    public static final Creator<SparseBooleanArrayWrapper> CREATOR = new Creator<SparseBooleanArrayWrapper>() {
        @Override
        public SparseBooleanArrayWrapper createFromParcel(Parcel source) {
            // Reads the format that writeSparseBooleanArray wrote, so the two calls must stay
            // paired.
            return new SparseBooleanArrayWrapper(source.readSparseBooleanArray());
        }

        @Override
        public SparseBooleanArrayWrapper[] newArray(int size) {
            return new SparseBooleanArrayWrapper[size];
        }
    };
}
