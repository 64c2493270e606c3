/*
 * Shows the tracks of one AudioBook as RecyclerView rows and keeps at most one of them selected.
 * The selection is held in two places that setSelected keeps in step: the selected flag on each
 * AudioData and the index in lastclickedItem, where -2 means none. Rows read the downloaded,
 * selected and available flags at bind time, so each mutator first changes the flags and then asks
 * RecyclerView to rebind. Clicks, and picks of unavailable tracks, go to the hosting context,
 * which must implement AudioItemClickListener.
 */
package com.garsarel.komarovskiy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.data.AudioBook;
import com.garsarel.komarovskiy.data.AudioData;
import com.garsarel.komarovskiy.interfaces.AudioItemClickListener;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ItemViewHolder> {


    /**
     * Display density cut to a whole number and used as a pixel unit for the name indent. For
     * density 2.75 it is 2, so the indents come out as 38 and 58 pixels.
     */
    private int paddingLeft;
    private Context mContext;
    private AudioBook mAudioBook;
    private AudioItemClickListener audioItemClickListener;
    /**
     * Index of the selected track, or -2 while none is selected.
     */
    private int lastclickedItem = -2;

    public AudioAdapter(Context context, AudioBook audioBooks) {
        this.mAudioBook = audioBooks;
        this.mContext = context;
        paddingLeft = (int) Resources.getSystem().getDisplayMetrics().density;
        // The cast throws ClassCastException if the context does not implement
        // AudioItemClickListener.
        this.audioItemClickListener = (AudioItemClickListener) context;
    }

    /**
     * Clears the downloaded flag on every track and redraws all rows, which hides every download
     * marker.
     */
    public void deleteDownloaded() {
        for (AudioData audioData : mAudioBook.getAudioDatas()) {
            audioData.setDownloaded(false);
        }
        notifyDataSetChanged();
    }

    /**
     * The per-track flags are cleared and lastclickedItem goes back to -2, so any track can be
     * chosen again.
     */
    public void deleteSelected() {
        for (AudioData audioData : mAudioBook.getAudioDatas()) {
            audioData.setSelected(false);
        }
        lastclickedItem = -2;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mAudioBook.getAudioDatas().size();
    }

    /**
     * Returns -2 when no track is selected.
     */
    public int getSelected() {
        return lastclickedItem;
    }

    @Override
    public void onBindViewHolder(AudioAdapter.ItemViewHolder holder, final int pos) {
        holder.name.setText(mAudioBook.getAudioDatas().get(pos).getName());
        holder.duration.setText(mAudioBook.getAudioDatas().get(pos).getDuration());
        if (mAudioBook.getAudioDatas().get(pos).isDownloaded()) {
            holder.linearLayout.setVisibility(View.VISIBLE);
        } else {
            holder.linearLayout.setVisibility(View.INVISIBLE);
        }
        // Only rows with a non-empty duration get a click listener. The else branch clears the
        // listener because a recycled view may still hold one from an earlier row. The listener
        // keeps pos as it was at bind time.
        if (!mAudioBook.getAudioDatas().get(pos).getDuration().equals("")) {
            holder.mainLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(pos, true);
                }
            });
        } else {
            holder.mainLay.setOnClickListener(null);
        }
        // The selected state wins over unavailable.
        if (mAudioBook.getAudioDatas().get(pos).isSelected()) {
            holder.mainLay.setBackgroundResource(R.color.yacheika);
            holder.name.setTextColor(Color.parseColor("#363639"));
            holder.duration.setTextColor(Color.parseColor("#363639"));
        } else if (!mAudioBook.getAudioDatas().get(pos).isAvailable()) {
            holder.mainLay.setBackgroundColor(Color.WHITE);
            holder.name.setTextColor(Color.parseColor("#AAAAAA"));
            holder.duration.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            holder.mainLay.setBackgroundColor(Color.WHITE);
            holder.name.setTextColor(Color.parseColor("#363639"));
            holder.duration.setTextColor(Color.parseColor("#363639"));
        }
        // Empty-duration rows are drawn bold with the 19-unit indent, and the rest are drawn
        // normal with 29 units. Both branches set the padding and the typeface so that a recycled
        // view does not keep the other style.
        if (mAudioBook.getAudioDatas().get(pos).getDuration().equals("")) {
            holder.name.setPadding(paddingLeft * 19, 0, 0, 0);
            holder.name.setTypeface(null, Typeface.BOLD);
        } else {
            holder.name.setPadding(paddingLeft * 29, 0, 0, 0);
            holder.name.setTypeface(null, Typeface.NORMAL);
        }

    }

    @Override
    public AudioAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_audio, parent, false);
        return new AudioAdapter.ItemViewHolder(view);
    }

    /**
     * Marks one track as downloaded and rebinds only that row. pos must be a valid index into the
     * track list.
     */
    public void setDownloaded(int pos) {
        mAudioBook.getAudioDatas().get(pos).setDownloaded(true);
        notifyItemChanged(pos);
    }

    /**
     * For an available track, choosing the one already selected does nothing, not even the
     * callback. Otherwise the old row is cleared and redrawn before the new one is marked, and the
     * listener flag decides only whether audioItemClicked is called. For an unavailable track the
     * selection stays as it is and audioItemClicked is always called, whatever the flag. Example:
     * with track 3 selected, setSelected(5, false) clears 3, selects 5, rebinds both rows and
     * reports nothing.
     */
    public void setSelected(int item, boolean listener) {
        if (mAudioBook.getAudioDatas().get(item).isAvailable()) {
            if (lastclickedItem == -2) {
                lastclickedItem = item;
                mAudioBook.getAudioDatas().get(lastclickedItem).setSelected(true);
                notifyItemChanged(lastclickedItem);
                if (listener) {
                    audioItemClickListener.audioItemClicked(item);
                }
            } else if (lastclickedItem != item) {
                mAudioBook.getAudioDatas().get(lastclickedItem).setSelected(false);
                notifyItemChanged(lastclickedItem);

                lastclickedItem = item;
                mAudioBook.getAudioDatas().get(lastclickedItem).setSelected(true);
                notifyItemChanged(lastclickedItem);
                if (listener) {
                    audioItemClickListener.audioItemClicked(item);
                }
            }
        } else {
            audioItemClickListener.audioItemClicked(item);
        }
    }


    /**
     * The new list has nothing selected, so lastclickedItem goes back to -2.
     */
    public void updateStateList(AudioBook audioBook) {
        mAudioBook = audioBook;
        lastclickedItem = -2;
        notifyDataSetChanged();
    }


    /**
     * Holds the views of one item_audio row, where linearLayout is the downloaded marker.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLay;
        private TextView name;
        private TextView duration;
        private LinearLayout linearLayout;

        private ItemViewHolder(View itemView) {
            super(itemView);
            mainLay = itemView.findViewById(R.id.layoutParent);
            name = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);
            linearLayout = itemView.findViewById(R.id.downloaded);
        }
    }


}
