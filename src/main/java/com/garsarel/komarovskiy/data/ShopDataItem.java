package com.garsarel.komarovskiy.data;

import java.io.Serializable;

/**
 * One product of a shop kit. Serializable, because the product list travels in an Intent extra
 * and in the saved state of ActivityShopItemInfo.
 */
public class ShopDataItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String count;
    /**
     * Drawable resource id of the picture.
     */
    private int imgId;

    public ShopDataItem(String name, String description, String count, int imgId) {
        this.name = name;
        this.description = description;
        this.count = count;
        this.imgId = imgId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCount() {
        return count;
    }

    public int getImgId() {
        return imgId;
    }
}
