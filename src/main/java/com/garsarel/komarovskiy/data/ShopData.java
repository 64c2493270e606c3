/*
 * Holds a shop entry with an id, name, item count, price string, int logo and description, plus a
 * list of ShopDataItem products. The products list starts empty, and callers fill it through
 * getProducts. The no-argument constructor leaves every other field at its default, so price, name
 * and description stay null until they are set.
 */
package com.garsarel.komarovskiy.data;

import java.util.ArrayList;

public class ShopData {
    private int mId;

    private String mName;

    private int logo;

    private int countThings;
    private String price;
    private String description;

    public int getCountThings() {
        return countThings;
    }

    public String getDescription() {
        return description;
    }

    public int getIdBook() {
        return mId;
    }

    public int getLogo() {
        return logo;
    }

    public String getName() {
        return mName;
    }

    public String getPrice() {
        return price;
    }

    public ShopData(){

    };
    public ShopData(int id, String name, int countThings, String price, int logo, String description){
        this.mId = id;
        this.mName = name;
        this.countThings = countThings;
        this.price = price;
        this.logo = logo;
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    ArrayList<ShopDataItem> products = new ArrayList<>();
    public ArrayList<ShopDataItem> getProducts() {
        return products;
    }
}
