/*
 * Shows a list of image URLs as auto-playing banner pages, with a page indicator that is either a
 * row of small bars or an "n/total" counter. setDatas or addDatas replaces imgDatas, rebuilds the
 * indicator through initPageIndi, then inflates one page per URL and hands the pages to BGABanner.
 * The page-change listener set up in initBanner moves the bar highlight or updates the counter,
 * and item clicks are forwarded with their page index to PageItemClickListener. indiType is read
 * both when the indicator is rebuilt and on every page change, so setIndiType should come before
 * the data for the indicator to match.
 */
package com.qx1024.userofeasyhousing.widget.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HomeAdBeans;
import com.qx1024.userofeasyhousing.util.croppicutil.util.BitmapUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class HomeBannerView extends RelativeLayout {

    /**
     * Indicator modes; any other value passed to setIndiType makes both initPageIndi and
     * onPageSelected skip their indicator work.
     */
    public static final int INDI_TYPE_DOT = 10;
    public static final int INDI_TYPE_NUM = 20;

    private Context mContext;
    /**
     * -1 means no indicator bar is highlighted yet. When the bars are rebuilt it is reset and then
     * points at the first bar, if there is one.
     */
    private int lastSelPosition = -1;

    /**
     * Bar size and side margin in pixels, converted in the constructor from 8dp by 2dp and 2dp.
     */
    private int indiWidth, indiHeight;
    private int itemMargin;

    /**
     * Indicator bars in page order, so bar i stands for page i; only rebuilt in dot mode.
     */
    private List<View> indicaList = new ArrayList<>();
    private PageItemClickListener pageItemClickListener;

    private LinearLayout home_banner_contain;
    private BGABanner home_banner_banner;
    private MyTextView home_banner_num;
    /**
     * URLs currently shown; callers' lists are copied into it, so later changes to their list do
     * not reach the banner.
     */
    private List<String> imgDatas = new ArrayList<>();

    private int indiType = INDI_TYPE_DOT;

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this view makes the layout's children its own, which the findViewById calls
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.home_banner_view_layout, this,true);

        home_banner_contain = findViewById(R.id.home_banner_contain);
        home_banner_banner = findViewById(R.id.home_banner_banner);
        home_banner_num = findViewById(R.id.home_banner_num);

        mContext = context;
        indiWidth = DisplayUtil.dip2px(context,8);
        indiHeight = DisplayUtil.dip2px(context,2);
        itemMargin = DisplayUtil.dip2px(context,2);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyView);
        if(typedArray != null){
            typedArray.recycle();
        }

        initBanner();
    }

    private void initBanner() {
        home_banner_banner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {

            }
        });
        home_banner_banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // The position is the banner's page index, the same index as in imgDatas.
                if(pageItemClickListener != null){
                    pageItemClickListener.itemClick(position);
                }
            }
        });
        home_banner_banner.setAutoPlayAble(true);
        home_banner_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("banner position");
                if(indiType == INDI_TYPE_DOT) {
                    // Skips un-highlighting when nothing is highlighted yet or the stored index
                    // does not fit the current bar list.
                    if (lastSelPosition != -1 && indicaList.size() > lastSelPosition) {
                        indicaList.get(lastSelPosition).setBackgroundResource(R.drawable.home_banner_indi_nor);
                    }
                    if (indicaList.size() > position) {
                        indicaList.get(position).setBackgroundResource(R.drawable.home_banner_indi_sel);
                    }
                    lastSelPosition = position;
                }else if(indiType == INDI_TYPE_NUM){
                    // The position is zero-based, so the first of 5 images shows "1/5".
                    home_banner_num.setText((position + 1) + "/" + imgDatas.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Replaces all pages; an empty list clears the indicator and gives the banner no pages.
     */
    public void setDatas(List<String> imgStrings){
        imgDatas.clear();
        imgDatas.addAll(imgStrings);

        // The indicator is built before the pages so the first bar or "1/n" is already shown
        // before any page change arrives.
        initPageIndi(imgStrings.size());
        setBanneDatas(imgDatas);
    }

    /**
     * Same flow as setDatas, using each ad's cover as the image URL in the ads' order.
     */
    public void addDatas(List<HomeAdBeans> homeAdBeans){
        imgDatas.clear();
        for(HomeAdBeans homeAdBean : homeAdBeans){
            imgDatas.add(homeAdBean.getCover());
        }

        initPageIndi(imgDatas.size());
        setBanneDatas(imgDatas);
    }

    private void setBanneDatas(List<String> imgDatas){
        List<View> pages = new ArrayList<>();
        int size = imgDatas.size();
        for(int i = 0; i < size;i++){
            // The parent is passed only so the page gets layout params; it is not attached,
            // because BGABanner takes ownership of the pages.
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_banner_item_layout, (ViewGroup) getParent(), false);
            ImageView bgImg = view.findViewById(R.id.home_banner_cover_iv);
            // Loads the URL at index i into the page's cover image.
            BitmapUtil.loadCoverFromUrlNoBG(getContext(), imgDatas.get(i), bgImg);

            pages.add(view);
        }

        home_banner_banner.setData(pages);
        // Autoplay is switched on again after every data change that gives the banner a loop: it
        // loops three pages or more, and fewer (none, when no ads came) are shown as they are.
        home_banner_banner.setAutoPlayAble(pages.size() > 2);
        home_banner_banner.startAutoPlay();
    }

    public int getIndiType() {
        return indiType;
    }

    public void setIndiType(int indiType) {
        this.indiType = indiType;
    }

    /**
     * Builds one indicator bar per page in dot mode, or resets the counter text in number mode.
     */
    private void initPageIndi(int size){

        if(indiType == INDI_TYPE_DOT) {
            indicaList.clear();
            home_banner_contain.removeAllViews();
            // Reset before rebuilding so onPageSelected never un-highlights a bar that was just
            // removed.
            lastSelPosition = -1;
            for (int i = 0; i < size; i++) {
                View view = new View(mContext);
                view.setBackgroundResource(R.drawable.home_banner_indi_nor);
                // Adding with width and height to the LinearLayout gives the bar LinearLayout
                // params, which is why the cast below holds.
                home_banner_contain.addView(view, indiWidth, indiHeight);

                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                linearLayoutParams.setMargins(itemMargin, 0, itemMargin, 0);
                view.setLayoutParams(linearLayoutParams);

                indicaList.add(view);
            }
            // The first bar starts highlighted because the banner starts on page 0; with no pages
            // nothing is highlighted and the index stays -1.
            if (size > 0) {
                indicaList.get(0).setBackgroundResource(R.drawable.home_banner_indi_sel);
                lastSelPosition = 0;
            }
        }else if(indiType == INDI_TYPE_NUM){
            // The counter always restarts at 1 because the rebuilt banner starts on its first
            // page.
            home_banner_num.setText("1" + "/" + size);
        }
    }

    public void setPageItemClickListener(PageItemClickListener pageItemClickListener){
        this.pageItemClickListener = pageItemClickListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = r - l;

    }

    public interface PageItemClickListener{
        void itemClick(int position);
    }

}
