/*
 * Adapts a list of equipment tags into boxes, each labelled with the tag name and coloured by
 * whether the tag is marked damaged. getView inflates a row or reuses one through a ViewHolder
 * stored in the view's tag. It then toggles left and right spacer views by the row index modulo 3
 * and forwards taps on the box to an OnItemFaClickListener with that index. Both text colours are
 * resolved once in the constructor and reused for every row.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseEquipTagBean;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class MyHusEquipDemageGridAdapter extends BaseAdapter{

    /**
     * The constructor replaces this list with the caller's list, which may be null; getCount and
     * getItem treat null as empty.
     */
    private List<HouseEquipTagBean> datas = new ArrayList<>();
    private Context c;
    private LayoutInflater ml;
    /**
     * Text colour for tags not marked damaged.
     */
    private int norCo;
    /**
     * Text colour for tags marked damaged.
     */
    private int selCo;

    private OnItemFaClickListener onItemFaClickListener;

    public void setOnItemFaClickListener(OnItemFaClickListener onItemFaClickListener) {
        this.onItemFaClickListener = onItemFaClickListener;
    }

    public MyHusEquipDemageGridAdapter(Context c, List<HouseEquipTagBean> datas) {
        ml = LayoutInflater.from(c);
        this.c = c;
        this.datas = datas;
        // Colours are looked up from resources here once, so getView does no resource lookups per
        // row.
        norCo = ContextCompat.getColor(c,R.color.base_teblack);
        selCo = ContextCompat.getColor(c,R.color.easy_orange);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a row.
        return datas==null?0:datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas==null?null:datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // Only a freshly inflated view looks up its children; a recycled view already carries its
        // holder in the tag.
        if(view==null){
            holder = new ViewHolder();
            view = ml.inflate(R.layout.my_hus_equip_demage_item_layout,null);
            holder.equip_item_left = view.findViewById(R.id.equip_item_left);
            holder.equip_item_right = view.findViewById(R.id.equip_item_right);
            holder.equip_item_content = view.findViewById(R.id.equip_item_content);
            holder.equip_item_content_re = view.findViewById(R.id.equip_item_content_re);

            view.setTag(holder);
        }else{
            holder  = (ViewHolder) view.getTag();
        }

        // The index modulo 3 picks the spacer pattern: remainder 0 shows only the right spacer, 1
        // shows both, and 2 shows only the left. For example, i = 7 gives 1, so both spacers show.
        int viewType = i % 3;
        switch (viewType){
            case 0:
                holder.equip_item_left.setVisibility(View.GONE);
                holder.equip_item_right.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.equip_item_left.setVisibility(View.VISIBLE);
                holder.equip_item_right.setVisibility(View.VISIBLE);
                break;
            default:
                holder.equip_item_left.setVisibility(View.VISIBLE);
                holder.equip_item_right.setVisibility(View.GONE);
                break;
        }

        final HouseEquipTagBean bean = datas.get(i);
        holder.equip_item_content.setText(bean.getName());
        // An isDamage of 0 means normal; any other value, not just 1, gets the highlight colour
        // and the selected background.
        if(bean.getIsDamage() == 0){
            holder.equip_item_content.setTextColor(norCo);
            holder.equip_item_content_re.setBackgroundResource(R.drawable.my_hus_equip_dmg_nor);
        }else{
            holder.equip_item_content.setTextColor(selCo);
            holder.equip_item_content_re.setBackgroundResource(R.drawable.my_hus_equip_dmg_sel);
        }

        // A new listener is set on each bind so the captured index i matches the row the reused
        // view now shows.
        holder.equip_item_content_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, and taps do nothing until one is set.
                if(onItemFaClickListener != null){
                    onItemFaClickListener.onItemClick(i);
                }
            }
        });

        return view;
    }

    /**
     * Callback that receives the index of the tapped tag box.
     */
    public interface OnItemFaClickListener{
        void onItemClick(int position);
    }

    /**
     * Caches child views of one row so reused views skip findViewById.
     */
    class ViewHolder{
        MyTextView equip_item_content;
        View equip_item_left;
        View equip_item_right;
        RelativeLayout equip_item_content_re;
    }
}
