package com.zaaach.citypicker.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HisCity;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.List;

/**
 * The city list. With a near city, row 0 is the located city; the next row holds the grids of the
 * history and hot cities (its list entry is a HotCity placeholder); every later row is one city.
 */
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_LOCATION = 10;
    private static final int VIEW_TYPE_HOT = 11;
    private static final int VIEW_TYPE_CITY = 12;

    private Context mContext;
    private List<City> mData;
    private List<HotCity> mHotData;
    private List<HisCity> mHisData;
    private int locateState;
    private boolean hasNearCity;
    /**
     * Set when the located row changed while it was scrolled away; refreshLocationItem redraws it
     * once it is back at the top.
     */
    private boolean stateChanged;
    private InnerListener mInnerListener;
    private LinearLayoutManager mLayoutManager;

    public CityListAdapter(Context context, List<City> data, List<HotCity> hotData, List<HisCity> hisData, int locateState) {
        this.mContext = context;
        this.mData = data;
        this.mHotData = hotData;
        this.mHisData = hisData;
        this.locateState = locateState;
    }

    public void setHasNearCity(boolean hasNearCity) {
        this.hasNearCity = hasNearCity;
    }

    public void setInnerListener(InnerListener listener) {
        this.mInnerListener = listener;
    }

    public void setLayoutManager(LinearLayoutManager manager) {
        this.mLayoutManager = manager;
    }

    public int getLocateState() {
        return locateState;
    }

    /**
     * A new location result: row 0 takes the city and the state, and is redrawn now if it shows.
     */
    public void updateLocateState(LocatedCity location, int state) {
        if (!hasNearCity || mData.isEmpty()) {
            return;
        }
        mData.set(0, location);
        locateState = state;
        stateChanged = true;
        refreshLocationItem();
    }

    /**
     * Redraws the located row after a change, once the list is scrolled back to the top.
     */
    public void refreshLocationItem() {
        if (stateChanged && hasNearCity && mLayoutManager != null && mLayoutManager.findFirstVisibleItemPosition() == 0) {
            stateChanged = false;
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int hotPosition = hasNearCity ? 1 : 0;
        if (hasNearCity && position == 0) {
            return VIEW_TYPE_LOCATION;
        }
        return position == hotPosition ? VIEW_TYPE_HOT : VIEW_TYPE_CITY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_TYPE_LOCATION) {
            return new TextHolder(inflater.inflate(R.layout.cp_list_item_location_layout, parent, false), R.id.cp_list_item_location);
        } else if (viewType == VIEW_TYPE_HOT) {
            return new GridHolder(inflater.inflate(R.layout.cp_list_item_hot_layout, parent, false));
        }
        return new TextHolder(inflater.inflate(R.layout.cp_list_item_default_layout, parent, false), R.id.cp_list_item_name);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GridHolder) {
            GridHolder grid = (GridHolder) holder;
            boolean hasHis = mHisData != null && !mHisData.isEmpty();
            grid.his_title.setVisibility(hasHis ? View.VISIBLE : View.GONE);
            grid.his_grid.setVisibility(hasHis ? View.VISIBLE : View.GONE);
            grid.his_grid.setAdapter(new GridAdapter(mHisData));
            grid.hot_grid.setAdapter(new GridAdapter(mHotData));
            return;
        }
        // The located row reads 正在定位 until a location arrives.
        bind((TextHolder) holder, position, mData.get(position));
    }

    /** A city in a row or a grid cell; a tap reports it and its place. */
    private void bind(TextHolder holder, final int pos, final City city) {
        holder.name.setText(city.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInnerListener != null) {
                    mInnerListener.dismiss(pos, city);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private static class TextHolder extends RecyclerView.ViewHolder {
        private TextView name;

        TextHolder(View itemView, int nameId) {
            super(itemView);
            name = (TextView) itemView.findViewById(nameId);
        }
    }

    private class GridHolder extends RecyclerView.ViewHolder {
        private TextView his_title;
        private RecyclerView his_grid;
        private RecyclerView hot_grid;

        GridHolder(View itemView) {
            super(itemView);
            his_title = (TextView) itemView.findViewById(R.id.cp_list_item_his_title);
            his_grid = (RecyclerView) itemView.findViewById(R.id.cp_list_item_his_grid);
            hot_grid = (RecyclerView) itemView.findViewById(R.id.cp_list_item_hot_grid);
            his_grid.setLayoutManager(new GridLayoutManager(mContext, 3));
            hot_grid.setLayoutManager(new GridLayoutManager(mContext, 3));
        }
    }

    /**
     * 网格: three cities a row; a tap reports the city and its place in the grid.
     */
    private class GridAdapter extends RecyclerView.Adapter<TextHolder> {
        private List<? extends City> cities;

        GridAdapter(List<? extends City> cities) {
            this.cities = cities;
        }

        @Override
        public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder(LayoutInflater.from(mContext).inflate(R.layout.cp_grid_item_layout, parent, false), R.id.cp_grid_item_name);
        }

        @Override
        public void onBindViewHolder(TextHolder holder, int position) {
            bind(holder, position, cities.get(position));
        }

        @Override
        public int getItemCount() {
            return cities == null ? 0 : cities.size();
        }
    }
}
