/*
 * Draws track rows as an ArrayAdapter whose styling comes from outside state rather than per-track
 * flags: a selected index, a lock index and a list of downloaded positions, each pushed in through
 * a setter. None of the setters triggers a redraw, so a change shows only the next time getView
 * runs for that row, such as after notifyDataSetChanged. getView reuses convertView through a
 * ViewHolder kept in the view's tag and reapplies every style on each call.
 */
package com.garsarel.komarovskiy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.data.AudioData;

import java.util.ArrayList;

public class AudioListAdapter extends ArrayAdapter<AudioData> {

    private final LayoutInflater inflater;
    private ArrayList<AudioData> data;
    /**
     * -1 means no row is highlighted, since positions start at 0.
     */
    private int selectedTrack = -1;
    /**
     * Rows at or after this position use the #AAAAAA text color, and with the default -1 that is
     * every row that is not selected. Example: setLock(4) leaves rows 0 to 3 in the normal colors
     * and dims row 4 onward.
     */
    private int lock_player = -1;
    /**
     * Holds list positions, not track ids. contains() compares the boxed Integers by value.
     */
    private ArrayList<Integer> downloaded = new ArrayList<>();
    private int paddingLeft;

    public AudioListAdapter(Context context, ArrayList<AudioData> data) {
        super(context, R.layout.item_audio, data);
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        paddingLeft =  (int) Resources.getSystem().getDisplayMetrics().density;
    }


    public void setSelectedTrack(int selectedTrack) {
        this.selectedTrack = selectedTrack;
    }

    public void setLock(int lock) {
        this.lock_player = lock;
    }

    public void setDownloaded(ArrayList<Integer> downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Without a view to recycle, a row is inflated and its child views are looked up once and
        // stored in the tag. Later calls reuse them from the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_audio, parent, false);
            holder = new ViewHolder();
            holder.mainLay = view.findViewById(R.id.layoutParent);
            holder.name = view.findViewById(R.id.name);
            holder.duration = (TextView) view.findViewById(R.id.duration);
            holder.linearLayout = view.findViewById(R.id.downloaded);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        String trackName = (this.data.get(position)).getName();
        String trackDuration = (this.data.get(position)).getDuration();
        holder.name.setText(trackName);
        holder.duration.setText(trackDuration);
        // The marker shows only for a downloaded position whose duration text is non-empty.
        if (this.downloaded.contains(position)) {
            if (!holder.duration.getText().toString().equals("")) {
                holder.linearLayout.setVisibility(View.VISIBLE);
            }else{
                holder.linearLayout.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.linearLayout.setVisibility(View.INVISIBLE);
        }
        // Selection is checked first, so a selected row keeps its highlight even at or after the
        // lock position.
        if (this.selectedTrack == position) {
            holder.mainLay.setBackgroundResource(R.color.yacheika);
            holder.name.setTextColor(Color.parseColor("#363639"));
            holder.duration.setTextColor(Color.parseColor("#363639"));
        } else if (this.lock_player <= position) {
            holder.mainLay.setBackgroundColor(Color.WHITE);
            holder.name.setTextColor(Color.parseColor("#AAAAAA"));
            holder.duration.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            holder.mainLay.setBackgroundColor(Color.WHITE);
            holder.name.setTextColor(Color.parseColor("#363639"));
            holder.duration.setTextColor(Color.parseColor("#363639"));
        }
        // Same indent rule as AudioAdapter: 19 density units and bold for an empty duration, 29
        // units and normal otherwise.
        if (this.data.get(position).getDuration().equals("")) {
            holder.name.setPadding(paddingLeft * 19, 0, 0, 0);
            holder.name.setTypeface(null,Typeface.BOLD);
        } else {
            holder.name.setPadding(paddingLeft * 29, 0, 0, 0);
            holder.name.setTypeface(null,Typeface.NORMAL);
        }
        return view;
    }

    private static class ViewHolder {
        private LinearLayout mainLay;
        private LinearLayout linearLayout;
        private TextView duration;
        private TextView name;

        private ViewHolder() {
        }
    }
}
