/*
 * Lists body parts as plain text rows, where each row view is itself a TextView. Tapping a row
 * opens ActivityListOfAdvices with that part's id and the isMan flag given to the constructor.
 */
package com.garsarel.komarovskiy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityListOfAdvices;
import com.garsarel.komarovskiy.data.BodyPartData;

import java.util.ArrayList;

public class BodyPartsAdapter extends RecyclerView.Adapter<BodyPartsAdapter.TitleHolder> {
    private Typeface typeface;
    private ArrayList<BodyPartData> data;
    private Context context;
    private boolean isMan;

    public BodyPartsAdapter(ArrayList<BodyPartData> data, Context context, boolean isMan) {
        this.data = data;
        // Loaded from assets once per adapter and applied to each row when its holder is created,
        // not on every bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "Ubuntu-M.ttf");
        this.context = context;
        this.isMan = isMan;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, final int position) {
        // The cast needs the root of item_body_title to be a TextView, or it throws
        // ClassCastException.
        TextView itemView = (TextView) holder.itemView;
        itemView.setText(data.get(position).getTitle());
    }

    @NonNull
    @Override
    public TitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_body_title, parent, false));
    }

    public class TitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        View itemView;

        TitleHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The holder handles its own clicks and reads the row's position through
            // getAdapterPosition only when tapped, so it follows moves made after binding.
            this.itemView.setOnClickListener(this::onClick);
            ((TextView)(this.itemView)).setTypeface(typeface);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ActivityListOfAdvices.class);
            intent.putExtra("bodyId", data.get(getAdapterPosition()).getId());
            intent.putExtra("isMan",isMan);
            context.startActivity(intent);
        }
    }
}
