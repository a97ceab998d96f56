/*
 * Shows a list of strings as map_select_item rows in a RecyclerView and forwards row clicks, by
 * position, to a MapItemClickLis registered through setItemLisenter. Each view holder records the
 * visibility map_select_view had when inflated, so binding can mark the first row and restore the
 * others. The list and context are kept as given, and the item count follows the list's size.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qx1024.userofeasyhousing.R;

import java.util.List;

import qx1024.customeview.MyTextView;

public class MapSelectAdapter extends RecyclerView.Adapter<MapSelectAdapter.HouseViewHolder> {
    private List<String> mList;
    private Context context;
    MapItemClickLis mMapItemClickLis;
    public MapSelectAdapter(List<String> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public HouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.map_select_item, parent, false);
        return new HouseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HouseViewHolder holder, final int position) {
        String name = mList.get(position);
        // Only position 0 makes map_select_view visible. Other rows get back the visibility the
        // view was inflated with.
        if(position==0){
            holder.map_select_view.setVisibility(View.VISIBLE);
        } else {
            holder.map_select_view.setVisibility(holder.map_select_default_visibility);
        }
        holder.map_select_name.setText(name);
        // The listener reads mMapItemClickLis only when clicked, so one must be set before any row
        // is tapped; it reports the position captured when this row was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapItemClickLis.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setItemLisenter(MapItemClickLis husItemClickLis) {
        mMapItemClickLis = husItemClickLis;
    }

    public interface MapItemClickLis{
        void onItemClick(int position);
    }

    public class HouseViewHolder extends RecyclerView.ViewHolder {
        private final View map_select_view;
        private final MyTextView map_select_name;
        private final int map_select_default_visibility;

        public HouseViewHolder(View itemView) {
            super(itemView);
            map_select_view = itemView.findViewById(R.id.map_select_view);
            // Captured before any binding changes it, so a recycled holder that once showed row 0
            // can be returned to its inflated state instead of staying visible.
            map_select_default_visibility = map_select_view.getVisibility();
            map_select_name = (MyTextView) itemView.findViewById(R.id.map_select_name);
        }
    }
}
