/*
 * Tests photo picking as two callers use it: ReportHusDemageActivity and the fragments of
 * AddHouseActivity. Both go through FullSelectActivity in gallery or camera mode and
 * PreviewActivity. Before each test, TestMediaStore installs a media index holding three photos of
 * known sizes. Robolectric only records started activities, so helpers take the intent a caller
 * started for a result, build that screen by hand, and hand its result back with receiveResult.
 * The photos a caller ends up with are read by reflection from its private datas field.
 */
package org.devio.takephoto.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.ReportHusDemageActivity;
import com.qx1024.userofeasyhousing.activity.pic.DragPhotoActivityV2;
import com.qx1024.userofeasyhousing.bean.ImageBean;
import com.qx1024.userofeasyhousing.bean.SymtemConfig;
import com.qx1024.userofeasyhousing.fragment.addhus.AddHusCardFragment;
import com.qx1024.userofeasyhousing.fragment.addhus.AddHusMsgFragment;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.widget.add.AddHusCardItemView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking photos from the gallery, previewing them and shooting one, as the lock-fault report
 * (an activity) and the house papers page (a fragment) start them; the picked files come back
 * compressed to the callers' bounds.
 */
public class PhotoJobsTest extends AppTestBase {
    /**
     * The tap target that toggles an item's selection; it lives in the photo library's resources.
     */
    private static final int ID = org.devio.takephoto.R.id.pic_item_select_re;

    @Before
    public void photos() throws Exception {
        // Must run before any screen is built. The tests rely on the gallery listing these photos
        // as big, small and plan at positions 0, 1 and 2.
        TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        TestMediaStore.addPhoto(new File(root, "DCIM/Camera/big.jpg"), 2400, 1600, 300);
        TestMediaStore.addPhoto(new File(root, "DCIM/Camera/small.jpg"), 200, 100, 200);
        TestMediaStore.addPhoto(new File(root, "Download/plan.jpg"), 300, 300, 100);
    }

    private static void grant(String... permissions) {
        // Granting through the application shadow lets permission checks pass without a prompt;
        // tests about the prompt grant only when they answer it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The lock-fault report screen as the house page opens it. */
    private static ReportHusDemageActivity reportScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportHusDemageActivity.class);
        intent.putExtra("houseId", 1);
        intent.putExtra("startType", 10);
        return Robolectric.buildActivity(ReportHusDemageActivity.class, intent).setup().get();
    }

    /** Taps the report's add cell and a choice of the picture dialog (tv_album or tv_camera). */
    private static ShadowActivity.IntentForResult add(ReportHusDemageActivity report, int choice) {
        GridView grid = report.findViewById(R.id.hus_demage_grid);
        // Waits until every adapter item has a view, so the last child is the add cell.
        waitFor("the grid", () -> grid.getChildCount() == grid.getAdapter().getCount());
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.dyna_img_item_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // Callers grant storage first; otherwise the activity started for a result may be the
        // permission prompt, as answer() shows.
        return shadowOf(report).getNextStartedActivityForResult();
    }

    private static FullSelectActivity gallery(Intent intent) {
        FullSelectActivity gallery = Robolectric.buildActivity(FullSelectActivity.class, intent).setup().get();
        RecyclerView items = gallery.findViewById(org.devio.takephoto.R.id.full_gallery_recy);
        // Items load asynchronously. The wait needs every item laid out and at least one, so that
        // an empty gallery doesn't pass immediately.
        waitFor("the photos", () -> items.getChildCount() == items.getAdapter().getItemCount() && items.getChildCount() > 0);
        return gallery;
    }

    private static View item(Activity gallery, int position) {
        // Uses the child index as the position, which matches because gallery() waited until every
        // item had a view.
        return ((RecyclerView) gallery.findViewById(org.devio.takephoto.R.id.full_gallery_recy)).getChildAt(position);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    /** The pictures a screen's photo grid shows. */
    private static List<ImageBean> chosen(Object screen) {
        try {
            // getDeclaredField only sees fields the screen's own class declares, so datas must be
            // declared there and not inherited.
            Field field = screen.getClass().getDeclaredField("datas");
            field.setAccessible(true);
            return (List<ImageBean>) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the photos at the positions (newest first) into the report and waits for them. */
    private static void pick(ReportHusDemageActivity report, int... positions) {
        // Counted first, so the wait ends when new photos arrive whatever was there before.
        int before = chosen(report).size();
        ShadowActivity.IntentForResult started = add(report, R.id.tv_album);
        FullSelectActivity gallery = gallery(started.intent);
        for (int position : positions) {
            item(gallery, position).findViewById(ID).performClick();
        }
        gallery.findViewById(org.devio.takephoto.R.id.select_top_done).performClick();
        // The report processes the returned files after this call, hence the wait below.
        shadowOf(report).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        waitFor("the picked photos", () -> chosen(report).size() > before);
    }

    private static int[] size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so the width and height come back without decoding any pixels.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    @Test
    public void picksPhotosFromTheGalleryCompressedToTheBounds() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportHusDemageActivity report = reportScreen();
        ShadowActivity.IntentForResult started = add(report, R.id.tv_album);
        // A new report allows up to 3 photos.
        assertEquals(3, started.intent.getIntExtra("limit", 0));
        FullSelectActivity gallery = gallery(started.intent);
        assertEquals("全部文件", text(gallery, org.devio.takephoto.R.id.full_sel_dir));
        item(gallery, 0).findViewById(ID).performClick();
        item(gallery, 2).findViewById(ID).performClick();
        assertEquals("完成(2/3)", text(gallery, org.devio.takephoto.R.id.select_top_done));
        gallery.findViewById(org.devio.takephoto.R.id.select_top_done).performClick();
        shadowOf(report).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        GridView grid = report.findViewById(R.id.hus_demage_grid);
        // Two photos plus the add cell make 3 grid items.
        waitFor("the picked photos", () -> grid.getAdapter().getCount() == 3);
        // the big photo comes back as a new file within 259715 bytes and 1480 px; the small one,
        // already within both, as it is
        String big = chosen(report).get(0).getImgsrc();
        assertTrue(new File(big).length() <= 259715);
        assertEquals(1480, size(big)[0]);
        // The source file is untouched and still over the bound; compression wrote a new file.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/big.jpg").length() > 259715);
        // The second pick was position 2, Download/plan.jpg, which comes back at its own path.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/plan.jpg").getPath(), chosen(report).get(1).getImgsrc());
    }

    @Test
    public void theFolderSheetNarrowsTheGalleryToOneFolder() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FullSelectActivity gallery = gallery(add(reportScreen(), R.id.tv_album).intent);
        gallery.findViewById(org.devio.takephoto.R.id.full_sel_dir_re).performClick();
        RecyclerView folders = gallery.findViewById(org.devio.takephoto.R.id.club_sel_view_recycler);
        // Three rows: the all-photos entry and one per folder.
        waitFor("the folders", () -> folders.getChildCount() == 3);
        assertEquals("全部文件 | 3 | Camera | 2张 | Download | 1张 | ", texts(folders));

        // Row 2 is Download, which holds only plan.jpg, so one item remains.
        folders.getChildAt(2).performClick();
        RecyclerView items = gallery.findViewById(org.devio.takephoto.R.id.full_gallery_recy);
        waitFor("the folder's photos", () -> items.getChildCount() == 1);
        assertEquals("Download", text(gallery, org.devio.takephoto.R.id.full_sel_dir));
    }

    @Test
    public void aSecondPickIsLimitedToTheFreeSlots() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportHusDemageActivity report = reportScreen();
        // Two photos taken first leave one of the three slots, so the next gallery gets limit 1.
        pick(report, 0, 1);

        ShadowActivity.IntentForResult started = add(report, R.id.tv_album);
        assertEquals(1, started.intent.getIntExtra("limit", 0));
        FullSelectActivity gallery = gallery(started.intent);
        item(gallery, 2).findViewById(ID).performClick();
        // Position 2 filled the only free slot, so this tap is refused with a toast and the count
        // stays at 1/1.
        item(gallery, 0).findViewById(ID).performClick();
        assertEquals("所选数量已达最大限制", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", text(gallery, org.devio.takephoto.R.id.select_top_done));
    }

    @Test
    public void aPhotoIsPreviewedAndChosenThere() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportHusDemageActivity report = reportScreen();
        ShadowActivity.IntentForResult started = add(report, R.id.tv_album);
        FullSelectActivity gallery = gallery(started.intent);
        // Tapping the item itself, not its select mark, opens the preview; "2/3" is position 1 of
        // three.
        item(gallery, 1).performClick();

        ShadowActivity.IntentForResult shown = shadowOf(gallery).getNextStartedActivityForResult();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shown.intent).setup().get();
        assertEquals("2/3", text(preview, org.devio.takephoto.R.id.preview_sel_title));
        preview.findViewById(org.devio.takephoto.R.id.preview_bot_select).performClick();
        // Selecting in the preview updates the gallery's count at once, before any result returns.
        assertEquals("完成(1/3)", text(gallery, org.devio.takephoto.R.id.select_top_done));
        preview.findViewById(org.devio.takephoto.R.id.preview_top_done).performClick();

        shadowOf(gallery).receiveResult(shown.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // Returning from the preview with done also finishes the gallery, so its result intent is
        // ready to pass on to the report.
        assertTrue(gallery.isFinishing());
        shadowOf(report).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        waitFor("the previewed photo", () -> chosen(report).size() == 1);
        // Position 1 is small.jpg, within both bounds, so it comes back under its own name.
        assertTrue(chosen(report).get(0).getImgsrc().endsWith("Camera/small.jpg"));
    }

    /** The camera screen a pick from the camera starts, and the camera it starts in turn. */
    private static FullSelectActivity camera(ShadowActivity.IntentForResult started) {
        FullSelectActivity camera = Robolectric.buildActivity(FullSelectActivity.class, started.intent).setup().get();
        // Building the camera-mode screen starts the capture intent at once; peek leaves it queued
        // for close() to take.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).peekNextStartedActivityForResult().intent.getAction());
        return camera;
    }

    /** The camera closes (having shot a picture into its output or not), and its screen with it. */
    private static void close(ReportHusDemageActivity report, ShadowActivity.IntentForResult started, FullSelectActivity camera,
                              int result) {
        // The capture's result goes to the camera screen, which sets its own result; that code and
        // intent are what the report receives.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, result, null);
        shadowOf(report).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void aPhotoIsShotWithTheCameraAndACancelAddsNothing() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportHusDemageActivity report = reportScreen();
        ShadowActivity.IntentForResult started = add(report, R.id.tv_camera);
        close(report, started, camera(started), Activity.RESULT_CANCELED);
        // Runs what the cancel posted before checking that nothing was added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, chosen(report).size());

        started = add(report, R.id.tv_camera);
        FullSelectActivity camera = camera(started);
        Uri output = shadowOf(camera).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 1600×1200 picture into the Uri the capture intent named, as a camera would,
        // before the result arrives.
        TestMediaStore.shoot(output, 1600, 1200);
        close(report, started, camera, Activity.RESULT_OK);
        waitFor("the shot", () -> chosen(report).size() == 1);
        // 1600 px exceeds the 1480 px bound, so the shot comes back scaled to 1480.
        assertEquals(1480, size(chosen(report).get(0).getImgsrc())[0]);
    }

    /** The user's answer in the system's permission prompt, as the system hands it back. */
    private static void answer(Activity screen, String[] permissions, int result) {
        // Here a permission request shows up as an implicit activity started for a result; the
        // null component tells it apart from the gallery.
        Intent prompt = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertNull(prompt.getComponent());
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        // The extras use the names under which the system prompt returns permissions and results;
        // Activity turns them into onRequestPermissionsResult.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, answer);
    }

    @Test
    public void theReportAsksForStorageFirstThenOpensTheGallery() {
        ReportHusDemageActivity report = reportScreen();
        GridView grid = report.findViewById(R.id.hus_demage_grid);
        // Only the add cell: nothing has been picked yet.
        waitFor("the grid", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.dyna_img_item_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        // Without storage granted, the album choice first opens another dialog; confirming it
        // raises the prompt that answer() takes.
        ShadowDialog.getLatestDialog().findViewById(R.id.perdia_sure).performClick();

        // storage is one group: the user's yes grants reading and writing
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(report, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(3, started.intent.getIntExtra("limit", 0));
        // Exactly one gallery is started after the answer; a second start would show up here.
        assertNull(shadowOf(report).getNextStartedActivityForResult());
        FullSelectActivity gallery = gallery(started.intent);
        item(gallery, 0).findViewById(ID).performClick();
        gallery.findViewById(org.devio.takephoto.R.id.select_top_done).performClick();
        shadowOf(report).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        waitFor("the picked photo", () -> chosen(report).size() == 1);
        // Position 0 is big.jpg, so a compressed copy within the bound is expected.
        assertTrue(new File(chosen(report).get(0).getImgsrc()).length() <= 259715);
    }

    @Test
    public void thePapersPageWaitsForStorageThenPicksIntoTheTappedSlot() {
        AddHouseActivity house = Robolectric.buildActivity(AddHouseActivity.class).setup().get();
        AddHusCardFragment papers = page(house, AddHusCardFragment.class);
        AddHusCardItemView slot = papers.getView().findViewById(R.id.add_hus_item_huscard);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // refused: nothing opens and the user is told
        slot.findViewById(R.id.add_hus_card_leftsimple).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        // The papers page raises the system prompt straight from the album choice, asking for both
        // storage permissions.
        answer(house, storage, PackageManager.PERMISSION_DENIED);
        assertEquals("没有存储权限", ShadowToast.getTextOfLatestToast());
        // After a refusal no gallery is started.
        assertNull(shadowOf(house).getNextStartedActivityForResult());

        // Tapping again asks again; the refusal is not remembered.
        slot.findViewById(R.id.add_hus_card_leftsimple).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        grant(storage);
        answer(house, storage, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult started = shadowOf(house).getNextStartedActivityForResult();
        // A papers slot takes a single photo.
        assertEquals(1, started.intent.getIntExtra("limit", 0));
        FullSelectActivity gallery = gallery(started.intent);
        item(gallery, 2).findViewById(ID).performClick();
        gallery.findViewById(org.devio.takephoto.R.id.select_top_done).performClick();
        shadowOf(house).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        waitFor("the paper's photo", () -> slot.getLeftPic() != null && slot.getLeftPic().endsWith("plan.jpg"));
        // Only the tapped left side is filled.
        assertNull(slot.getRightPic());
    }

    private static <T extends Fragment> T page(AddHouseActivity house, Class<T> type) {
        // Searches the fragments the activity has added and returns the first of the wanted type;
        // the test fails if there is none.
        for (Fragment fragment : house.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theHousePhotosAreCompressedToTheConfiguredSize() {
        SymtemConfig config = new SymtemConfig();
        // An image size of 100 in the config is expected to bound house photos at 100000 bytes.
        config.setImgSize(100);
        // Saved before the activity is built, so the form reads this size.
        SharedPreferencesUtils.getInstance().putSysCofig(config);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddHouseActivity house = Robolectric.buildActivity(AddHouseActivity.class).setup().get();
        AddHusMsgFragment form = page(house, AddHusMsgFragment.class);
        GridView grid = form.getView().findViewById(R.id.hus_demage_grid);
        waitFor("the grid", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.dyna_img_item_add).performClick();
        // Storage is already granted, so the album opens straight away without a prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();

        ShadowActivity.IntentForResult started = shadowOf(house).getNextStartedActivityForResult();
        FullSelectActivity gallery = gallery(started.intent);
        item(gallery, 0).findViewById(ID).performClick();
        gallery.findViewById(org.devio.takephoto.R.id.select_top_done).performClick();
        shadowOf(house).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // This grid belongs to the fragment, so its own datas is read.
        waitFor("the house photo", () -> chosen(form).size() == 1);
        long length = new File(chosen(form).get(0).getImgsrc()).length();
        assertTrue(length + " bytes", length <= 100000);
    }

    @Test
    public void aPickedPhotoOpensBigAndADragDownClosesIt() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportHusDemageActivity report = reportScreen();
        // small.jpg and plan.jpg, both within the bounds.
        pick(report, 1, 2);
        GridView grid = report.findViewById(R.id.hus_demage_grid);
        waitFor("the grid", () -> grid.getChildCount() == 3);
        // Child 1 is the second photo, so the viewer opens on 2/2.
        grid.getChildAt(1).findViewById(R.id.dyna_img_item_pic).performClick();

        DragPhotoActivityV2 big = next(report, DragPhotoActivityV2.class);
        ViewPager pager = big.findViewById(R.id.drag_photo_pager);
        assertEquals("2/2", text(big, R.id.drag_photo_indicator));
        // Scale 1 means the opening scale-up has finished, and the image drawable must be loaded
        // before the drag starts.
        waitFor("the picture, full screen", () -> pager.getScaleX() == 1 && pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        pager.setCurrentItem(0);
        assertEquals("1/2", text(big, R.id.drag_photo_indicator));

        long down = SystemClock.uptimeMillis();
        // The three events share one down time, so they form one gesture that drags a third of the
        // screen height downward.
        int height = big.getWindow().getDecorView().getHeight();
        big.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        big.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, 100 + height / 3, 0));
        big.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, 100 + height / 3, 0));
        // The viewer closes only after shrinking back, so the test waits for finishing instead of
        // checking at once.
        waitFor("the picture to shrink back and close", big::isFinishing);
    }
}
