/*
 * Binds a list of MediaInfo items to grid cells, with an optional record slot at position 0 that
 * shifts every media index up by one. Each bind stores the adapter position in the item view's
 * tag. The click listeners and the asynchronous thumbnail callback read that tag later, so a
 * recycled holder always reports the position it currently shows. A thumbnail comes from an
 * existing thumbnail file through Glide, or else from ThumbnailGenerator behind a gray
 * placeholder. The "onlySelect" payload lets callers refresh only the selection views.
 */
package org.devio.takephoto.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

import org.devio.takephoto.R;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryItemViewHolder> {

    public interface OnItemClickListener {
        boolean onItemClick(GalleryAdapter adapter, int position);
    }

    /**
     * Both callbacks receive adapter positions, which include the record slot when it is enabled.
     */
    public interface ClickFunction {
        void itemView(int position);

        void itemSelect(int position);
    }


    private static final int TYPE_ITEM_RECORD = 0;
    private static final int TYPE_ITEM_MEDIA = 1;
    /**
     * Set only by setData; getItemCount dereferences it, so setData must run before the
     * RecyclerView asks for counts.
     */
    private List<MediaInfo> medias;
    private ThumbnailGenerator thumbnailGenerator;
    /**
     * When true, position 0 is the record slot and media item i sits at position i + 1.
     */
    private boolean needRecord = false;
    private ClickFunction clickFunction;

    public GalleryAdapter(ThumbnailGenerator thumbnailGenerator, boolean needRecord, ClickFunction clickFunction) {
        this.thumbnailGenerator = thumbnailGenerator;
        this.needRecord = needRecord;
        this.clickFunction = clickFunction;
    }

    /**
     * Keeps the caller's list itself, so later changes to it need a matching notify call.
     */
    public void setData(List<MediaInfo> list) {
        medias = list;
        notifyDataSetChanged();
    }

    public List<MediaInfo> getData() {
        return medias;
    }

    @Override
    public GalleryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder and read the tag when clicked, so they follow
        // whatever position the holder was last bound to.
        final GalleryItemViewHolder holder
                = new GalleryItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.aliyun_svideo_item_qupai_gallery_media, parent, false),
                thumbnailGenerator);
        holder.pic_item_select_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickFunction != null) {
                    clickFunction.itemSelect((int) holder.itemView.getTag());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickFunction != null) {
                    clickFunction.itemView((int) holder.itemView.getTag());
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final GalleryItemViewHolder holder, int position) {

        final MediaInfo info = getItem(position);
        // Written on every bind; read by both click listeners and the thumbnail callback.
        holder.itemView.setTag(position);
        // A null item is the record slot: it gets the record icon and returns before the duration
        // and selection views are touched.
        if (info == null) {
            holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.thumbImage.setImageResource(R.mipmap.aliyun_svideo_aliyun_svideo_icon_record);
            return;
        } else {
            holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (info.thumbnailPath != null
                && onCheckFileExsitence(info.thumbnailPath)) {
            String filePath = "file://" + info.thumbnailPath;
            Glide.with(holder.thumbImage.getContext())
                    .load(filePath)
                    .apply(new RequestOptions())
                    .into(holder.thumbImage);
        } else {
            // Gray shows until the generator delivers a bitmap for this item's type and id.
            holder.thumbImage.setImageDrawable(new ColorDrawable(Color.GRAY));
            thumbnailGenerator.generateThumbnail(
                    info.type,
                    info.id,
                    0,
                    new ThumbnailGenerator.OnThumbnailGenerateListener() {
                        @Override
                        public void onThumbnailGenerate(int key, Bitmap thumbnail) {
                            // Only a bitmap whose key equals the key for the item the holder
                            // currently shows is applied.
                            MediaInfo current = getItem((int) holder.itemView.getTag());
                            if (current != null && key == ThumbnailGenerator.generateKey(
                                    current.type, current.id)) {
                                holder.thumbImage.setImageBitmap(thumbnail);
                            }
                        }
                    });
        }

        int du = info.duration;
        // A zero duration hides the duration label altogether.
        if (du == 0) {
            holder.durationLayoput.setVisibility(View.GONE);
        } else {
            holder.durationLayoput.setVisibility(View.VISIBLE);
            onMetaDataUpdate(holder.duration, du);
        }

        if (info.isSelect) {
            holder.pic_item_selected_bg.setVisibility(View.VISIBLE);
            holder.pic_item_nor_img.setImageResource(R.drawable.pic_item_sel_icon);
        } else {
            holder.pic_item_selected_bg.setVisibility(View.GONE);
            holder.pic_item_nor_img.setImageResource(R.drawable.pic_item_nor_icon);
        }
    }


    // "onlySelect" payload refreshes only the selection state
    @Override
    public void onBindViewHolder(@NonNull GalleryItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // With no payloads the full bind runs.
        if (payloads == null || payloads.size() <= 0) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is examined, and only the string "onlySelect" updates the
            // selection views.
            if (payloads.get(0).equals("onlySelect")) {
                MediaInfo info = getItem(position);
                if (info.isSelect) {
                    holder.pic_item_selected_bg.setVisibility(View.VISIBLE);
                    holder.pic_item_nor_img.setImageResource(R.drawable.pic_item_sel_icon);
                } else {
                    holder.pic_item_selected_bg.setVisibility(View.GONE);
                    holder.pic_item_nor_img.setImageResource(R.drawable.pic_item_nor_icon);
                }
            }
        }
    }

    /**
     * Returns null for the record slot, and for a position that is negative or not below
     * getItemCount().
     */
    public MediaInfo getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        if (getItemViewType(position) == TYPE_ITEM_RECORD) {
            return null;
        } else if (getItemViewType(position) == TYPE_ITEM_MEDIA) {
            // The record slot occupies position 0, so with needRecord true position 3 maps to
            // medias index 2.
            if (needRecord) {
                return medias.get(position - 1);
            }
            return medias.get(position);
        } else {
            return medias.get(position);
        }
    }

    @Override
    public int getItemViewType(int position) {

        //        当第一个是 拍摄控件时生效
        if (needRecord && position == 0) {
            return TYPE_ITEM_RECORD;
        }
        return TYPE_ITEM_MEDIA;
    }

    /**
     * The record slot adds one cell: 10 media items with needRecord true give 11.
     */
    @Override
    public int getItemCount() {
        //        当第一个是 拍摄控件时生效
        return needRecord ? medias.size() + 1 : medias.size();
    }

    /**
     * Treats the duration as milliseconds, rounds it to whole seconds and shows m:ss. For example,
     * 125400 rounds to 125 seconds, giving "2:05"; minutes never roll into hours, so 3700000 gives
     * "61:40".
     */
    private void onMetaDataUpdate(TextView durationTV, int duration) {
        if (duration == 0) {
            return;
        }
        int second = 0;
        int min = 0;
        second = Math.round(duration / 1000.0f);
        min = second / 60;
        second = second % 60;
        durationTV.setText(String.format(String.format("%d:%02d", min, second)));
    }

    /**
     * Looks up the cell's child views once so that each bind reuses them.
     */
    public class GalleryItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;
        private TextView duration;
        private View durationLayoput;
        private ThumbnailGenerator thumbnailGenerator;

        private RelativeLayout pic_item_select_re;
        private View pic_item_selected_bg;
        private RelativeLayout pic_item_select_sl;
        private ImageView pic_item_nor_img;

        public GalleryItemViewHolder(View itemView, ThumbnailGenerator thumbnailGenerator) {
            super(itemView);
            this.thumbnailGenerator = thumbnailGenerator;
            thumbImage = itemView.findViewById(R.id.aliyun_draft_thumbnail);
            duration = itemView.findViewById(R.id.aliyun_draft_duration);
            durationLayoput = itemView.findViewById(R.id.aliyun_duration_layoput);
            pic_item_select_re = itemView.findViewById(R.id.pic_item_select_re);
            pic_item_selected_bg = itemView.findViewById(R.id.pic_item_selected_bg);
            pic_item_select_sl = itemView.findViewById(R.id.pic_item_select_sl);
            pic_item_nor_img = itemView.findViewById(R.id.pic_item_nor_img);

            // onBindViewHolder replaces this tag with the Integer position that the listeners
            // read.
            itemView.setTag(this);
        }
    }

    /**
     * True only for a non-null path that names something existing on disk; File.exists also
     * accepts a directory.
     */
    private boolean onCheckFileExsitence(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }
}
