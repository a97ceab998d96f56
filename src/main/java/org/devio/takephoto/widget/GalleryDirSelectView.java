/*
 * Shows a list of media directories as a bottom sheet over a dimmed background and reports which
 * directory the user picks. The constructor inflates the layout, sets up the RecyclerView and
 * adapter, loads the background fade animations, and attaches a BottomSheetBehavior to the content
 * panel. callUp makes the view visible and expands the sheet. callDown collapses it, and the sheet
 * callback then hides the whole view. The animRunning flag, set while either animation plays,
 * keeps callDown from starting while an animation is still playing.
 */
package org.devio.takephoto.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.R;
import org.devio.takephoto.adapters.GalleryDirRecyAdapter;
import org.devio.takephoto.media.MediaDir;
import org.devio.takephoto.media.ThumbnailGenerator;
import org.devio.takephoto.uitl.DensityUtil;

public class GalleryDirSelectView extends RelativeLayout implements View.OnClickListener {


    private List<MediaDir> mediaDirs = new ArrayList<>();

    private LinearLayout club_sel_view_cotent;
    private AnimatorSet mQuickInAnim;
    private AnimatorSet mQuickOutAnim;
    private View club_sele_bg;

    private GalleryDirRecyAdapter galleryDirRecyAdapter;

    private RecyclerView club_sel_view_recycler;

    private LinearLayoutManager linearLayoutManager;

    private Context mContext;

    private RelativeLayout gym_select_mainview;
    private RelativeLayout club_sel_view_recy_re;

    /**
     * Created in initBotsheet at the end of the constructor; callUp and callDown set its state,
     * and the callback attached there hides this view once the sheet collapses.
     */
    public BottomSheetBehavior behavior;


    /**
     * True for 600 ms after a tap on the background, so further taps in that window are ignored.
     */
    private boolean mainLock = false;

    private int screenHeight;
    private FunctionListener functionListener;
    private ThumbnailGenerator thumbnailGenerator;

    /**
     * Passes the generator on to the adapter, which already exists from the constructor on, so
     * this can be called at any time after construction.
     */
    public void setThumbnailGenerator(ThumbnailGenerator thumbnailGenerator) {
        this.thumbnailGenerator = thumbnailGenerator;
        galleryDirRecyAdapter.setThumbnailGenerator(thumbnailGenerator);
    }

    public GalleryDirSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);


        LayoutInflater.from(context).inflate(R.layout.club_sele_botsheet_view, this, true);

        mContext = context;
        club_sel_view_recycler = (RecyclerView) findViewById(R.id.club_sel_view_recycler);
        club_sele_bg = findViewById(R.id.club_sele_bg);
        gym_select_mainview = (RelativeLayout) findViewById(R.id.gym_select_mainview);
        club_sel_view_recy_re = (RelativeLayout) findViewById(R.id.club_sel_view_recy_re);

        screenHeight = DensityUtil.getHeight(mContext);

        gym_select_mainview.setOnClickListener(this);

        // init must run before initBotsheet, because the bottom sheet is attached to
        // club_sel_view_cotent, which init looks up.
        init();
        initAnim();
        initBotsheet();
    }

    /**
     * Set by either animation when it starts, and cleared when it ends or when the sheet reaches
     * collapsed or hidden; callDown does nothing while it is true.
     */
    private boolean animRunning = false;

    private void init() {
        galleryDirRecyAdapter = new GalleryDirRecyAdapter(mContext, mediaDirs);


        galleryDirRecyAdapter.setOnItemClickListener(new OnItemClickListener());
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        club_sel_view_recycler.setLayoutManager(linearLayoutManager);
        club_sel_view_recycler.setAdapter(galleryDirRecyAdapter);

        club_sel_view_cotent = (LinearLayout) findViewById(R.id.club_sel_view_cotent);

    }

    private void initAnim() {

        // Both sets animate only the dim background view; the in set also makes this whole view
        // visible when it starts.
        mQuickInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_in);
        mQuickOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_out);

        mQuickInAnim.setTarget(club_sele_bg);
        mQuickOutAnim.setTarget(club_sele_bg);


        mQuickInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                GalleryDirSelectView.this.setVisibility(View.VISIBLE);
                animRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animRunning = false;

            }
        });

        mQuickOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animRunning = false;

            }
        });
    }


    public void setAllGalleryCount(int count) {
        if (galleryDirRecyAdapter != null) {
            galleryDirRecyAdapter.setAllFileCount(count);
        }
    }


    public void setData(List<MediaDir> mediaDirs) {

        // Counts how many 86 dp rows fit into two thirds of the screen height. For example, if the
        // screen is 1920 px and 86 dp comes to 258 px, then 1920 / 1.5 = 1280 and 1280 / 258 = 4
        // in integer division. Four or more directories therefore pin the list container to 1280
        // px so the list scrolls inside it; fewer leave its height unchanged.
        int limit = (int) ((float) screenHeight / 1.5f) / DensityUtil.dip2px(mContext, 86);

        if (mediaDirs.size() >= limit) {
            LinearLayout.LayoutParams RParams = (LinearLayout.LayoutParams) club_sel_view_recy_re.getLayoutParams();
            RParams.height = (int) ((float) screenHeight / 1.5f);
            club_sel_view_recy_re.setLayoutParams(RParams);
        }

        galleryDirRecyAdapter.setData(mediaDirs);
        galleryDirRecyAdapter.notifyDataSetChanged();
    }

    /**
     * Repeats the height check from setData against the adapter's current list and redraws every
     * row, without replacing the list.
     */
    public void refresh() {
        if (galleryDirRecyAdapter != null) {
            List<MediaDir> mediaDirs = galleryDirRecyAdapter.getMediaDirs();
            int limit = (int) ((float) screenHeight / 1.5f) / DensityUtil.dip2px(mContext, 86);
            if (mediaDirs.size() >= limit) {
                LinearLayout.LayoutParams RParams = (LinearLayout.LayoutParams) club_sel_view_recy_re.getLayoutParams();
                RParams.height = (int) ((float) screenHeight / 1.5f);
                club_sel_view_recy_re.setLayoutParams(RParams);
            }
            galleryDirRecyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The expand is posted so it runs in a later UI-thread message, after the view that was just
     * made visible has had a chance to be laid out.
     */
    public void callUp() {
        setVisibility(View.VISIBLE);
        mQuickInAnim.start();
        post(new Runnable() {
            @Override
            public void run() {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * Collapsing makes the sheet callback set this view to GONE, while the out animation fades the
     * background.
     */
    public void callDown() {
        if (!animRunning) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            mQuickOutAnim.start();
        }

    }


    /**
     * Adapter row currently marked as selected; starts at the first row.
     */
    private int lastSelectPosition = 0;

    /**
     * Clicking a different row moves the selection mark with two partial updates carrying the
     * onlySelect payload, one for the old row and one for the new. It then reports the new
     * directory. Clicking the row that is already selected only closes the sheet. For example,
     * with row 0 selected, clicking row 3 refreshes rows 0 and 3, records 3 and passes the
     * directory at 3 to ItemSelect.
     */
    private class OnItemClickListener implements GalleryDirRecyAdapter.OnItemClickListener {
        @Override
        public void itemClick(int position) {
            if (lastSelectPosition != position) {
                galleryDirRecyAdapter.setSelectPosition(position);
                galleryDirRecyAdapter.notifyItemChanged(lastSelectPosition, "onlySelect");
                galleryDirRecyAdapter.notifyItemChanged(position, "onlySelect");
                lastSelectPosition = position;
                MediaDir mediaDir = galleryDirRecyAdapter.getItem(position);
                if (functionListener != null) {
                    functionListener.ItemSelect(mediaDir);
                }
            }
            callDown();
        }
    }

    private void initBotsheet() {

        // BottomSheetBehavior.from throws unless the inflated layout places club_sel_view_cotent
        // in a CoordinatorLayout with a bottom sheet behavior.
        behavior = BottomSheetBehavior.from(club_sel_view_cotent);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {


            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {


                //收起或隐藏后,整个视图隐藏
                if (newState == BottomSheetBehavior.STATE_HIDDEN
                        || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    GalleryDirSelectView.this.setVisibility(View.GONE);
                    // Cleared here as well, so callDown works again even if the out animation
                    // never reports its end.
                    animRunning = false;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {


            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onClick(View view) {
        // A tap on the background closes the sheet, and the view stays disabled for 600 ms so a
        // burst of taps triggers only one callDown.
        if (view == gym_select_mainview) {
            if (!mainLock) {
                mainLock = true;
                gym_select_mainview.setEnabled(false);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gym_select_mainview.setEnabled(true);
                        mainLock = false;
                    }
                }, 600);
                callDown();
            }
        }
    }

    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    public interface FunctionListener {
        void   ItemSelect(MediaDir mediaDir);
    }
}
