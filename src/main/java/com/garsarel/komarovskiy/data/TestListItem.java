/*
 * Base for test list entries; getType tells a header (TYPE_HEADER, 0) from a test (TYPE_ITEM, 1).
 */
package com.garsarel.komarovskiy.data;

public abstract class TestListItem {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public abstract int getType();
}
