/*
 * Plays a video in JzVideoPlayActivity under Robolectric's media shadows. The clip is registered
 * with ShadowMediaPlayer, a surface is handed to the player's texture view, and the player is
 * driven to playing. Taps on the surface, and the activity's pause and resume, must then switch
 * between pause and playing. Finally, the back button must finish the screen.
 */
package com.qx1024.userofeasyhousing.activity.tools;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.widget.player.JzSinglePlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JzVideoPlayJobsTest extends AppTestBase {

    /**
     * Reaches the MediaPlayer held by the shared JZMediaManager instance. The cast holds only
     * while JZMediaSystem is the media interface, and the field can be null before playback is
     * prepared, hence the null check in the wait below.
     */
    private static MediaPlayer media() {
        return ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
    }

    @Test
    public void aBannerVideoPlaysPausesOnATapAndWithTheScreen() {
        String url = "http://127.0.0.1:1/video/intro.mp4";
        // the device's media engine knows the clip: 30 s, ready at once
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ActivityController<JzVideoPlayActivity> screen = Robolectric.buildActivity(JzVideoPlayActivity.class,
                new Intent().putExtra("videoUrl", url).putExtra("videoCover", "")).setup();
        JzSinglePlayerView player = screen.get().findViewById(R.id.jzsingle_view_player);
        View loader = screen.get().findViewById(R.id.aliplayer_view_loadview);
        assertEquals(View.VISIBLE, loader.getVisibility());
        // the display hands the player its surface, as a device's renderer does once the view is drawn
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // Polls until the shadow player reaches STARTED; only after that is the rendering-start
        // info sent, which moves the player view to playing.
        waitFor("the clip started", () -> media() != null && shadowOf(media()).getState() == ShadowMediaPlayer.State.STARTED);
        shadowOf(media()).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);   // its first frame drawn
        waitFor("playing", () -> player.currentState == Jzvd.CURRENT_STATE_PLAYING);

        // Each tap on the surface container flips the state, and the state is checked straight
        // after each click.
        player.findViewById(R.id.surface_container).performClick();
        assertEquals(Jzvd.CURRENT_STATE_PAUSE, player.currentState);
        player.findViewById(R.id.surface_container).performClick();
        assertEquals(Jzvd.CURRENT_STATE_PLAYING, player.currentState);

        screen.pause();
        assertEquals(Jzvd.CURRENT_STATE_PAUSE, player.currentState);
        // Resuming must return the player to playing, just as pausing the activity moved it to
        // pause.
        screen.resume();
        assertEquals(Jzvd.CURRENT_STATE_PLAYING, player.currentState);
        screen.get().findViewById(R.id.iv_back).performClick();
        assertTrue(screen.get().isFinishing());
    }
}
