/*
 * Shows the media items of the preview screen, one row per MediaInfo, each with a Glide thumbnail,
 * a type icon, an overlay on items that are not selected and a highlight on the item currently
 * previewed. The previewed item is set by notifyCheckData and matched by filePath, so every entry
 * with that path is highlighted. The add and remove methods change the caller's list in place and
 * notify. Binds with the "onlySelect" payload refresh the overlay from isSelect after the full
 * rebind.
 */
package org.devio.takephoto.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.devio.takephoto.R;
import org.devio.takephoto.media.MediaInfo;
import org.devio.takephoto.model.OnRecyclerItemClickListener;

/**
 * 图片预览界面适配器
 */

public class MediaCheckAdapter extends RecyclerView.Adapter<MediaCheckAdapter.ViewHolder> {

    private Context mContext;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    /**
     * Same list object the caller passed in, so changes made by add and remove are visible to the
     * caller.
     */
    private List<MediaInfo> mData;

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public MediaCheckAdapter(@NonNull Context context, @NonNull List<MediaInfo> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Item whose filePath gets the highlight; it must be set through notifyCheckData before the
     * first bind, since onBindViewHolder reads its filePath.
     */
    private MediaInfo mPreviewMedia;

    /** 通知选中
     * @param previewMedia 选中图片 */
    public void notifyCheckData(MediaInfo previewMedia) {
        mPreviewMedia = previewMedia;
        notifyDataSetChanged();
    }

    /** 删除图片
     * @param position 删除位置 */
    public void removeItemNotifyData(int position) {
        // position must lie in 0..size-1 or List.remove throws; every row is redrawn because later
        // positions shift down by one.
        mData.remove(position);
        notifyDataSetChanged();
    }

    /** 添加图片
     * @param previewMedia 添加图片 */
    public void addItemNotifyData(@NonNull MediaInfo previewMedia) {
        mData.add(previewMedia);
        // indexOf returns the first equal element, which is the new last index unless an equal
        // item was already present.
        notifyItemInserted(mData.indexOf(previewMedia));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_check_media_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // The type icon is shown for item.type 0 and hidden for every other type.
        MediaInfo item = mData.get(position);
//        图片视频分别显示
        viewHolder.mIvMediaType.setVisibility(item.type == 0 ? View.VISIBLE : View.GONE);
//        加载视频第一帧
        Glide.with(mContext).load(item.filePath).apply(new RequestOptions().centerCrop())
                .into(viewHolder.mIvItem);
        // The click reports the position captured at bind time; removeItemNotifyData rebinds every
        // row, so these values are renewed.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerItemClickListener != null) {
                    onRecyclerItemClickListener.itemClick(v,position);
                }
            }
        });
        // Each branch sets visibility explicitly because a recycled holder keeps the previous
        // item's state.
        if (item.isSelect) {
            viewHolder.iv_media_unchoose.setVisibility(View.GONE);
        } else {
            viewHolder.iv_media_unchoose.setVisibility(View.VISIBLE);
        }
        if (mPreviewMedia.filePath.equals(item.filePath)) {
            viewHolder.iv_media_select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_media_select.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // super runs the full two-argument bind; with no payload it runs once more below, and with
        // "onlySelect" only the unselected overlay is set again.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads == null || payloads.size() <= 0) {
            //全部刷新
            onBindViewHolder(holder, position);
        } else {
            //局部刷新只展示打钩布局
            if (payloads.get(0).equals("onlySelect")) {
                MediaInfo item = mData.get(position);
                if (item.isSelect) {
                    holder.iv_media_unchoose.setVisibility(View.GONE);
                } else {
                    holder.iv_media_unchoose.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    /**
     * Holds the thumbnail, type icon, highlight and unselected overlay views found once per
     * inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvItem;
        private ImageView mIvMediaType;
        private View iv_media_select;
        private View iv_media_unchoose;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIvItem = itemView.findViewById(R.id.iv_item);
            mIvMediaType = itemView.findViewById(R.id.iv_media_type);
            iv_media_select = itemView.findViewById(R.id.iv_media_select);
            iv_media_unchoose = itemView.findViewById(R.id.iv_media_unchoose);
        }
    }
}
