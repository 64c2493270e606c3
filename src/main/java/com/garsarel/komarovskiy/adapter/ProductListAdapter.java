/*
 * Binds each ShopDataItem to an item_shop_product row showing its image resource, name and count.
 * When a row is tapped, the adapter starts ActivityShopProductInfo with that product's fields as
 * extras. The two typefaces come from the caller and are applied once per holder, not on every
 * bind. The list is fixed at construction, because nothing in the adapter replaces or changes it.
 */
package com.garsarel.komarovskiy.adapter;

import android.content.Context;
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
import com.garsarel.komarovskiy.activity.ActivityShopProductInfo;
import com.garsarel.komarovskiy.data.ShopDataItem;

import java.util.ArrayList;

/**
 * The products of one pack, shown side by side in a horizontal list. A tap opens the product in
 * ActivityShopProductInfo.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.Item> {

    /**
     * Used only to start ActivityShopProductInfo from a click.
     */
    private Context context;
    private ArrayList<ShopDataItem> products;
    private Typeface typefaceRegular;
    private Typeface typefaceMedium;

    public ProductListAdapter(Context context, ArrayList<ShopDataItem> products, Typeface typefaceRegular, Typeface typefaceMedium) {
        this.context = context;
        // A pack without products comes as null from an intent without the extra.
        this.products = products != null ? products : new ArrayList<ShopDataItem>();
        this.typefaceRegular = typefaceRegular;
        this.typefaceMedium = typefaceMedium;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Item holder, int position) {
        ShopDataItem product = products.get(position);
        holder.image.setImageResource(product.getImgId());
        holder.name.setText(product.getName());
        // Only the image, name and count change per row, because the typefaces were set when the
        // holder was created.
        holder.count.setText(product.getCount());
    }

    @NonNull
    @Override
    public Item onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_product, parent, false);
        return new Item(view);
    }

    public class Item extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView name;
        TextView count;

        Item(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.productImage);
            name = itemView.findViewById(R.id.productName);
            count = itemView.findViewById(R.id.productCount);

            // Typefaces are the same for every product, so they are set once when the holder is
            // created and stay when it is rebound.
            name.setTypeface(typefaceMedium);
            count.setTypeface(typefaceRegular);

            // The product is looked up at click time, so a recycled holder opens the one it shows.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION occurs when the holder has been removed or a layout is pending, and the
            // tap is then ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ShopDataItem product = products.get(position);

            Intent intent = new Intent(context, ActivityShopProductInfo.class);
            // The receiving screen reads these keys: the product name goes under "bookname", its
            // count under "pages" and its image resource id under "cover". Renaming a key here
            // without changing that screen leaves the field empty.
            intent.putExtra("bookname", product.getName());
            intent.putExtra("descript", product.getDescription());
            intent.putExtra("pages", product.getCount());
            intent.putExtra("cover", product.getImgId());
            context.startActivity(intent);
        }
    }
}
