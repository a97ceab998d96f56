/*
 * Lists media folders in a RecyclerView, one row per MediaDir, showing its name, file count, a
 * thumbnail and a tick on the selected row. When a folder has a thumbnailUrl, Glide loads it.
 * Otherwise the row shows a gray placeholder and asks an optional ThumbnailGenerator for a bitmap,
 * which is applied only if the row still shows that folder when the callback arrives. Row 0 shows
 * allFileCount instead of its own count. Selection is kept in selectPosition; callers change it
 * and then notify, optionally with the "onlySelect" payload, which resets the ticks after the full
 * rebind.
 */
package org.devio.takephoto.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.devio.takephoto.R;
import org.devio.takephoto.media.MediaDir;
import org.devio.takephoto.media.ThumbnailGenerator;

import qx1024.customeview.MyTextView;

public class GalleryDirRecyAdapter extends RecyclerView.Adapter<GalleryDirRecyAdapter.ViewHolder> {

    private Context                 mContext;
    private OnItemClickListener     onItemClickListener;
    private List<MediaDir>          mediaDirs;
    /**
     * Index of the row drawn with the tick icon; defaults to the first row.
     */
    private int                     selectPosition = 0;
    private ThumbnailGenerator      thumbnailGenerator;
    private int                     allFileCount;    //全部图片数量

    public GalleryDirRecyAdapter(Context context, List<MediaDir> beans) {
        this.mContext = context;
        this.mediaDirs = beans;
    }

    /**
     * Only stores the index; the caller must also notify the adapter, e.g. notifyItemChanged with
     * "onlySelect" for the old and new rows, before the tick moves.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        View view = View.inflate(mContext, R.layout.gallery_dir_item_layout, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Replaces the list reference and redraws every row; selectPosition is left unchanged and may
     * then point at a different folder.
     */
    public void setData(List<MediaDir> mediaDirs) {
        this.mediaDirs = mediaDirs;
        notifyDataSetChanged();
    }

    public List<MediaDir> getMediaDirs() {
        return mediaDirs;
    }

    public void setThumbnailGenerator(ThumbnailGenerator thumbnailGenerator) {
        this.thumbnailGenerator = thumbnailGenerator;
    }

    public void setAllFileCount(int allFileCount) {
        this.allFileCount = allFileCount;
        // Only row 0 displays this value, so only that row is rebound.
        notifyItemChanged(0);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final MediaDir dir = mediaDirs.get(position);
        String dirName;
        // The folder with id -1 is the all-media entry.
        if (dir.id == -1) {
            dirName = mContext.getString(R.string.aliyun_gallery_all_media);
        } else {
            dirName = dir.dirName;
        }
        viewHolder.gallery_dir_item_dir.setText(dirName);
        int videoNum = dir.fileCount;
        // The count gets a unit suffix here; for row 0 this text is overwritten further down.
        viewHolder.gallery_dir_item_num.setText(String.valueOf(videoNum) + "张");
        if (dir.thumbnailUrl != null) {
            // thumbnailUrl is used as a local path, so the file scheme is prefixed for Glide; the
            // ALL disk strategy caches both source and transformed images.
            String uri = "file://" + dir.thumbnailUrl;
            Glide.with(viewHolder.gallery_dir_item_img.getContext()).load(uri).apply(new RequestOptions().dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(viewHolder.gallery_dir_item_img);
        } else {
            // 1、先设置预览图为占位图
            Glide.with(viewHolder.gallery_dir_item_img.getContext()).clear(viewHolder.gallery_dir_item_img);
            // The clear above cancels a Glide load still pending from an earlier bind of this
            // recycled view, so it cannot replace the gray placeholder later.
            viewHolder.gallery_dir_item_img.setImageDrawable(new ColorDrawable(Color.GRAY));
            if (thumbnailGenerator != null) {
                // Generation may finish after the holder has been recycled for another row, so the
                // listener captures the holder and checks its current folder rather than trusting
                // dir.
                thumbnailGenerator.generateThumbnail(dir.type, dir.id, dir.resId, new ThumbnailGenerator.OnThumbnailGenerateListener() {
                    @Override
                    public void onThumbnailGenerate(int key, Bitmap thumbnail) {
                        // The bitmap is applied only when the callback's key equals the key built
                        // from the type and id of the folder the holder is currently bound to.
                        int adapterPosition = viewHolder.getAdapterPosition();
                        // NO_POSITION means the holder is detached or its position is pending; the
                        // size check covers a list that shrank through setData meanwhile.
                        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= mediaDirs.size()) {
                            return;
                        }
                        MediaDir currentDir = mediaDirs.get(adapterPosition);
                        int currentKey = ThumbnailGenerator.generateKey(currentDir.type, currentDir.id);
                        if (key == currentKey) {
                            viewHolder.gallery_dir_item_img.setImageBitmap(thumbnail);
                        }
                    }
                });
            }
        }
        //判断那个要高亮显示
        viewHolder.gallery_dir_item_icon.setVisibility(selectPosition == position ? View.VISIBLE : View.GONE);
        // Row 0 is taken as the all-media entry, so its count text becomes allFileCount alone,
        // e.g. 120 with no suffix.
        if (position == 0) {
            //判断是否是全部
            viewHolder.gallery_dir_item_num.setText(String.valueOf(allFileCount));
        }
        // The click reports the position captured when this row was bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The default super implementation calls the two-argument bind, so the row is fully
        // rebound first and the "onlySelect" branch then sets the tick again from selectPosition.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads != null && payloads.size() > 0) {
            //局部刷新只展示打钩布局
            if (payloads.get(0).equals("onlySelect")) {
                if (position == selectPosition) {
                    holder.gallery_dir_item_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.gallery_dir_item_icon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter instead of an exception.
        return mediaDirs != null ? mediaDirs.size() : 0;
    }

    public MediaDir getItem(int index) {
        // Indices outside 0..size-1, including negative ones, return null instead of throwing.
        if (index < 0 || index >= mediaDirs.size()) {
            return null;
        }
        return mediaDirs.get(index);
    }

    /**
     * Looks up the four child views once per inflated row so binds skip findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView gallery_dir_item_img;
        private ImageView gallery_dir_item_icon;
        private MyTextView gallery_dir_item_dir;
        private MyTextView gallery_dir_item_num;

        public ViewHolder(View itemView) {
            super(itemView);
            gallery_dir_item_img = itemView.findViewById(R.id.gallery_dir_item_img);
            gallery_dir_item_icon = itemView.findViewById(R.id.gallery_dir_item_icon);
            gallery_dir_item_dir = itemView.findViewById(R.id.gallery_dir_item_dir);
            gallery_dir_item_num = itemView.findViewById(R.id.gallery_dir_item_num);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void itemClick(int position);
    }

}
