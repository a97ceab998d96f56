/*
 * Shows media items full screen in a swipeable pager with a horizontal strip of checked items,
 * lets the user check or uncheck the shown item, and returns the chosen list. initData reads both
 * lists from ACache and the start page and mode from the intent, then initAdapterEvent wires the
 * listeners, and every page change keeps the pager, strip, counters and check icon in step. In
 * ALL_PREVIEW checking adds to or removes from the checked list up to limit; in SELECT_PREVIEW the
 * checked-list entry at the pager position has its isSelect flag flipped. Each toggle posts a
 * PhotoSelectUpdateEvent on the default EventBus, and Done finishes with RESULT_OK and the list
 * under "images".
 */
package org.devio.takephoto.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.devio.takephoto.Config;
import org.devio.takephoto.R;
import org.devio.takephoto.adapters.MediaCheckAdapter;
import org.devio.takephoto.adapters.PreviewAdapter;
import org.devio.takephoto.event.PhotoSelectUpdateEvent;
import org.devio.takephoto.helpers.Constants;
import org.devio.takephoto.media.MediaInfo;
import org.devio.takephoto.model.OnRecyclerItemClickListener;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import org.devio.takephoto.uitl.DensityUtil;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import org.devio.takephoto.widget.PreviewViewPager;
import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyTextView;

public class PreviewActivity extends BaseTakeActivity {

    //浏览模式
    public static final int SELECT_PREVIEW = 20;//区保留选择的媒体库
    /**
     * Values expected in the "previewMode" extra; with any other value Done returns an empty list
     * and the select button only recounts.
     */
    public static final int ALL_PREVIEW    = 10;//显示全部媒体库

    private PreviewViewPager mVpPreview;
    private RecyclerView     mRvCheckMedia;
    /**
     * Whether the top bar and bottom panel are shown; titleViewAnimation reads it to pick a
     * direction before the tap handler flips it.
     */
    private boolean          isShowTitleView  = true;
    private List<MediaInfo>  mMediaFileData;//全部媒体库文件
    /**
     * Kept in the order of mMediaFileData by swapCheckData when items are added in ALL_PREVIEW.
     */
    private List<MediaInfo> mCheckMediaData;//选择的媒体库文件
    /**
     * Index into mMediaFileData of the page shown; in SELECT_PREVIEW it is also used as an index
     * into mCheckMediaData.
     */
    private int     mPreviewPosition;
    private View    mLlBottom;

    private ACache mCache;
    private PreviewAdapter   mPreviewAdapter;
    private MediaCheckAdapter mCheckAdapter;

    /**
     * Replaced on each tap, ended before a new one starts and in onStop.
     */
    private AnimatorSet mAnimatorSet;
    private int previewMode;//预览模式
    private int limit;//选择的最多图片张数

    private LinearLayout ll_top;
    private View priview_top_staview;
    private LinearLayout ll_bottom;

    private ImageView iv_back;
    private MyTextView preview_top_done;
    private MyTextView preview_sel_title;

    private LinearLayout preview_bot_select;
    private ImageView preview_bot_select_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar call runs only for theme value 10, before the layout is inflated.
        if(Config.themeColor==10){
            initStatusBar(this,0x09);
        }
        setContentView(R.layout.activity_preview);
        initView();
        initData();
    }

    /**
     * Page selected before the latest onPageSelected, so zoom is reset only when the page really
     * changed.
     */
    private int lastPage=0;

    /**
     * Must run after setContentView and before initData, which uses the spacer, title and icon
     * views found here.
     */
    protected void initView() {
        mVpPreview = (PreviewViewPager) findViewById(R.id.vp_preview);
        // Sizes the pager to the full screen width and height instead of its layout size.
        ViewGroup.LayoutParams layoutParams = mVpPreview.getLayoutParams();
        layoutParams.width  = DensityUtil.getWidth(this);
        layoutParams.height = DensityUtil.getHeight(this);
        mVpPreview.setLayoutParams(layoutParams);
        mRvCheckMedia = (RecyclerView) findViewById(R.id.rv_check_media);
        ll_top=(LinearLayout) findViewById(R.id.ll_top);
        priview_top_staview=findViewById(R.id.priview_top_staview);
        ll_bottom=(LinearLayout) findViewById(R.id.ll_bottom);
        mRvCheckMedia.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Same id as ll_bottom; this reference is the one faded by titleViewAnimation.
        mLlBottom = findViewById(R.id.ll_bottom);
        iv_back=(ImageView)findViewById(R.id.iv_back);

        preview_top_done=(MyTextView)findViewById(R.id.preview_top_done);
        preview_sel_title=(MyTextView)findViewById(R.id.preview_sel_title);

        preview_bot_select=(LinearLayout) findViewById(R.id.preview_bot_select);
        preview_bot_select_icon=(ImageView) findViewById(R.id.preview_bot_select_icon);


        // All four clicks go to onClick, which tells them apart by view identity.
        preview_bot_select.setOnClickListener(this);
        preview_top_done.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_bottom.setOnClickListener(this);
    }

    protected void initData() {
        Intent intent = getIntent();
        mCache = ACache.get(this);
        // Mode defaults to ALL_PREVIEW and limit to 9 when the extras are absent.
        previewMode =intent.getIntExtra("previewMode",ALL_PREVIEW);
        limit=intent.getIntExtra("limit", 9);

        // Both lists come from ACache under shared keys; a missing checked list becomes empty,
        // while a missing or empty media list ends the activity below.
        mCheckMediaData = (List<MediaInfo>) mCache.getAsObject(Constants.KEY_PREVIEW_CHECK_MEDIA);
        mMediaFileData  = (List<MediaInfo>) mCache.getAsObject(Constants.KEY_PREVIEW_DATA_MEDIA);
        mPreviewPosition=intent.getIntExtra(Constants.KEY_PREVIEW_POSITION,0);

        if (mCheckMediaData == null) {
            mCheckMediaData = new ArrayList();
        }
        
        // Gives the spacer the status bar height so the top bar content starts below the status
        // bar.
        LinearLayout.LayoutParams statupar=(LinearLayout.LayoutParams)priview_top_staview.getLayoutParams();
        statupar.height= DensityUtil.getStatusBarHeight(this);
        priview_top_staview.setLayoutParams(statupar);


        // Returning here skips building adapters and listeners, so nothing else runs on empty
        // data.
        if(mMediaFileData==null||mMediaFileData.size()==0){
            ToastUtil.showToast(this,"没有预览媒体库文件");
            finish();
            return;
        }
        // Title is the 1-based page over the total, e.g. position 2 of 5 items gives "3/5"; it is
        // set before the append below, so its total excludes appended items until the first page
        // change.
        preview_sel_title.setText((mPreviewPosition+1)+"/"+mMediaFileData.size());
        preview_top_done.setText("完成("+mCheckMediaData.size()+"/"+limit+")");




        // Appends each checked item not found by equals in the media list, so every checked item
        // can be paged to and strip taps can jump to it.
        if (mCheckMediaData != null && mCheckMediaData.size() > 0) {
            for (int i = 0; i < mCheckMediaData.size(); i++) {
                if (!mMediaFileData.contains(mCheckMediaData.get(i))) {
                    mMediaFileData.add(mCheckMediaData.get(i));
                }
            }
        }
        mPreviewAdapter = new PreviewAdapter(mMediaFileData);
        mVpPreview.setAdapter(mPreviewAdapter);
        mVpPreview.setCurrentItem(mPreviewPosition, true);
        // Starting lastPage at the initial page keeps the first onPageSelected for it from
        // counting as a change.
        lastPage=mPreviewPosition;
        // Only the selected icon is set here; otherwise the icon keeps its layout default.
        if(mMediaFileData.get(mPreviewPosition).isSelect){
            preview_bot_select_icon.setImageResource(R.drawable.pic_item_sel_icon);
        }

        mVpPreview.setPageTransformer(true, new PreviewAdapter.PreviewPageTransformer());
        mCheckAdapter = new MediaCheckAdapter(this, mCheckMediaData);
        
        
        mRvCheckMedia.setAdapter(mCheckAdapter);
        // Passes the shown item to the strip adapter; the same call repeats on every page change.
        mCheckAdapter.notifyCheckData(mMediaFileData.get(mPreviewPosition));
        initAdapterEvent();
    }

    private void initAdapterEvent() {
        mVpPreview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                mPreviewPosition = position;
                preview_sel_title.setText((position+1)+"/"+mMediaFileData.size());
                mCheckAdapter.notifyCheckData(mMediaFileData.get(mPreviewPosition));
                if (mCheckMediaData.contains(mMediaFileData.get(mPreviewPosition))) {
                    mRvCheckMedia.scrollToPosition(mCheckMediaData.indexOf(mMediaFileData.get(mPreviewPosition)));
                }

                if(previewMode==SELECT_PREVIEW){

                    // In select mode the icon follows the isSelect flag of the shown item's entry
                    // in the checked list, which the lookup requires to be present.
                    if(!mCheckMediaData.get(mCheckMediaData.indexOf(mMediaFileData.get(mPreviewPosition))).isSelect)
                        preview_bot_select_icon.setImageResource(R.drawable.pic_item_nor_icon);
                    else
                        preview_bot_select_icon.setImageResource(R.drawable.pic_item_sel_icon);
                }else{
                    // In all mode the icon follows membership in the checked list, not the flag.
                    if(!mCheckMediaData.contains(mMediaFileData.get(mPreviewPosition)))
                        preview_bot_select_icon.setImageResource(R.drawable.pic_item_nor_icon);
                    else
                        preview_bot_select_icon.setImageResource(R.drawable.pic_item_sel_icon);
                }
                // Every PhotoView among the pager's children is zoomed back to its minimum scale,
                // so a page scrolled back to does not stay magnified.
                if(lastPage!=mPreviewPosition){
                    try{
                        // 把离开的那一页缩放还原
                        for (int i = 0; i < mVpPreview.getChildCount(); i++) {
                            View child = mVpPreview.getChildAt(i);
                            if (child instanceof PhotoView) {
                                PhotoView photoView = (PhotoView) child;
                                photoView.setScale(photoView.getMinimumScale());
                            }
                        }
                    }catch (Exception e){

                    }

                }
                lastPage=mPreviewPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        mPreviewAdapter.setOnPreviewViewClickListener(new PreviewAdapter.OnPreviewViewClickListener() {
            @Override
            public void onPreviewView(View view) {
                // Ending a running set jumps it to its end values, so the next one starts from a
                // settled position.
                if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                    mAnimatorSet.end();
                }
                // titleViewAnimation must run before the flag flips, since it reads the old value
                // to choose show or hide.
                titleViewAnimation();
                isShowTitleView = !isShowTitleView;
            }
        });
        mPreviewAdapter.setOnPreviewVideoClickListener(new PreviewAdapter.OnPreviewVideoClickListener() {
            @Override
            public void onClickVideo(View view, int position) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri    uri    = Uri.parse(mMediaFileData.get(position).filePath);
                intent.setDataAndType(uri, "video/*");
                startActivityForResult(intent, Constants.CODE_REQUEST_PRIVIEW_VIDEO);
            }
        });

        mCheckAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void itemClick(@NonNull View view, int position) {
                // Jumps the pager to the tapped checked item if it is in the media list;
                // setCurrentItem then fires onPageSelected, which updates counter and icon.
                if (mMediaFileData.contains(mCheckMediaData.get(position))) {
                    mVpPreview.setCurrentItem(mMediaFileData.indexOf(mCheckMediaData.get(position)), true);
                    mCheckAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==iv_back){
            finish();
        }else if(v==preview_top_done){
            // In either mode an empty selection is replaced by the shown item, so Done with
            // nothing checked returns that single item.
            List<MediaInfo> list=new ArrayList<MediaInfo>();
            if(previewMode==SELECT_PREVIEW){
                int size = mCheckMediaData.size();
                for(int i=0;i<size;i++){
                    if(mCheckMediaData.get(i).isSelect){
                        list.add(mCheckMediaData.get(i));
                    }
                }
                // Marks the checked-list entry at the pager position as selected and refreshes
                // just that strip cell with the "onlySelect" payload.
                if(list.size()==0){
                    preview_bot_select_icon.setImageResource(R.drawable.pic_item_sel_icon);
                    mCheckMediaData.get(mPreviewPosition).isSelect=true;
                    mCheckAdapter.notifyItemChanged(mPreviewPosition,"onlySelect");
                    list.add(mCheckMediaData.get(mPreviewPosition));
                }
            }else if(previewMode==ALL_PREVIEW){
                list.addAll(mCheckMediaData);
                if(list.size()==0){
                    // setSelect(true) returns the flagged item, which is added; swapCheckData then
                    // moves it into media order.
                    mCheckMediaData.add(mMediaFileData.get(mPreviewPosition).setSelect(true));
                    list.add(mMediaFileData.get(mPreviewPosition));
                    swapCheckData(mCheckMediaData.size()-1);
                    mCheckAdapter.notifyCheckData(mMediaFileData.get(mPreviewPosition));
                    preview_bot_select_icon.setImageResource(R.drawable.pic_item_sel_icon);
                }
            }
            Intent intent=new Intent();
            intent.putExtra("images", (Serializable) list);
            setResult(RESULT_OK, intent);
            finish();
        } else if(v==preview_bot_select){
            if(previewMode==SELECT_PREVIEW){
                // Select mode flips isSelect on the entry at the pager position, keeps it in the
                // strip and posts the new state.
                if(mCheckMediaData.get(mPreviewPosition).isSelect) {
                    mCheckMediaData.get(mPreviewPosition).isSelect=false;
                    mCheckAdapter.notifyItemChanged(mPreviewPosition,"onlySelect");

                    preview_bot_select_icon.setImageResource(R.drawable.pic_item_nor_icon);
                    EventBus.getDefault().post(new PhotoSelectUpdateEvent(false,mCheckMediaData.get(mPreviewPosition)));
                }else{
                    mCheckMediaData.get(mPreviewPosition).isSelect=true;
                    mCheckAdapter.notifyItemChanged(mPreviewPosition,"onlySelect");

                    preview_bot_select_icon.setImageResource(R.drawable.pic_item_sel_icon);
                    EventBus.getDefault().post(new PhotoSelectUpdateEvent(true,mCheckMediaData.get(mPreviewPosition)));
                }

            }else if(previewMode==ALL_PREVIEW){
                // Posts the removal event, then removes the item by equals and redraws the whole
                // strip.
                if(mCheckMediaData.contains(mMediaFileData.get(mPreviewPosition))){
                    EventBus.getDefault().post(new PhotoSelectUpdateEvent(false,mMediaFileData.get(mPreviewPosition)));
                    mCheckMediaData.remove(mMediaFileData.get(mPreviewPosition));
                    mCheckAdapter.notifyDataSetChanged();
                    preview_bot_select_icon.setImageResource(R.drawable.pic_item_nor_icon);
                }else if(mCheckMediaData.size()>=limit){
                    ToastUtil.showToast(this,"添加数量已超过最大限制");
                }else{
                    mCheckMediaData.add(mMediaFileData.get(mPreviewPosition).setSelect(true));
                    EventBus.getDefault().post(new PhotoSelectUpdateEvent(true,mMediaFileData.get(mPreviewPosition)));
                    swapCheckData(mCheckMediaData.size()-1);
                    mCheckAdapter.notifyCheckData(mMediaFileData.get(mPreviewPosition));
                    preview_bot_select_icon.setImageResource(R.drawable.pic_item_sel_icon);
                }
            }
            // Counts entries whose isSelect is true; zero shows a plain Done label, otherwise 3 of
            // limit 9 shows "完成(3/9)".
            int checkCount=0;
            int size1 = mCheckMediaData.size();
            for(int i=0;i<size1;i++){
                if(mCheckMediaData.get(i).isSelect){
                    checkCount++;
                }
            }
            if(checkCount==0){
                preview_top_done.setText("完成");
            }else{
                preview_top_done.setText("完成("+checkCount+"/"+limit+")");
            }
        }
    }

    /**
     * 按全部媒体库中的顺序把新选的文件往前移到对应位置
     */
    private void swapCheckData(int position) {
        // One insertion step: while the item at position comes before its left neighbour in
        // mMediaFileData, swap and recurse. E.g. media [A,B,C,D], checked [B,D,A], call with 2: A
        // (0) before D (3) gives [B,A,D], then A (0) before B (1) gives [A,B,D], and position 0
        // stops. An item missing from the media list has index -1 and moves left past any found
        // item.
        if(position>=1){

            MediaInfo infoLast=mCheckMediaData.get(position);
            MediaInfo infoFore=mCheckMediaData.get(position-1);

            int indexLast = mMediaFileData.indexOf(infoLast);
            int indexFore = mMediaFileData.indexOf(infoFore);

            if(indexLast<indexFore){
                Collections.swap(mCheckMediaData,position,position-1);
                swapCheckData(position-1);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // AnimatorSet.pause exists only from API 19, hence the version check; onStop later ends
        // the set.
        if (mAnimatorSet != null && mAnimatorSet.isRunning() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mAnimatorSet.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAnimatorSet != null) {
            mAnimatorSet.end();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the exit transition after every finish, including the empty-data and Done paths.
        overridePendingTransition(R.anim.out_to_al, R.anim.out_from_en);
    }

    /**
     * Builds a fresh set each call: when shown, the top bar slides up by status bar height plus
     * its measured height over 400 ms and the bottom panel fades out over 200 ms; when hidden,
     * both run in reverse, linearly.
     */
    private void titleViewAnimation() {
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator topAnimatorTranslation;
        ObjectAnimator bottomAnimatorTranslation;
        if (isShowTitleView) {
            topAnimatorTranslation = ObjectAnimator.ofFloat(ll_top, "translationY", 0, -(DensityUtil.getStatusBarHeight(this) + ll_top.getMeasuredHeight()));
            bottomAnimatorTranslation = ObjectAnimator.ofFloat(mLlBottom, "alpha", 1.0f, 0f);
        } else {
            topAnimatorTranslation = ObjectAnimator.ofFloat(ll_top, "translationY", -(DensityUtil.getStatusBarHeight(this) + ll_top.getMeasuredHeight()), 0);
            bottomAnimatorTranslation = ObjectAnimator.ofFloat(mLlBottom, "alpha", 0.0f, 1f);
        }
        topAnimatorTranslation.setDuration(400);
        bottomAnimatorTranslation.setDuration(200);
        mAnimatorSet.setInterpolator(new LinearInterpolator());
        mAnimatorSet.playTogether(topAnimatorTranslation, bottomAnimatorTranslation);
        mAnimatorSet.start();
    }
}
