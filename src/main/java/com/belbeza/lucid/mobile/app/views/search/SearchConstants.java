/*
 * An empty interface: implementing it adds no members.
 */
package com.belbeza.lucid.mobile.app.views.search;

public interface SearchConstants {
}
