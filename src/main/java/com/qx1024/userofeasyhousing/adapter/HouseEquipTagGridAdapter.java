/*
 * Binds a list of equipment tags into grid cells. Each cell shows the tag's name and a delete
 * icon, and taps on the icon report the cell's position to a caller-supplied listener. getView
 * inflates a cell once and caches its child views in a ViewHolder stored as the view's tag. On
 * every bind it sets the side spacers from the position and attaches a fresh delete handler. The
 * list passed to the constructor is kept by reference, not copied.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseEquipTagBean;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class HouseEquipTagGridAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * The initial empty list is replaced by the constructor's argument, which may be null;
     * getCount and getItem treat null as an empty grid.
     */
    private List<HouseEquipTagBean> datas=new ArrayList<>();
    private OnItemFaClickListener onItemFaClickListener;
    private Context context;
    /**
     * Callback for the delete icon; the position is the list index the cell had when it was last
     * bound.
     */
    public interface OnItemFaClickListener
    {

        void onItemDelete(int position);

    }

    public HouseEquipTagGridAdapter(Context context,OnItemFaClickListener onItemFaClickListener,List<HouseEquipTagBean> datas) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context=context;
        this.datas=datas;
        this.onItemFaClickListener=onItemFaClickListener;
    }

    @Override
    public int getCount() {
        if(datas==null)
        {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        if(datas==null)
        {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder = null;

        // The first use of a cell inflates the layout and caches its child views; recycled cells
        // take the cached holder back from the tag instead of calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.house_equip_tag_grid_item_layout, null);
            viewHolder.equip_item_del=(ImageView)convertView.findViewById(R.id.equip_item_del);
            viewHolder.equip_item_left=convertView.findViewById(R.id.equip_item_left);
            viewHolder.equip_item_right=convertView.findViewById(R.id.equip_item_right);
            viewHolder.equip_item_content=(MyTextView)convertView.findViewById(R.id.equip_item_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Positions cycle through three spacer patterns. Remainder 0 hides the left spacer, 1
        // shows both, and 2 hides the right one. For example, position 5 gives remainder 2, so
        // only the left spacer shows.
        int mod = position % 3;
        if (mod == 0) {
            viewHolder.equip_item_left.setVisibility(View.GONE);
            viewHolder.equip_item_right.setVisibility(View.VISIBLE);
        }
        else if(mod==1)
        {
            viewHolder.equip_item_left.setVisibility(View.VISIBLE);
            viewHolder.equip_item_right.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.equip_item_left.setVisibility(View.VISIBLE);
            viewHolder.equip_item_right.setVisibility(View.GONE);
        }

        HouseEquipTagBean tagBean=datas.get(position);
        viewHolder.equip_item_content.setText(tagBean.getName());
        // A new listener is set on every bind, so a recycled cell reports its current position
        // rather than the one it had when it was first built.
        viewHolder.equip_item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemFaClickListener!=null)
                {
                    onItemFaClickListener.onItemDelete(position);
                }
            }
        });
      return convertView;
    }


    /**
     * Holds the cell's child views so lookups run only when a cell is inflated.
     */
    class ViewHolder {
        ImageView equip_item_del;
        View equip_item_left;
        View equip_item_right;
        MyTextView equip_item_content;
    }
}
