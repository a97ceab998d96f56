package com.qx1024.userofeasyhousing.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.BottomViewBean;
import com.qx1024.userofeasyhousing.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

/**
 * 首页底部导航栏
 */

public class MainActNaviAdapter extends RecyclerView.Adapter<MainActNaviAdapter.ViewHolder> {
    /**
     * Index of the selected tab, or -1 before any tab is selected. startAnim and setOnItemClick
     * compare against it, so choosing the current tab again starts no animation.
     */
    private int lastClickPosition = -1;
    /**
     * A selection requested before that position was bound. onBindViewHolder applies it when the
     * position binds, then resets it to -1.
     */
    private int readyPosition = -1;
    /**
     * Each full bind appends here, and lookups use the list index as the tab position. So the
     * first five binds are expected to arrive as positions 0 to 4.
     */
    private List<BottomViewBean> beans = new ArrayList<>();
    private int animDura = 300;
    private int unreadNum = 0;//未读数量

    /**
     * These three arrays run in parallel and are indexed by position. Each needs five entries in
     * the same order, because getItemCount returns 5.
     */
    private int[] nameRes = {R.string.main_bot_home, R.string.main_bot_consulting, R.string.main_bot_msg, R.string.main_bot_market, R.string.main_bot_mine};
    private int[] imgUnseRes = {R.drawable.navibar_home_nor, R.drawable.navibar_consu_nor, R.drawable.navibar_msg_nor, R.drawable.navibar_market_nor, R.drawable.navibar_mine_nor};
    private int[] imgSeRes = {R.drawable.navibar_home_sel, R.drawable.navibar_consum_sel, R.drawable.navibar_msg_sel, R.drawable.navibar_market_sel, R.drawable.mavibar_mine_sel};

    Activity activity;

    private int screenWidth;
    private int screenHeight;
    private NaviClickListener naClickListener;
    private int seleCo;

    public interface NaviClickListener {
        void itemClick(int position);
    }

    /**
     * Screen size is read once here. The width is split across the five tabs, and the height
     * scales the icon lift.
     */
    public MainActNaviAdapter(Activity activity, NaviClickListener naClickListener) {
        this.activity = activity;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        this.naClickListener = naClickListener;
        seleCo = activity.getResources().getColor(R.color.easy_orange);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.main_bottom_navi_item_layout, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * 刷新未读消息
     * @param unReadNum
     */
    public void notifyUnread(int unReadNum){
        // The "onlyUnread" payload takes the partial branch of onBindViewHolder for tab 2. Only
        // the badge is redrawn, with no full rebind and no animation.
        unreadNum = unReadNum;
        notifyItemChanged(2,"onlyUnread");
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // The cast requires main_navi_rl's parent to be a LinearLayout. Each tab gets a fifth of
        // the screen width, e.g. 1080 px gives 216 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.main_navi_rl.getLayoutParams();
        params.width = screenWidth / 5;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first, then the animation runs for the position captured at
                // bind time.
                naClickListener.itemClick(i);
                startAnim(i);
            }
        });

        viewHolder.main_navi_item_tv.setText(nameRes[i]);
        viewHolder.main_navi_item_img.setImageResource(imgUnseRes[i]);
        //对于未读消息
        if(i==2){
            // The badge shows only for a positive count. Zero or a negative count hides it.
            if(unreadNum>0){
                viewHolder.main_navi_item_tips.setVisibility(View.VISIBLE);
                viewHolder.main_navi_item_tips.setText(unreadNum+"");
            }else{
                viewHolder.main_navi_item_tips.setVisibility(View.GONE);
            }
        }else{
            // Every other tab hides the badge explicitly, so a recycled view never keeps one.
            viewHolder.main_navi_item_tips.setVisibility(View.GONE);
        }
        BottomViewBean bottomViewBean = new BottomViewBean(viewHolder.main_navi_item_tv, viewHolder.main_navi_item_img, viewHolder.main_navi_rl, viewHolder.main_navi_item_img_re,viewHolder.main_navi_item_tips);
        beans.add(bottomViewBean);

        // A selection that arrived before this position had views is applied now.
        if (readyPosition == i) {
            setOnItemClick(readyPosition);
            readyPosition = -1;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // "onlyUnread" refreshes only the badge, and "onlyResumePage" replays the selection
        // animation. Any other payload does nothing. An empty payload list falls through to the
        // full bind.
        if(payloads!=null&&payloads.size()>0){
            if(payloads.get(0).equals("onlyUnread")){
                //如果是刷新未读消息
                if(position == 2){
                    if(unreadNum>0){
                        holder.main_navi_item_tips.setVisibility(View.VISIBLE);
                        holder.main_navi_item_tips.setText(unreadNum+"");
                    }else{
                        holder.main_navi_item_tips.setVisibility(View.GONE);
                    }
                }else{
                    holder.main_navi_item_tips.setVisibility(View.GONE);
                }
            }else if(payloads.get(0).equals("onlyResumePage")){
                startAnim(position);
            }
        }else{
            onBindViewHolder(holder,position);
        }
    }

    /**
     * 设置选中哪个item
     *
     * @param position
     */
    public void setOnItemClick(int position) {
        // Selects without animation only when this position's views are already in beans and it is
        // not the current tab. Anything else, including the current tab, is stored in
        // readyPosition.
        if (beans.size() >= position + 1 && position != lastClickPosition) {
            BottomViewBean bottomViewBean = beans.get(position);
            bottomViewBean.getTv().setScaleX(1.2f);
            bottomViewBean.getTv().setScaleY(1.2f);
            bottomViewBean.getTv().setTextColor(seleCo);
            // Tab 0 shows the app name only while it is selected. Otherwise it shows a fixed
            // label.
            if (position == 0) {
                beans.get(0).getTv().setText(Constant.getAppName());
            } else {
                beans.get(0).getTv().setText("首页");
            }
            bottomViewBean.getItemimg().setImageResource(imgSeRes[position]);
            // Places the icon directly at its raised spot with no animation. The lift is 0.6% of
            // screen height, e.g. 1920 px gives about 11.5 px.
            bottomViewBean.getItemImgRe().setY(bottomViewBean.getItemimg().getY() - screenHeight * 0.006f);

            readyPosition = -1;
            lastClickPosition = position;
        } else {
            // 视图尚未绑定，等绑定后再选中
            readyPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // The tab count is fixed and must match the length of the resource arrays.
        return 5;
    }

    /**
     * 点击以后导航栏下拉，变回原形
     *
     * @param position
     */
    public void startAnim(int position) {
        // Deselects the previous tab only when one exists and differs from the new one.
        if (lastClickPosition != -1 && lastClickPosition != position) {
            //先把状态变成没选中
            shrinView(beans.get(lastClickPosition).getTv());
            fallView(beans.get(lastClickPosition).getItemimg(), beans.get(lastClickPosition).getItemImgRe(), lastClickPosition);
            beans.get(lastClickPosition).getMainre().setBackgroundColor(activity.getResources().getColor(R.color.trans));
        }

        // Selecting the same tab again leaves the state unchanged. The tab 0 label below is still
        // refreshed.
        if (position != lastClickPosition) {
            //放大选中
            scaleView(beans.get(position).getTv(), position);
            transView(beans.get(position).getItemimg(), beans.get(position).getItemImgRe(), position);
            lastClickPosition = position;
        }

        if (position == 0) {
            beans.get(0).getTv().setText(Constant.getAppName());
        } else {
            beans.get(0).getTv().setText("首页");
        }
    }

    private void scaleView(TextView view, int position) {
        view.setTextColor(seleCo);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animx = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f).setDuration(animDura);
        ObjectAnimator animy = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f).setDuration(animDura);
        set.playTogether(animx, animy);
        set.start();
    }

    private void shrinView(TextView view) {
        view.setTextColor(activity.getResources().getColor(R.color.base_tecontent));
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animx = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1f).setDuration(animDura);
        ObjectAnimator animy = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1f).setDuration(animDura);
        set.playTogether(animx, animy);
        set.start();
    }

    /**
     * 移动view位置
     *
     * @param view
     * @param relativeLayout
     * @param position
     */
    private void transView(final ImageView view, RelativeLayout relativeLayout, int position) {
        view.setImageResource(imgSeRes[position]);
        // Raises the icon container by 0.6% of screen height over animDura (300 ms). fallView
        // reverses exactly this offset.
        ObjectAnimator  animatory = ObjectAnimator.ofFloat(relativeLayout, "translationY", 0, -screenHeight * 0.006f);
        animatory.setDuration(animDura);
        animatory.start();
        animatory.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
    }

    /**
     * 恢复view位置
     *
     * @param view
     * @param relativeLayout
     * @param position
     */
    private void fallView(ImageView view, RelativeLayout relativeLayout, int position) {
        view.setImageResource(imgUnseRes[position]);
        // Always starts from the raised offset used in transView and returns to 0.
        ObjectAnimator animatory = ObjectAnimator.ofFloat(relativeLayout, "translationY", -screenHeight * 0.006f, 0);
        animatory.setDuration(animDura);
        animatory.start();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private MyTextView main_navi_item_tv;
        private MyTextView main_navi_item_tips;// 小提示
        public ImageView main_navi_item_img;
        public RelativeLayout main_navi_rl;
        private RelativeLayout main_navi_item_img_re;

        public ViewHolder(View itemView) {
            super(itemView);
            main_navi_rl = itemView.findViewById(R.id.main_navi_rl);
            main_navi_item_img = itemView.findViewById(R.id.main_navi_item_img);
            main_navi_item_tv = itemView.findViewById(R.id.main_navi_item_tv);
            main_navi_item_tips = itemView.findViewById(R.id.main_navi_item_tips);
            main_navi_item_img_re = itemView.findViewById(R.id.main_navi_item_img_re);
        }
    }
}
