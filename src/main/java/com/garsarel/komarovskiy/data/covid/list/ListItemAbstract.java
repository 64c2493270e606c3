/*
 * Base for list rows; getType returns the row kind's view-type number.
 */
package com.garsarel.komarovskiy.data.covid.list;

public abstract class ListItemAbstract {

    public abstract int getType();
}
