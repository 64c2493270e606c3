/*
 * Header row wrapping one TitleData; getType returns 1, which sets it apart from the video row's
 * 2.
 */
package com.garsarel.komarovskiy.data.covid.list;

import com.garsarel.komarovskiy.data.covid.database.TitleData;

public class ListItemHeader extends ListItemAbstract {
    public TitleData titleData;
    public ListItemHeader(TitleData titleData) {
        this.titleData = titleData;
    }

    @Override
    public int getType() {
        return 1;
    }
}
