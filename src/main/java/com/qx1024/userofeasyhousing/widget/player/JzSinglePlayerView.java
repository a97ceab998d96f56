/*
 * Plays one topic's video in list mode on the Jzvd player, with a cover image and a pause
 * indicator laid over the video surface. prepare stores the TopicBean, and start turns its video
 * URL into a proxy URL, sets up a looping data source, loads the cover and starts playback.
 * pausePlay and resumePlay drive JZMediaManager directly and share the forcePause flag, which
 * onStatePlaying checks so that playback starting after a pause request is paused again. Jzvd
 * state callbacks are passed on to optional loading, completion, click and start listeners, and
 * the changeUiTo methods change only the cover's visibility.
 */
package com.qx1024.userofeasyhousing.widget.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdBackFlag;
import cn.jzvd.JzvdMgr;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.application.QxApplication;
import com.qx1024.userofeasyhousing.bean.TopicBean;

public class JzSinglePlayerView extends Jzvd {

    /**
     * Static, so every instance shares it; it starts at 70 and is overwritten with the percentage
     * the battery receiver computes.
     */
    public static int LAST_GET_BATTERYLEVEL_PERCENT = 70;

    /**
     * Stored by prepare and read by start, which does nothing while it is null; onStateError also
     * hands it to the loading listener.
     */
    private TopicBean topicBean;
    private VideoLoadingListener loadingListener;
    /**
     * Toggle used by onProgress so that stalled progress alternates between load-start and
     * load-end reports instead of repeating load-start.
     */
    private boolean localDes;
    private CompletionListener completionListener;
    private OnClickListener onClickListener;
    private OnStartListener onStartListener;
    /**
     * Read when playback auto-completes: true restarts the video, false shows the complete UI with
     * the cover.
     */
    private boolean cyclePlay = true;
    /**
     * When false, taps on the surface no longer pause or resume, though the click listener is
     * still notified.
     */
    private boolean isAblePause = true;
    /**
     * 强制暂停 不播放
     */
    private boolean forcePause = false;

    public void setCyclePlay(boolean cyclePlay) {
        this.cyclePlay = cyclePlay;
    }

    public JzSinglePlayerView(Context context) {
        super(context);
    }

    public JzSinglePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private VideoCoverAnimView aliplayer_cover;
    private VideoPauseAnimView aliplayer_pauseview;

    @Override
    public void init(Context context) {
        super.init(context);
        aliplayer_cover = (VideoCoverAnimView) findViewById(R.id.aliplayer_cover);
        aliplayer_pauseview = (VideoPauseAnimView) findViewById(R.id.aliplayer_pauseview);
        // Sends surface taps to onClick here, where they switch between pause and resume.
        findViewById(R.id.surface_container).setOnClickListener(this);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
        } else if (currentScreen == SCREEN_WINDOW_NORMAL) {
        } else if (currentScreen == SCREEN_WINDOW_LIST) {
        } else if (currentScreen == SCREEN_WINDOW_TINY) {
            // Only the tiny-window mode hides the cover at setup; setAllControlsVisiblity reads
            // just its fifth argument.
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
        if (JzvdBackFlag.take(this)) {
            JzvdMgr.setFirstFloor(this);
            backPress();
        }
    }

    public void prepare(TopicBean topicBean) {
        this.topicBean = topicBean;
    }

    /**
     * 播放视频
     */
    public void start() {
        if (topicBean != null) {
            String videoPath = topicBean.getVideoUrl();
            // Playback uses the URL that the application's proxy returns for the topic's video
            // URL, not the raw URL.
            String ps_url = QxApplication.getProxy(getApplicationContext()).getProxyUrl(videoPath);


            JZDataSource jzDataSource = new JZDataSource(ps_url, "");
            // Looping is set on the data source; separately, cyclePlay restarts the video when
            // auto-completion is reported.
            jzDataSource.looping = true;


            setUp(jzDataSource, SCREEN_WINDOW_LIST);
            // The cover is loaded and shown before startVideo so it covers the surface while the
            // video prepares; onStatePlaying hides it later through changeUiToPlayingClear.
            initCover(topicBean.getCover());


            startVideo();
            aliplayer_pauseview.resume();
        }
    }

    /**
     * Any state other than playing or paused is left as it is.
     */
    public void changeItemPause() {
        if (this != null) {
            if (this.currentState == CURRENT_STATE_PLAYING) {
                pausePlay();
            } else if (this.currentState == CURRENT_STATE_PAUSE) {
                resumePlay();
            }
        }
    }

    public void reset() {
        // Clears the manual seek position and rewinds the media to 0 before all videos are
        // released.
        seekToManulPosition = 0;
        pausePlay();
        JZMediaManager.seekTo(0);
        releaseAllVideos();
        aliplayer_cover.setVisiableOn();
        aliplayer_pauseview.resume();
        // Must stay after pausePlay, which sets forcePause to true; without this line the next
        // playback would be paused again as soon as onStatePlaying runs.
        forcePause = false;
    }


    /**
     * 暂停
     */
    public void pausePlay() {
        // The media is paused only while playing, but forcePause is set in every case, so playback
        // that reaches the playing state later is paused again by onStatePlaying.
        if (this.currentState == CURRENT_STATE_PLAYING) {
            onEvent(3);
            Log.d("JZVD", "pauseVideo [" + this.hashCode() + "] ");
            JZMediaManager.pause();
            aliplayer_pauseview.pause();
            onStatePause();
        }
        forcePause = true;

    }

    /**
     * 暂停
     */
    public void pausePlay(boolean showPauseIcon) {
        // Same as pausePlay, except that the pause indicator animation runs only when
        // showPauseIcon is true.
        if (this.currentState == CURRENT_STATE_PLAYING) {
            onEvent(3);
            Log.d("JZVD", "pauseVideo [" + this.hashCode() + "] ");
            JZMediaManager.pause();
            if (showPauseIcon == true)
                aliplayer_pauseview.pause();
            onStatePause();
        }
        forcePause = true;

    }

    public void resumePlay() {
        // Cleared before anything else so that the onStatePlaying call below does not pause again
        // through the forcePause check.
        forcePause = false;
        if (this.currentState == CURRENT_STATE_PAUSE) {
            onEvent(4);
            JZMediaManager.start();
            onStatePlaying();
            aliplayer_pauseview.resume();
        } else if (this.currentState == 7 || this.currentState == -1) {
            reset();
            start();
        }
    }


    public void setLoadingListener(VideoLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * 设置封面
     *
     * @param coverPhotoUrl 封面图地址
     */
    public void initCover(final String coverPhotoUrl) {
        // Glide loads the cover asynchronously through submit; on success the drawable goes into
        // the cover view and a PhotoViewAttacher is attached with zoom turned off. Both callbacks
        // return false, which leaves Glide's own handling in place, and any exception thrown while
        // building the request is swallowed.
        try {
            Glide.with(getContext()).asDrawable()
                    .load(coverPhotoUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            aliplayer_cover.setImageDrawable(resource);
                            PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(aliplayer_cover);
                            photoViewAttacher.setZoomable(false);
                            return false;
                        }
                    }).submit();
        } catch (Exception ex) {
        }
        // Runs right after the request is queued, so the cover view is made visible whether or not
        // the image has loaded yet.
        aliplayer_cover.setVisiableOn();
    }

    public void setAblePause(boolean ableStart) {
        this.isAblePause = ableStart;
    }

    public void releaseCover() {
        // Replaces the cover image with a plain colour resource.
        aliplayer_cover.setImageResource(R.color.page_goldblack);
    }

    @Override
    public int getLayoutId() {
        // The layout must contain aliplayer_cover, aliplayer_pauseview and surface_container,
        // which init looks up.
        return R.layout.jzplayer_layout_std;
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        changeUiToNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        changeUiToPreparing();
    }


    private int lastProgress;

    @Override
    public void changeUrl(int urlMapIndex, long seekToInAdvance) {
        super.changeUrl(urlMapIndex, seekToInAdvance);

    }

    @Override
    public void changeUrl(JZDataSource jzDataSource, long seekToInAdvance) {
        super.changeUrl(jzDataSource, seekToInAdvance);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // With progress stuck at 40 over repeated calls, the first repeat reports onLoadStart and
        // sets localDes, the next reports onLoadEnd and clears it, and the two keep alternating;
        // any change in progress reports onLoadEnd and clears the flag.
        if (lastProgress != progress || localDes) {
            localDes = false;
            if (loadingListener != null)
                loadingListener.onLoadEnd();
        } else {
            if (loadingListener != null) {
                loadingListener.onLoadStart();
            }
            localDes = true;
        }

        lastProgress = progress;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // A pause requested before playback began takes effect here; pausePlay is posted rather
        // than called directly so it runs after this callback and the superclass state update have
        // finished.
        if (forcePause) {
            post(new Runnable() {
                @Override
                public void run() {
                    pausePlay();
                }
            });
        } else {
            changeUiToPlayingClear();
        }
        // The loading-end and start listeners fire on every entry to the playing state, including
        // one that is about to be paused again.
        if (loadingListener != null) {
            loadingListener.onLoadEnd();
        }
        if (onStartListener != null) {
            onStartListener.onStart();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        changeUiToPauseShow();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (loadingListener != null)
            loadingListener.onLoadError(topicBean);
        if (completionListener != null)
            completionListener.onErrorCompletion();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // The completion listener is told first; the restart or the complete UI follows.
        if (completionListener != null)
            completionListener.onAutoStateCompletion();
        if (cyclePlay)
            startVideo();
        else
            changeUiToComplete();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    /**
     * The superclass handles the click first. Surface taps switch between pause and resume only
     * when isAblePause is true, but the custom click listener is told of every surface tap.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.surface_container:
                if (isAblePause) {
                    if (this.currentState == CURRENT_STATE_PLAYING) {
                        pausePlay();
                    } else if (this.currentState == CURRENT_STATE_PAUSE) {
                        resumePlay();
                    }
                }
                if (onClickListener != null)
                    onClickListener.onclick();
                break;
        }
    }

    /**
     * 设置控制器显示或者隐藏，实际只按thumbImg设置封面图的显示状态
     */
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        // Only thumbImg is applied, to the cover view; the other arguments have no effect.
        aliplayer_cover.setVisibility(thumbImg);
    }

    /**
     * The changeUiTo methods differ only in the cover visibility they pass: visible for normal,
     * preparing, complete and error, hidden for playing and pause. Screen modes without a case
     * leave the cover unchanged.
     */
    public void changeUiToNormal() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, INVISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    public void changeUiToPreparing() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                        VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    public void changeUiToPlayingClear() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    public void changeUiToPauseShow() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE,
                        INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    public void changeUiToComplete() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    public void changeUiToError() {
        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE,
                        INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                break;
        }
    }

    /**
     * onLoadStart and onLoadEnd come from onProgress and onStatePlaying; onLoadError comes from
     * onStateError with the current topic.
     */
    public interface VideoLoadingListener {
        void onLoadStart();

        void onLoadError(TopicBean topicBean);

        void onLoadEnd();
    }

    /**
     * onAutoStateCompletion is called from onStateAutoComplete and onErrorCompletion from
     * onStateError.
     */
    public interface CompletionListener {
        void onCompletion();

        void onAutoStateCompletion();

        void onErrorCompletion();
    }

    public CompletionListener getCompletionListener() {
        return completionListener;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public interface OnClickListener {
        void onclick();
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * The parameter is the nested single-method interface, not View.OnClickListener, so this
     * overloads the View setter rather than replacing it.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * onStart fires from onStatePlaying each time playback enters the playing state.
     */
    public interface OnStartListener {
        void onStart();
    }

    public OnStartListener getOnStartListener() {
        return onStartListener;
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        this.onStartListener = onStartListener;
    }

    private BroadcastReceiver battertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // 获得当前电量
                int level = intent.getIntExtra("level", 0);
                // 获得手机总电量
                int scale = intent.getIntExtra("scale", 100);
                // 得到手机的当前电量
                int batteryInfo = (level * 100) / scale;

                LAST_GET_BATTERYLEVEL_PERCENT = batteryInfo;
                // The receiver unregisters itself after the first battery update, so it records a
                // single reading.
                try {
                    getContext().unregisterReceiver(battertReceiver);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

}
