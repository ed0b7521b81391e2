/*
 * Callback for a tapped menu row; MenuAdapter passes the row's position as menuId, together with
 * the row's item.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;

public interface MenuListener {

    void onMenuItemSelected(int menuId, BaseMenuItem item);
}
