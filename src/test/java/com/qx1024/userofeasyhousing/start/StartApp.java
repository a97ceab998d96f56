/*
 * Walks through the app as a script rather than checking it. It publishes the BackendServer
 * address before building anything, builds the launcher activity from the package's launch intent,
 * then runs a fixed loop. Each pass answers what the current screen waits on, runs the services it
 * asked for, advances the main looper, and follows the next activity it started. Each screen and
 * dialog goes through show(). Two fields carry state across passes: the picture counter and the
 * permission request already answered.
 */
package com.qx1024.userofeasyhousing.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part, not a test of the app (the plain test run leaves it out). It starts the
 * local backend replacement, points the app at it (qx.server), launches the manifest's launcher with the
 * manifest's application under Robolectric, lets its timers run, and prints each screen it reaches (its
 * activity and visible texts), saving a PNG of each under target/screens/. On a first launch it answers
 * as a user would: it agrees to the tips, declines the phone permission, and taps the last slide.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Incremented before use, so the first picture is 01; screens and dialogs share it, so the
     * files sort in the order they were shown.
     */
    private int shots;
    /**
     * getLastRequestedPermission keeps returning the same request, so without this record the same
     * prompt would be declined again on every pass.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        // Must happen before the first activity is built, so that the app's first network call
        // already goes to the local server.
        System.setProperty(BackendServer.PROPERTY, BackendServer.start());
        System.out.println("backend replacement at " + BackendServer.host());
        Application app = RuntimeEnvironment.getApplication();
        // Follows whatever activity the manifest marks as launcher instead of naming a class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        show(screen, null);
        // A fixed 30 passes; the script stops after them even if the app is still moving between
        // screens.
        for (int step = 0; step < 30; step++) {
            answerAsAUser(screen);
            runServices(screen);
            // idleFor moves the looper clock 500 ms forward so delayed posts such as splash timers
            // fire. The real sleep lets background threads post their results, and the second idle
            // runs what they posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Intents without a component, such as implicit ones, can't be built as an activity
            // class, so they are skipped until an explicit one or none is left.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                // Runs what the new screen posted during setup before it is printed and drawn.
                shadowOf(Looper.getMainLooper()).idle();
                show(screen, null);
            }
        }
        BackendServer.stop();
    }

    /** The tips dialog, the permission prompt and the intro slides wait for a user. */
    private void answerAsAUser(Activity screen) {
        // The tips dialog is looked up by the tag TIPS, and only on FragmentActivity screens;
        // other screens go straight to the permission check.
        if (screen instanceof FragmentActivity) {
            Fragment tips = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("TIPS");
            if (tips instanceof DialogFragment && ((DialogFragment) tips).getDialog().isShowing()) {
                // Captured before the click, because agreeing closes the dialog and show() needs
                // its window.
                Dialog dialog = ((DialogFragment) tips).getDialog();
                show(screen, dialog);
                System.out.println("-> agree");
                dialog.findViewById(R.id.btn_ok).performClick();
            }
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            System.out.println("-> decline " + String.join(", ", asked.requestedPermissions));
            // One DENIED entry per requested permission, so the array matches what
            // onRequestPermissionsResult receives.
            int[] results = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        ViewPager slides = screen.findViewById(R.id.comming_slide_vp);
        if (slides != null && slides.getAdapter() != null) {
            // Moves one slide per pass without animation and saves each; only on the last slide
            // does it tap that slide's picture. With 3 slides, the passes go to 1, then to 2, then
            // tap.
            int last = slides.getAdapter().getCount() - 1;
            if (slides.getCurrentItem() < last) {
                slides.setCurrentItem(slides.getCurrentItem() + 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                show(screen, null);
            } else {
                System.out.println("-> tap the last slide");
                // Takes the pager's last child as the view of the last slide.
                slides.getChildAt(slides.getChildCount() - 1).findViewById(R.id.comming_slide_img).performClick();
            }
        }
    }

    /**
     * Robolectric only records started services, so each one is created here and given one start
     * command, or the app's services would never run.
     */
    private void runServices(Activity screen) throws ClassNotFoundException {
        Intent service;
        while ((service = shadowOf(screen).getNextStartedService()) != null) {
            System.out.println("service " + service.getComponent().getShortClassName());
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
        }
    }

    private void show(Activity screen, Dialog dialog) {
        // A dialog has its own window, so its decor view is drawn instead of the activity's.
        View root = dialog != null ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        String name = screen.getClass().getSimpleName() + (dialog != null ? " (dialog)" : "");
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ": " + texts);
        try {
            File dir = new File("target/screens");
            dir.mkdirs();
            // A view never laid out has size 0, and createBitmap rejects a zero size, so each side
            // is at least 1 px.
            int w = Math.max(root.getWidth(), 1);
            int h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            root.draw(new Canvas(bitmap));
            // For example, the third picture, a dialog over an activity named A, is saved as
            // 03-A-dialog.png.
            File file = new File(dir, String.format("%02d-%s.png", ++shots, name.replace(" (dialog)", "-dialog")));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + file);
        } catch (IOException e) {
            System.out.println("   no picture: " + e);
        }
    }

    /**
     * Depth-first walk that appends the text of each visible TextView followed by " | ", with
     * newlines turned into spaces so a screen prints on one line. The visibility check comes
     * first, so a hidden group hides its whole subtree.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
