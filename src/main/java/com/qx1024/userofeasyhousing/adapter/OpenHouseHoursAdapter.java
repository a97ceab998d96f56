/*
 * Lays out open-house viewing slots for up to two weekends as one flat RecyclerView list. Each
 * week with slots gets a week title, then each day with slots gets a day title followed by its
 * slots, this weekend first and then the next. The constructor splits each weekend's options into
 * Saturday and Sunday lists and sets a presence flag per day. getItemCount and getItemViewType
 * then derive the list size and each position's kind from those lists alone. Every row is inflated
 * from the same option layout, whatever its type.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.OHHOptionsBean;
import com.qx1024.userofeasyhousing.bean.OHHSelectedBean;
import com.qx1024.userofeasyhousing.bean.OpenHouseHoursBean;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.devio.takephoto.uitl.ILog;

public class OpenHouseHoursAdapter extends RecyclerView.Adapter<OpenHouseHoursAdapter.OptionViewHolder> {


    /**
     * The row kinds getItemViewType returns: titles for weeks and days, and option rows for single
     * slots.
     */
    private static final int VIEW_TYPE_TITLE=3;
    private static final int VIEW_TYPE_OPTION=4;

    /**
     * Set only in the constructor, and true when the matching list is non-empty. They decide which
     * title and slot blocks exist.
     */
    private boolean isHaveThisSaturday=false;
    private boolean isHaveThisSunday=false;
    private boolean isHaveNextSaturday=false;
    private boolean isHaveNextSunday=false;

    private List<OHHOptionsBean> thisSaturdayOptions = new ArrayList<OHHOptionsBean>();
    private List<OHHOptionsBean> thisSundayOptions = new ArrayList<OHHOptionsBean>();
    private List<OHHOptionsBean> nextSaturdayOptions = new ArrayList<OHHOptionsBean>();
    private List<OHHOptionsBean> nextSundayOptions = new ArrayList<OHHOptionsBean>();
    /**
     * The selected beans of the first and second map entries. Each stays null when the map has no
     * entry for it.
     */
    private OHHSelectedBean firstSelected;
    private OHHSelectedBean secondSelected;
    String weekends[];

    public OpenHouseHoursAdapter(HashMap<String ,OpenHouseHoursBean> data) {
        // HashMap iteration order decides which key becomes weekends[0], read as this weekend, and
        // which becomes weekends[1], read as next weekend. Only the first two keys are used. An
        // empty map leaves every list empty and the item count at 0.
        weekends = data.keySet().toArray(new String[0]);
        if (weekends.length>0){
            OpenHouseHoursBean openHouseHoursBean = data.get(weekends[0]);
            List<OHHOptionsBean> options = openHouseHoursBean.getOptions();
            firstSelected = openHouseHoursBean.getSelected();
            for (int i =0 ; i<options.size();i++){
                String startTime = options.get(i).getStartTime();
                // Any option whose start time doesn't begin with this Saturday's string goes into
                // the Sunday list, whatever its actual date.
                if (isThisSaturday(startTime)){
                    thisSaturdayOptions.add(options.get(i));
                }else{
                    thisSundayOptions.add(options.get(i));
                }
            }
            if (thisSaturdayOptions!=null && thisSaturdayOptions.size()>0){
                isHaveThisSaturday=true;
            }
            if (thisSundayOptions!=null && thisSundayOptions.size()>0){
                isHaveThisSunday=true;
            }
            if (weekends.length>1){
                OpenHouseHoursBean next = data.get(weekends[1]);
                List<OHHOptionsBean> options1 = next.getOptions();
                secondSelected = next.getSelected();
                for (int i =0;i<options1.size();i++){
                    String  startTime = options1.get(i).getStartTime();
                    if (isNextSaturday(startTime)){
                        nextSaturdayOptions.add(options1.get(i));
                    }else{
                        nextSundayOptions.add(options1.get(i));
                    }
                }
                if (nextSaturdayOptions!=null && nextSaturdayOptions.size()>0){
                    isHaveNextSaturday = true;
                }
                if (nextSundayOptions!=null && nextSundayOptions.size()>0){
                    isHaveNextSunday = true;
                }
            }
        }
    }

    // 看房时间是否在下周六
    private boolean isNextSaturday(String startname) {
        String nextSaturday = DateUtils.getNextSaturday();
        ILog.e("nextSaturday : " + nextSaturday);
        // A prefix match, so the start time must begin with exactly the string DateUtils returns.
        // DateUtils is asked again, and its result logged, on every call, which means once per
        // option.
        return  startname.startsWith(nextSaturday);
    }

    // 看房时间是否在这周六
    private boolean isThisSaturday(String startname) {
        String thisSaturday = DateUtils.getThisSaturday();
        ILog.e("thisSaturday : " + thisSaturday);
        return  startname.startsWith(thisSaturday);
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.open_house_hours_option_list_item, viewGroup, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        int currentViewType = holder.getItemViewType();

    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // startSide follows the same order that getItemCount counts. Each present block either
        // claims the position or moves startSide past itself. With 2 slots on this Saturday, 1 on
        // this Sunday and none next week: 0 is the week title, 1 Saturday's title, 2 and 3 its
        // slots, 4 Sunday's title and 5 its slot.
        int startSide=0;
        if (isHaveThisSunday || isHaveThisSaturday){ //本周有数据
            if (position==startSide){ // 刚好处于本周标签
                return VIEW_TYPE_TITLE;
            }
            startSide+=1;
        }
        if (isHaveThisSaturday){ //本周六有数据
            if (position==startSide){ //刚好处于本周六的标签
                return VIEW_TYPE_TITLE;
            }
            // A block covers its title plus its slots, so the slots sit at startSide+1 through
            // startSide+size.
            if (position<(startSide+1+thisSaturdayOptions.size())){ //属于时间段
                return VIEW_TYPE_OPTION;
            }
            startSide += 1+thisSaturdayOptions.size();
        }
        if (isHaveThisSunday){ //本周日有数据
            if (position==startSide){ //刚好处于本周日的标签
                return VIEW_TYPE_TITLE;
            }
            if (position<(startSide+1+thisSundayOptions.size())){ //属于时间段
                return VIEW_TYPE_OPTION;
            }
            startSide+=1+thisSundayOptions.size();
        }

        if (isHaveNextSunday || isHaveNextSaturday ){ //下周有数据
            if (position==startSide){ // 刚好处于下周标签
                return VIEW_TYPE_TITLE;
            }
            startSide+=1;
        }
        if (isHaveNextSaturday){ //下周六有数据
            if (position==startSide){ //刚好处于下周六的标签
                return VIEW_TYPE_TITLE;
            }
            if (position<(startSide+1+nextSaturdayOptions.size())){ //属于时间段
                return VIEW_TYPE_OPTION;
            }
            startSide+= 1+nextSaturdayOptions.size();
        }
        if (isHaveNextSunday){ //下周日有数据
            if (position==startSide){ //刚好处于下周日的标签
                return VIEW_TYPE_TITLE;
            }
            if (position<(startSide+1+nextSundayOptions.size())){ //属于时间段
                return VIEW_TYPE_OPTION;
            }
            startSide+=1+nextSundayOptions.size();
        }
        // Reached only for positions past the last block, and returns RecyclerView.Adapter's
        // default type 0.
        return super.getItemViewType(position);
    }
    @Override
    public int getItemCount() {
        // One row per slot, one title per day that has slots, and one title per week that has any
        // slots. For the example in getItemViewType, (2+1)+(1+1)+1 = 6 rows, matching positions 0
        // to 5.
        int item_len = 0;
        if (isHaveThisSaturday){
            item_len+=(thisSaturdayOptions.size()+1);
        }
        if (isHaveThisSunday){
            item_len+=(thisSundayOptions.size()+1);
        }
        if (isHaveNextSaturday){
            item_len+=(nextSaturdayOptions.size()+1);
        }
        if (isHaveNextSunday){
            item_len+=(nextSundayOptions.size()+1);
        }
        if (isHaveThisSunday || isHaveThisSaturday){ //本周有数据时计入本周标签
            item_len+=1;
        }
        if (isHaveNextSaturday || isHaveNextSunday){ //下周有数据时计入下周标签
            item_len+=1;
        }
        return item_len;
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {

        public OptionViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        public TagViewHolder(View itemView) {
            super(itemView);
        }
    }
}
