/*
 * Row wrapping one ListDatum entry; getType returns 2, which sets it apart from the header row's
 * 1.
 */
package com.garsarel.komarovskiy.data.covid.list;

import com.garsarel.komarovskiy.data.covid.database.ListDatum;

public class ListItemVideo extends ListItemAbstract {
    public ListDatum itemData;
    public ListItemVideo(ListDatum itemData) {
        this.itemData = itemData;
    }

    @Override
    public int getType() {
        return 2;
    }
}
