package com.garsarel.komarovskiy.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Класс рекламного слайдера
 * Данные поступают с сервера, могут быть сохранены локально
 */

public class Slider {

    /**
     * The slider array is read from the "added" array inside the "list_ban" object.
     */
    private static final String SLIDERS_TAG = "list_ban";
    private static final String ADDED_TAG = "added";

    public static final String ID_TAG = "id";
    public static final String IMAGE_URL_TAG = "url_img";
    public static final String JUMP_VALUE_TAG = "jump";
    public static final String SORT_VALUE_TAG = "sort";
    public static final String JUMP_TYPE_ID_TAG = "jump_type";

    // таблица БД для хранения слайдеров
    public static final String TABLE_NAME = "sliders";
    /**
     * The column names reuse the JSON key constants, so renaming a key also renames its column.
     */
    public static final String TABLE_CREATE_QUERY = "CREATE TABLE " + TABLE_NAME + "(" +
            ID_TAG + " INTEGER, " +
            IMAGE_URL_TAG +" TEXT, " +
            JUMP_VALUE_TAG +" TEXT, " +
            SORT_VALUE_TAG + " INTEGER, " +
            JUMP_TYPE_ID_TAG + " INTEGER);";

    // тип ссылки слайдера
    public static final int VOID_JUMP_TYPE_ID = 0; // ничего не делать, перехода нет
    public static final int URL_JUMP_TYPE_ID = 1; // переход по ссылке
    public static final int BOOK_JUMP_TYPE_ID = 2; // переход на книгу по id
    public static final int COLLECTION_JUMP_TYPE_ID = 3; // переход на подборку по id
    public static final int ANDROID_APP_JUMP_TYPE_ID = 4; // id приложения в Play Market который будет открыт по нажатию на слайдер

    private int mId;
    private String mImageUrl;
    private String mJumpValue;
    private int mSortValue;
    private int mJumpTypeId;

    public Slider(int mId, String mImageUrl, String mJumpValue, int mSortValue, int mJumpTypeId) {
        this.mId = mId;
        this.mImageUrl = mImageUrl;
        this.mJumpValue = mJumpValue;
        this.mSortValue = mSortValue;
        this.mJumpTypeId = mJumpTypeId;
    }

    /**
     * Parse json, containing sliders, and return it as a list of objects of class Slider
     */
    public static ArrayList<Slider> parseSliders(String jsonData) {
        // Never returns null. Unparsable input or a missing list_ban/added path yields an empty
        // list.
        ArrayList<Slider> sliders = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // проверка на пустой ли json
            if(jsonObject.length() > 0) {
                // This whole block is skipped when the top-level object has no keys.
                JSONArray sliders_array = jsonObject.getJSONObject(SLIDERS_TAG).getJSONArray(ADDED_TAG);
                int len = sliders_array.length();
                for (int i = 0; i < len; i++) {
                    try {
                        JSONObject item = sliders_array.getJSONObject(i);

                        int id = item.getInt(ID_TAG);
                        // The JSON holds only a path. A fixed host prefix is prepended directly,
                        // with no separator added.
                        String imageUrl = "http://app.example" + item.getString(IMAGE_URL_TAG);
                        String jumpValue = item.getString(JUMP_VALUE_TAG);
                        int sortValue = item.getInt(SORT_VALUE_TAG);
                        int jumpTypeId = item.getInt(JUMP_TYPE_ID_TAG);

                        // Items keep their JSON order; sortValue is stored but not applied here.
                        sliders.add(new Slider(id, imageUrl, jumpValue, sortValue, jumpTypeId));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return sliders;
    } // end of method parseSliders

    public int getId() {
        return mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getJumpValue() {
        return mJumpValue;
    }

    public int getSortValue() {
        return mSortValue;
    }

    public int getJumpTypeId() {
        return mJumpTypeId;
    }

}
