/*
 * Plays one video full screen, using the "videoUrl" and "videoCover" intent extras. A loading view
 * is driven by the player's load callbacks, and the player follows the activity's pause, resume
 * and destroy lifecycle. Tapping the back icon closes the screen.
 */
package com.qx1024.userofeasyhousing.activity.tools;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.bean.TopicBean;
import com.qx1024.userofeasyhousing.widget.player.JzSinglePlayerView;
import com.qx1024.userofeasyhousing.widget.player.VideoLoadProgressView;

public class JzVideoPlayActivity extends BaseActivity{

    private ImageView iv_back;
    private JzSinglePlayerView jzsingle_view_player;
    private VideoLoadProgressView aliplayer_view_loadview;

    private String videoId;
    private String videoUrl;
    private String videoCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which Android enforces by
        // throwing if it is called afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_jz_video_play);
        initView();
        initData();
    }

    private void initView(){
        jzsingle_view_player = (JzSinglePlayerView)findViewById(R.id.jzsingle_view_player);
        aliplayer_view_loadview = (VideoLoadProgressView)findViewById(R.id.aliplayer_view_loadview);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    private void initData(){
        videoId = getIntent().getStringExtra("videoId");
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoCover = getIntent().getStringExtra("videoCover");

        jzsingle_view_player.setAblePause(true);
        // Any earlier cover is released before the new cover is set, and the source is prepared
        // before start() is called further down.
        jzsingle_view_player.releaseCover();
        jzsingle_view_player.initCover(videoCover);
        jzsingle_view_player.prepare(new TopicBean(videoUrl,videoCover));
        jzsingle_view_player.setLoadingListener(new JzSinglePlayerView.VideoLoadingListener() {
            @Override
            public void onLoadStart() {
                aliplayer_view_loadview.startLoading();
                // The loading view is made visible again on each new load, because stopLoading
                // alone is not followed by a visibility change here.
                aliplayer_view_loadview.setVisiable();
            }

            @Override
            public void onLoadEnd() {
                aliplayer_view_loadview.stopLoading();
            }

            @Override
            public void onLoadError(TopicBean topicBean) {
                aliplayer_view_loadview.stopLoading();
            }
        });
        // The spinner starts before start(), so it is showing before the first load callback
        // arrives.
        aliplayer_view_loadview.startLoading();
        jzsingle_view_player.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing with the activity stops playback in the background, and onResume picks it up
        // again.
        jzsingle_view_player.pausePlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        jzsingle_view_player.resumePlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released when the activity is destroyed.
        jzsingle_view_player.release();
    }
}
