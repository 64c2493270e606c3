package com.garsarel.komarovskiy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityShopItemInfo;
import com.garsarel.komarovskiy.data.ShopData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shop packs. Position 0 is the empty ShopData that FragmentShop puts first and is drawn as
 * the header; every other row is a pack that opens ActivityShopItemInfo.
 */
public class ShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static int type_header = 0;
    public final static int type_item = 1;

    private ArrayList<ShopData> data;
    private Activity activity;
    /**
     * Store prices keyed by the pack's display title, filled by ActivityMain when the inventory
     * loads. It is read at bind time, so prices that arrive later show on the next bind.
     */
    private LinkedHashMap<String, String> naborPrices;
    private Typeface font;
    private Typeface font2;

    public ShopListAdapter(ArrayList<ShopData> data, Activity activity, LinkedHashMap<String, String> naborPrices) {
        this.data = data;
        this.activity = activity;
        this.naborPrices = naborPrices;
        font = Typeface.createFromAsset(activity.getAssets(), "Ubuntu-M.ttf");
        font2 = Typeface.createFromAsset(activity.getAssets(), "Ubuntu-R.ttf");
    }

    /**
     * The store price of a pack when the store knows it, matched by the pack name; otherwise the
     * pack's own price.
     */
    private String getPrice(ShopData shopData) {
        if (naborPrices != null && shopData.getName() != null) {
            String storePrice = naborPrices.get(shopData.getName());
            if (storePrice == null) {
                for (Map.Entry<String, String> entry : naborPrices.entrySet()) {
                    if (entry.getKey() != null && entry.getKey().trim().equalsIgnoreCase(shopData.getName().trim())) {
                        storePrice = entry.getValue();
                        break;
                    }
                }
            }
            if (storePrice != null) {
                shopData.setPrice(storePrice);
            }
        }
        return shopData.getPrice();
    }

    /**
     * "12 предметов", "2 предмета", "1 предмет".
     */
    private static String getCountText(int count) {
        int mod100 = count % 100;
        int mod10 = count % 10;
        String word;
        if (mod100 >= 11 && mod100 <= 14) {
            word = "предметов";
        } else if (mod10 == 1) {
            word = "предмет";
        } else if (mod10 >= 2 && mod10 <= 4) {
            word = "предмета";
        } else {
            word = "предметов";
        }
        return count + " " + word;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? type_header : type_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The header sets everything up in its constructor.
        if (viewHolder instanceof Item) {
            Item item = (Item) viewHolder;
            ShopData shopData = data.get(position);
            String price = getPrice(shopData);

            item.logo.setImageResource(shopData.getLogo());
            item.name.setText(shopData.getName());
            item.count.setText(getCountText(shopData.getCountThings()));
            if (price != null && !price.equals("")) {
                item.price.setText(price);
                item.price.setVisibility(View.VISIBLE);
            } else {
                item.price.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == type_header) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list_header, parent, false);
            return new Header(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
        return new Item(view);
    }

    private class Header extends RecyclerView.ViewHolder {
        TextView title;

        Header(View view) {
            super(view);
            title = view.findViewById(R.id.shopHeader);
            title.setTypeface(font);
        }
    }

    private class Item extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView logo;
        TextView name;
        TextView count;
        TextView price;

        Item(View view) {
            super(view);
            logo = view.findViewById(R.id.shopLogo);
            name = view.findViewById(R.id.shopName);
            count = view.findViewById(R.id.shopCount);
            price = view.findViewById(R.id.shopPrice);

            name.setTypeface(font);
            count.setTypeface(font2);
            price.setTypeface(font);

            // The pack is looked up at click time, so a recycled holder opens the pack it shows.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ShopData shopData = data.get(position);

            Intent intent = new Intent(activity, ActivityShopItemInfo.class);
            intent.putExtra("bookname", shopData.getName());
            intent.putExtra("descript", shopData.getDescription());
            intent.putExtra("pages", getCountText(shopData.getCountThings()));
            String price = getPrice(shopData);
            // Without a price, ActivityShopItemInfo keeps the button text of its layout.
            intent.putExtra("price", price != null && !price.equals("") ? price : null);
            intent.putExtra("cover", shopData.getLogo());
            intent.putExtra("products", shopData.getProducts());
            activity.startActivity(intent);
        }
    }
}
