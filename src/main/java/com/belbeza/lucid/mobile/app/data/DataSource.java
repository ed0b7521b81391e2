package com.belbeza.lucid.mobile.app.data;

/**
 * The data behind a list, apart from the list's own rows such as headers.
 */
public interface DataSource<T> {

    int getDataCount();

    T getDataItemAt(int position);
}
