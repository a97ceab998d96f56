/*
 * Pager adapter that creates one full-size PhotoView per MediaInfo when the pager asks for it and
 * removes it when the page is dropped. Each image is loaded with Glide. Clicks are routed by media
 * type to whichever of the two optional listeners is set; with no listener set, a click does
 * nothing. PreviewPageTransformer stands apart from the adapter and can be set on the pager to
 * scale and fade pages as they scroll.
 */
package org.devio.takephoto.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import org.devio.takephoto.media.MediaInfo;

/**
 * 预览页: one zoomable PhotoView a page, loaded from the media's file. A tap on a photo toggles the
 * bars; a tap on a video (type 0) asks to play it.
 */
public class PreviewAdapter extends PagerAdapter {

    public interface OnPreviewViewClickListener {
        void onPreviewView(View view);
    }

    public interface OnPreviewVideoClickListener {
        void onClickVideo(View view, int position);
    }

    /**
     * Held by reference, so changes the caller makes to the list show up here; PagerAdapter
     * requires notifyDataSetChanged after such changes.
     */
    private final List<MediaInfo> data;
    private OnPreviewViewClickListener onPreviewViewClickListener;
    private OnPreviewVideoClickListener onPreviewVideoClickListener;

    public PreviewAdapter(List<MediaInfo> data) {
        this.data = data;
    }

    public void setOnPreviewViewClickListener(OnPreviewViewClickListener listener) {
        this.onPreviewViewClickListener = listener;
    }

    public void setOnPreviewVideoClickListener(OnPreviewVideoClickListener listener) {
        this.onPreviewVideoClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so comparing by identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The click listener captures info and position, so each page reports its own position.
        final MediaInfo info = data.get(position);
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(container.getContext()).load(info.filePath).apply(new RequestOptions().fitCenter()).into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.type == 0) {
                    if (onPreviewVideoClickListener != null) {
                        onPreviewVideoClickListener.onClickVideo(v, position);
                    }
                } else if (onPreviewViewClickListener != null) {
                    onPreviewViewClickListener.onPreviewView(v);
                }
            }
        });
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the PhotoView returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    /**
     * 翻页效果: the page moving off shrinks a little and fades, the page coming in grows back.
     */
    public static class PreviewPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;

        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page width off screen are hidden completely.
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
                return;
            }
            // Position 0 gives scale 1 and alpha 1; ±0.5 gives scale 0.925 and alpha 0.75; ±1
            // gives 0.85 and 0.5.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(0.5f + 0.5f * (1 - Math.abs(position)));
        }
    }
}
