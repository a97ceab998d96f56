/*
 * Only the pager is animated. Its pivot is its top-left corner, so a translation plus a scale per
 * axis lays it exactly over the thumbnail rectangle, and moveTo drives it between that rectangle
 * and full screen while the root's black ground follows scaleY. Entry waits for layout, so the
 * pager's size is known before it is shrunk. Exit sets exiting, which swallows further touches and
 * makes the end of the shrink finish the activity. dispatchTouchEvent takes downward drags before
 * PhotoView sees them, and currentPhoto finds the shown page by the position tag each page
 * carries.
 */
package com.qx1024.userofeasyhousing.activity.pic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图: the pictures of IMAGELIST (ImageBean, a url or a file path) a page each, zoomable, opened
 * at ONCLICKPOS. The pictures grow out of the tapped thumbnail (left, top, width, height, px on the
 * screen) and shrink back into it on a tap, on back, or when dragged down far enough.
 */
public class DragPhotoActivityV2 extends AppCompatActivity {
    /**
     * Milliseconds for the enter and exit moves; springBack uses a shorter 200 ms.
     */
    private static final int ANIM_DURATION = 300;

    /**
     * The root's background is the black ground whose alpha follows the pictures' scale.
     */
    private View rootView;
    private ViewPager pager;
    private TextView indicator;
    private List<ImageBean> images;
    /**
     * Thumbnail rectangle in screen pixels from the intent. A zero width or height makes
     * thumbScale fall back to 1 on that axis.
     */
    private int thumbLeft, thumbTop, thumbWidth, thumbHeight;
    /**
     * Once set by exit it is never cleared. It blocks every later touch and a second exit.
     */
    private boolean exiting;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; all drag offsets are measured from them.
     */
    private float downX, downY;
    /**
     * True from the moment a drag is recognised until release, a second finger, or springBack.
     */
    private boolean dragging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_photo);
        rootView = findViewById(R.id.drag_photo_root);
        pager = (ViewPager) findViewById(R.id.drag_photo_pager);
        indicator = (TextView) findViewById(R.id.drag_photo_indicator);

        // A missing list becomes empty, so getCount and the indicator still work.
        images = (List<ImageBean>) getIntent().getSerializableExtra("IMAGELIST");
        if (images == null) {
            images = new ArrayList<>();
        }
        thumbLeft = getIntent().getIntExtra("left", 0);
        thumbTop = getIntent().getIntExtra("top", 0);
        thumbWidth = getIntent().getIntExtra("width", 0);
        thumbHeight = getIntent().getIntExtra("height", 0);

        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int position = getIntent().getIntExtra("ONCLICKPOS", 0);
        // Clamps the start page, so ONCLICKPOS 7 with 3 images opens page 2. With no images the
        // bound is -1 and max turns it into 0.
        position = Math.max(0, Math.min(position, images.size() - 1));
        pager.setCurrentItem(position, false);
        showIndicator(position);

        // Runs after layout, so getWidth and getHeight are real. The pager is placed over the
        // thumbnail with a clear ground, then grows to full screen.
        pager.post(new Runnable() {
            @Override
            public void run() {
                // With the pivot at the top-left, a 270 px thumbnail at left 40 on a 1080 px pager
                // gives scaleX 0.25 and translationX 40, so the scaled pager spans 40 to 310.
                pager.setPivotX(0);
                pager.setPivotY(0);
                pager.setTranslationX(thumbLeft);
                pager.setTranslationY(thumbTop);
                pager.setScaleX(thumbScale(thumbWidth, pager.getWidth()));
                pager.setScaleY(thumbScale(thumbHeight, pager.getHeight()));
                setGroundAlpha(0);
                moveTo(false, ANIM_DURATION);
            }
        });
    }

    private void showIndicator(int position) {
        indicator.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        // The position is shown from one, so the second of five pictures reads "2/5".
        indicator.setText((position + 1) + "/" + images.size());
    }

    /**
     * Moves the pictures over the thumbnail or to full screen (the pager's pivot is its top left);
     * the black ground fades with the size.
     */
    private void moveTo(boolean thumb, long duration) {
        ViewPropertyAnimator animator = pager.animate().translationX(thumb ? thumbLeft : 0).translationY(thumb ? thumbTop : 0)
                .scaleX(thumb ? thumbScale(thumbWidth, pager.getWidth()) : 1f)
                .scaleY(thumb ? thumbScale(thumbHeight, pager.getHeight()) : 1f).setDuration(duration)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The ground alpha tracks scaleY, so it is fully black at scale 1 and
                        // about 63 of 255 at scale 0.25.
                        setGroundAlpha(pager.getScaleY());
                    }
                });
        // ViewPropertyAnimator keeps its listener between animations, so a full-screen move sets
        // null to drop any exit listener an earlier move left behind.
        animator.setListener(!thumb ? null : new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (exiting) {
                    finish();
                    // No window animation is played, because the shrink into the thumbnail already
                    // served as the close.
                    overridePendingTransition(0, 0);
                }
            }
        });
        animator.start();
    }

    private static float thumbScale(int thumbSize, int size) {
        // Returns the thumbnail-to-pager ratio, for example 270 / 1080 = 0.25. It returns 1 when
        // either size is zero, which avoids dividing by zero and leaves that axis full size.
        return thumbSize > 0 && size > 0 ? (float) thumbSize / size : 1f;
    }

    private void setGroundAlpha(float alpha) {
        // Alpha is clamped to the range 0..1 before scaling to 0..255, so 0.6 gives 153 and
        // negative drag values give a clear ground.
        rootView.setBackgroundColor(Color.argb((int) (255 * Math.max(0f, Math.min(1f, alpha))), 0, 0, 0));
    }

    private void exit() {
        // A tap, the back key and a long drag can all call exit; only the first starts the shrink.
        if (exiting) {
            return;
        }
        exiting = true;
        indicator.setVisibility(View.GONE);
        moveTo(true, ANIM_DURATION);
    }

    @Override
    public void onBackPressed() {
        // super is not called. The activity finishes only when the shrink animation ends.
        exit();
    }

    /**
     * ViewPager also keeps neighbour pages as children, in no set order, so the current page is
     * found by the tag set in instantiateItem. Returns null when no child matches.
     */
    private PhotoView currentPhoto() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The tag holds a boxed Integer, so the current item is boxed before equals compares
            // them.
            if (Integer.valueOf(pager.getCurrentItem()).equals(page.getTag(R.id.drag_photo_pager))) {
                return (PhotoView) page;
            }
        }
        return null;
    }

    /**
     * 下拉关闭: a one-finger drag mostly downwards on an unzoomed picture moves and shrinks it;
     * let go past a fifth of the screen it closes, else it springs back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (exiting) {
            // Every touch is eaten while the pictures shrink away.
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the drag and springs back, so the gesture can go on as a
                // pinch zoom.
                if (dragging) {
                    springBack();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                PhotoView photo = currentPhoto();
                // A drag starts with one finger, at least 30 px down, and a downward move more
                // than twice the sideways one, on an unzoomed picture or when no page is found. So
                // dx 10, dy 40 starts a drag, but dx 25, dy 40 does not (40 < 50).
                if (!dragging && ev.getPointerCount() == 1 && dy > 30 && dy > Math.abs(dx) * 2
                        && (photo == null || photo.getScale() <= photo.getMinimumScale())) {
                    dragging = true;
                    // A copied cancel event is sent down once, so PhotoView and ViewPager drop the
                    // gesture they had begun.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // The shrink is half the drag's share of the root height: dy 400 on a 2000 px
                    // root gives 1 - 0.1 = 0.9. Upward moves count as zero.
                    float scale = 1 - Math.max(0, dy) / rootView.getHeight() / 2;
                    // Since scaling is around the top-left corner, half the lost width is added
                    // back to keep the picture centred under the finger. At scale 0.9 on a 1080 px
                    // pager that is 54 px.
                    pager.setTranslationX(dx + (1 - scale) * pager.getWidth() / 2);
                    pager.setTranslationY(dy + (1 - scale) * pager.getHeight() / 2);
                    pager.setScaleX(scale);
                    pager.setScaleY(scale);
                    // The ground fades twice as fast as the picture shrinks: scale 0.9 gives alpha
                    // 0.8, and the ground is clear at scale 0.5.
                    setGroundAlpha(scale * 2 - 1);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The threshold is a fifth of the root height, so on a 2000 px root a release
                    // more than 400 px below the start closes.
                    if (ev.getRawY() - downY > rootView.getHeight() / 5f) {
                        exit();
                    } else {
                        springBack();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void springBack() {
        dragging = false;
        // Returns to full size over 200 ms, and the update listener in moveTo brings the ground
        // back to black.
        moveTo(false, 200);
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // The position tag is what currentPhoto matches against the pager's current item.
            photoView.setTag(R.id.drag_photo_pager, position);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The path may be a url or a file path. Glide fits the picture inside the page and
            // shows the fallback image when loading fails.
            Glide.with(DragPhotoActivityV2.this).load(images.get(position).getImgsrc())
                    .apply(new RequestOptions().fitCenter().error(R.drawable.every_img_back_x))
                    .into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the picture closes the viewer the same way as the back key.
                    exit();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
