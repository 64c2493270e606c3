/*
 * A list entry that carries no data and whose getType always returns TestListItem.TYPE_HEADER.
 */
package com.garsarel.komarovskiy.data;

public class TestListHeader extends TestListItem {
    @Override
    public int getType() {
        return TestListItem.TYPE_HEADER;
    }
}
