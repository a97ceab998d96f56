/*
 * Feeds a grid of picked images for a post and appends an "add" cell after the images while fewer
 * than maxCount are present. getCount and getView agree on that layout: the extra last cell shows
 * only the add button, and every other cell shows an image loaded from imgsrc or, when that is
 * empty, from picUrl. Taps on add, delete and the image go to an OnItemFaClickListener with the
 * cell position; image taps also pass the image's on-screen location. The list is held by
 * reference, so changes to it or a setDatas call appear only after the adapter is notified.
 */
package com.qx1024.userofeasyhousing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.ImageBean;
import com.qx1024.userofeasyhousing.util.croppicutil.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class DynaImgPubGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ImageBean> datas=new ArrayList<>();
    private OnItemFaClickListener onItemFaClickListener;
    /**
     * Default cap of 10 images; once the list reaches it, the add cell is dropped.
     */
    private int maxCount=10;

    public DynaImgPubGridAdapter(Context context, OnItemFaClickListener onItemFaClickListener,List<ImageBean>datas) {
        super();
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.datas=datas;
        this.onItemFaClickListener=onItemFaClickListener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Examples: 0 images gives 1 cell (only add); 3 images with cap 10 gives 4; 10 or more gives
     * exactly maxCount, so images past the cap are not shown.
     */
    @Override
    public int getCount() {
        if(datas.size()==0){
            return 1;
        }else if(datas.size()<maxCount){
            return datas.size()+1;
        }else{
            return maxCount;
        }
    }

    @Override
    public Object getItem(int position) {
        if(datas==null){
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder=null;
        // Inflates and caches the child views once per recycled cell; a reused convertView returns
        // its cached holder from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.dyna_img_grid_item_layout,null);
            holder.dyna_img_item_pic=(ImageView) convertView.findViewById(R.id.dyna_img_item_pic);
            holder.dyna_img_item_delete=(RelativeLayout) convertView.findViewById(R.id.dyna_img_item_delete);
            holder.dyna_img_item_add=(RelativeLayout) convertView.findViewById(R.id.dyna_img_item_add);
            holder.dyna_img_item_pic_re=(RelativeLayout) convertView.findViewById(R.id.dyna_img_item_pic_re);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // Below the cap, the last cell (index datas.size()) is the add cell and earlier cells are
        // images; at or above the cap every cell is an image.
        if(datas.size()<maxCount){
            if(position==getCount()-1){
                holder.dyna_img_item_add.setVisibility(View.VISIBLE);
                holder.dyna_img_item_pic_re.setVisibility(View.GONE);
            }else {
                holder.dyna_img_item_add.setVisibility(View.GONE);
                holder.dyna_img_item_pic_re.setVisibility(View.VISIBLE);
                final String img=(!TextUtils.isEmpty(datas.get(position).getImgsrc()))?
                        datas.get(position).getImgsrc():datas.get(position).getPicUrl();
                BitmapUtil.loadCoverFromUrl(context,img,holder.dyna_img_item_pic);
            }
        }else if(datas.size()>=maxCount){
            holder.dyna_img_item_add.setVisibility(View.GONE);
            holder.dyna_img_item_pic_re.setVisibility(View.VISIBLE);
            final String img=(!TextUtils.isEmpty(datas.get(position).getImgsrc()))?
                    datas.get(position).getImgsrc():datas.get(position).getPicUrl();
            BitmapUtil.loadCoverFromUrl(context,img,holder.dyna_img_item_pic);
        }

        // Listeners are reattached on every bind so each one captures this cell's current
        // position; the listener passed to the constructor is called without a null check, so it
        // has to be non-null.
        holder.dyna_img_item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemFaClickListener.onItemAdd(position);
            }
        });
        holder.dyna_img_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemFaClickListener.onItemDelete(position);
            }
        });
        holder.dyna_img_item_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] locaHouaes=new int[2];
                // Fills the array with the image view's x and y on screen, which onItemScan
                // receives as locaXY.
                v.getLocationOnScreen(locaHouaes);
                onItemFaClickListener.onItemScan(position,locaHouaes);
            }
        });
        return convertView;
    }

    class ViewHolder{

        ImageView dyna_img_item_pic;
        RelativeLayout dyna_img_item_add;
        RelativeLayout dyna_img_item_delete;
        RelativeLayout dyna_img_item_pic_re;
    }

    public void setDatas(List<ImageBean> datas) {
        this.datas = datas;
    }

    //接口回调函数
    public interface OnItemFaClickListener{
        void onItemScan(int position, int[] locaXY);
        void onItemAdd(int position);
        void onItemDelete(int position);
    }
}
