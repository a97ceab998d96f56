/*
 * Media picker screen with two modes. It either shows a grid of photos, videos or both for
 * multi-selection, or only launches a camera intent supplied by the caller and relays its result.
 * MediaStorage loads the media and directories and reports changes through listeners, which update
 * GalleryMediaChooser and the directory sheet. selectPicList is the shared selection: grid taps,
 * PhotoSelectUpdateEvent messages from the event bus, the preview and the done button all read or
 * change it, and limit caps grid additions. Done returns the selection to the caller as an
 * ArrayList of Image under "images" with RESULT_OK.
 */
package org.devio.takephoto.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.Config;
import org.devio.takephoto.R;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.event.PhotoSelectUpdateEvent;
import org.devio.takephoto.helpers.Constants;
import org.devio.takephoto.jasonparse.JSONSupportImpl;
import org.devio.takephoto.media.GalleryMediaChooser;
import org.devio.takephoto.media.MediaDir;
import org.devio.takephoto.media.MediaInfo;
import org.devio.takephoto.media.MediaStorage;
import org.devio.takephoto.media.ThumbnailGenerator;
import org.devio.takephoto.model.Image;
import org.devio.takephoto.model.TResult;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import org.devio.takephoto.widget.GalleryDirSelectView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;
import qx1024.customeview.QXUtil;

public class FullSelectActivity extends BaseTakeActivity implements View.OnClickListener {
    /**
     * Values for the "setupMode" extra. Gallery is the default when the extra is absent.
     */
    public static final int SETUP_MODE_GALLERY = 10;
    public static final int SETUP_MODE_CAMERA = 20;

    private MyTextView full_sel_dir, select_top_done, select_top_overview, full_sel_title;

    /**
     * The current selection in the order it was picked, which is also the order of the returned
     * images. equals-based contains and remove decide whether an item counts as selected.
     */
    private List<MediaInfo> selectPicList = new ArrayList<>();
    private RecyclerView galleryView;
    private MediaStorage storage;
    private ThumbnailGenerator thumbnailGenerator;
    private GalleryMediaChooser galleryMediaChooser;
    private GalleryDirSelectView full_sele_botsheet_dirsel;
    /**
     * Maximum selection size, from the "limit" extra with a default of 9. It is also passed on to
     * the preview.
     */
    private int limit;
    /**
     * Holds the raw extra at first, then the MediaStorage sort mode that initData maps it to.
     */
    private int sortMode;
    /**
     * Carries the preview's media list and checked list to PreviewActivity instead of intent
     * extras. Both are written before each preview launch.
     */
    private ACache mCache;
    private RelativeLayout full_sel_dir_re;
    private boolean needRecode;
    /**
     * From the "requestCode" extra, default -1. It is used only when takePhoto is called from the
     * current-media listener.
     */
    private int requestCode;
    private CompressConfig compressConfig;
    private String parentPath;

    private ImageView iv_back;

    private int setupMode = SETUP_MODE_GALLERY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QXUtil.init(getApplicationContext());
        // Only the two known modes do anything. Any other value leaves the activity with no
        // content view and no listeners.
        setupMode = getIntent().getIntExtra("setupMode", SETUP_MODE_GALLERY);
        if (setupMode == SETUP_MODE_GALLERY) {
            // initStatusBar runs only while the shared themeColor still holds 10.
            if (Config.themeColor == 10) {
                initStatusBar(this, 0);
            }
            setContentView(R.layout.activity_full_select);
            // initView must run before initData, because initData sets the title text and hands
            // galleryView to GalleryMediaChooser.
            initView();
            initData();
            // Registration happens only in gallery mode. onDestroy checks isRegistered before
            // unregistering, so camera mode is handled too.
            EventBus.getDefault().register(this);
        } else if (setupMode == SETUP_MODE_CAMERA && savedInstanceState == null) {
            // Forward the camera intent passed in by the caller
            Intent intent = getIntent().getParcelableExtra("intent");
            Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 2020 sends the camera result to the relay branch of onActivityResult.
            // The launch happens only on a fresh start, not when savedInstanceState is set, so a
            // recreated activity does not open the camera a second time.
            startActivityForResult(intent, 2020);
        }

    }

    /**
     * Binds the views by id and routes clicks on the preview, directory, done and back views to
     * onClick, which tells them apart by reference.
     */
    private void initView() {
        galleryView = (RecyclerView) findViewById(R.id.full_gallery_recy);
        full_sel_dir = (MyTextView) findViewById(R.id.full_sel_dir);
        full_sel_dir_re = (RelativeLayout) findViewById(R.id.full_sel_dir_re);
        full_sele_botsheet_dirsel = (GalleryDirSelectView) findViewById(R.id.full_sele_botsheet_dirsel);
        full_sel_title = (MyTextView) findViewById(R.id.full_sel_title);
        select_top_done = (MyTextView) findViewById(R.id.select_top_done);
        select_top_overview = (MyTextView) findViewById(R.id.select_top_overview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        select_top_overview.setOnClickListener(this);
        full_sel_dir_re.setOnClickListener(this);
        select_top_done.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Reads the launch extras, builds storage, the thumbnail generator and the grid chooser,
     * starts the media fetch, then attaches the storage listeners and the grid callbacks.
     */
    private void initData() {
        Intent intent = getIntent();
        limit = intent.getIntExtra("limit", 9);
        // Without the extra the default is 121, which the switch below maps to photos.
        sortMode = intent.getIntExtra("sortMode", 121);
        mCache = ACache.get(this);
        // Map the requested selection mode to the storage sort mode
        switch (sortMode) {
            // 121 maps to photos, 122 to videos and 123 to both. Any other value goes to storage
            // unchanged and the title is left unset.
            case 121:
                sortMode = MediaStorage.SORT_MODE_PHOTO;
                full_sel_title.setText("图片");
                break;
            case 122:
                sortMode = MediaStorage.SORT_MODE_VIDEO;
                full_sel_title.setText("视频");
                break;
            case 123:
                sortMode = MediaStorage.SORT_MODE_MERGE;
                full_sel_title.setText("图片和视频");
                break;
        }

        // Falls back to the static Config value when the extra is absent. It is handed to
        // GalleryMediaChooser.
        needRecode = intent.getBooleanExtra("needRecode", Config.needRecode);
        requestCode = intent.getIntExtra("requestCode", -1);
        parentPath = intent.getStringExtra("parentPath");
        // May be null if the extra is missing. It is only passed on to takePhoto.
        compressConfig = (CompressConfig) intent.getSerializableExtra("compressConfig");

        this.storage = new MediaStorage(this, new JSONSupportImpl());
        this.thumbnailGenerator = new ThumbnailGenerator(this);
        this.galleryMediaChooser = new GalleryMediaChooser(galleryView, storage, thumbnailGenerator, needRecode);
        full_sele_botsheet_dirsel.setThumbnailGenerator(thumbnailGenerator);
        // The sheet gets storage's directory list here. Later changes reach it through the refresh
        // in onDirUpdate, and the all-media count through onDataUpdate.
        full_sele_botsheet_dirsel.setData(storage.getDirs());
        full_sele_botsheet_dirsel.setFunctionListener(new FunctionListener());
        this.storage.setSortMode(sortMode);
        // The duration bounds come from the shared Config values, so changing them there affects
        // every later picker launch.
        this.storage.setVideoDurationRange(Config.videoSelMinDuration, Config.videoSelMaxDuration);
        this.storage.startFetchmedias();
        this.storage.setOnMediaDirChangeListener(new MediaStorage.OnMediaDirChange() {
            @Override
            public void onMediaDirChanged() {
                MediaDir dir = storage.getCurrentDir();
                // A directory with id -1 is labelled with the all-media string resource. Any other
                // directory shows its own name.
                full_sel_dir.setText(dir.id == -1 ? getString(R.string.aliyun_gallery_all_media) : dir.dirName);
                galleryMediaChooser.changeMediaDir(dir);
            }
        });

        this.storage.setOnMediaDataUpdateListener(new MediaStorage.OnMediaDataUpdate() {
            @Override
            public void onDataUpdate(List<MediaInfo> list) {
                // The grid gets the updated list. The sheet's all-media count is then taken from
                // storage.getMedias(), the whole media set, not from this list.
                galleryMediaChooser.setOnMediaDataUpdate(list);
                //更新目录===
                full_sele_botsheet_dirsel.setAllGalleryCount(storage.getMedias().size());
            }
        });

        this.storage.setOnMediaDirUpdateListener(new MediaStorage.OnMediaDirUpdate() {
            @Override
            public void onDirUpdate(MediaDir dir) {
                System.out.println("onDirUpdate dir name is " + dir.dirName + " size is ");
                // The refresh is posted with runOnUiThread, so the sheet is redrawn on the UI
                // thread whatever thread calls onDirUpdate.
                runOnUiThread(new DirUpdateRunable(dir) {
                    @Override
                    public void run() {
                        full_sele_botsheet_dirsel.refresh();
                    }
                });
            }
        });

        this.storage.setOnCurrentMediaInfoChangeListener(new MediaStorage.OnCurrentMediaInfoChange() {
            @Override
            public void onCurrentMediaInfoChanged(MediaInfo mediaInfo) {
                // A null current item starts takePhoto with the parentPath, compressConfig and
                // requestCode read from the extras. A non-null item does nothing here.
                if (mediaInfo == null) {
                    takePhoto(parentPath, compressConfig, requestCode);
                }
            }
        });

        this.galleryMediaChooser.setGalleryFunctionListener(new GalleryMediaChooser.GalleryFunctionListener() {
            @Override
            public boolean itemSelect(MediaInfo item) {
                // The size before the change drives the limit guard, so an addition is refused
                // when size already equals limit.
                int size = selectPicList.size();
                if (selectPicList.contains(item)) {
                    selectPicList.remove(item);
                } else {
                    if (size >= limit) {
                        ToastUtil.showToast(FullSelectActivity.this, "所选数量已达最大限制");
                        return false;
                    }
                    selectPicList.add(item);
                }
                size = selectPicList.size();
                // Size is checked again after the change. Within limit, the labels are refreshed
                // and true is returned; otherwise a toast is shown and false is returned.
                if (size <= limit) {
                    updateDoneText();
                    return true;
                } else {
                    ToastUtil.showToast(FullSelectActivity.this, "所选数量已达最大限制");
                    return false;
                }
            }

            @Override
            public void itemView(MediaInfo item) {
                // Opens the preview at the tapped item. The full grid list and the current
                // selection go through ACache, and the position falls back to 0 when item is not
                // found in the grid list.
                Intent intent = new Intent(FullSelectActivity.this, PreviewActivity.class);
                List<MediaInfo> allDatas = galleryMediaChooser.getMediaData();
                mCache.put(Constants.KEY_PREVIEW_DATA_MEDIA, (Serializable) allDatas);
                mCache.put(Constants.KEY_PREVIEW_CHECK_MEDIA, (Serializable) selectPicList);
                int index = allDatas.indexOf(item);
                intent.putExtra(Constants.KEY_PREVIEW_POSITION, index >= 0 ? index : 0);
                intent.putExtra("limit", limit);
                // previewMode 10 is used for the grid tap, while the preview button uses 20 and
                // sends no position.
                intent.putExtra("previewMode", 10);
                // Request code 2010 brings the preview's result back to onActivityResult, which
                // finishes this screen only on RESULT_OK.
                startActivityForResult(intent, 2010);
                overridePendingTransition(R.anim.in_from_en, R.anim.out_to_al);
            }

            @Override
            public void checkDatas(List<MediaInfo> currentList) {
                List<MediaInfo> selectRlist = FullSelectActivity.clone(selectPicList);
                int size = currentList.size();
                for (int i = 0; i < size; i++) {
                    MediaInfo mediaInfo = currentList.get(i);
                    if (selectRlist.contains(mediaInfo)) {
                        mediaInfo.isSelect = true;
                        selectRlist.remove(currentList);
                    } else {
                        mediaInfo.isSelect = false;
                    }
                    if (selectRlist.size() == 0)
                        break;
                }
            }

        });
    }

    /**
     * With a selection, done shows count over limit and preview shows the count, so 3 of 9 gives
     * (3/9) and (3), and done gets the active background. With nothing selected, both show their
     * plain labels and done gets the light background.
     */
    private void updateDoneText() {
        int size = selectPicList.size();
        if (size > 0) {
            select_top_done.setText("完成(" + size + "/" + limit + ")");
            select_top_done.setBackgroundResource(R.drawable.done_active_bg);

            select_top_overview.setText("预览(" + size + ")");
        } else {
            select_top_done.setText("完成");
            select_top_overview.setText("预览");
            select_top_done.setBackgroundResource(R.drawable.done_light_bg);
        }
    }

    /**
     * Deep-copies a list by writing it through Java serialization and reading it back, so every
     * element must be Serializable. It returns null if any step throws, and T is an unchecked cast
     * to whatever type the caller assigns.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(List<MediaInfo> obj) {
        T clonedObj = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            oos.close();

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            clonedObj = (T) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clonedObj;
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity after the base class has handled the click.
        super.onClick(v);
        if (v == full_sel_dir_re) {
            // The directory sheet toggles only while storage reports itself active. Otherwise the
            // tap is ignored.
            if (storage.isActive())
                showOrHideGalleryDir();
        } else if (v == select_top_overview) {//预览
            // Previews only the selection. The same list is cached as both the data list and the
            // checked list, and it uses previewMode 20 with no position extra. With nothing
            // selected the tap does nothing.
            if (selectPicList.size() > 0) {
                Intent intent = new Intent(FullSelectActivity.this, PreviewActivity.class);
                mCache.put(Constants.KEY_PREVIEW_DATA_MEDIA, (Serializable) selectPicList);
                mCache.put(Constants.KEY_PREVIEW_CHECK_MEDIA, (Serializable) selectPicList);
                intent.putExtra("limit", limit);
                intent.putExtra("previewMode", 20);
                startActivityForResult(intent, 2010);
                overridePendingTransition(R.anim.in_from_en, R.anim.out_to_al);

            }
        } else if (v == select_top_done) {//完成
            // Converts each selected MediaInfo to an Image from its id, title and path, keeps the
            // selection order, and returns the list with RESULT_OK. With nothing selected the tap
            // does nothing.
            if (selectPicList.size() > 0) {
                ArrayList<Image> selectImages = new ArrayList<>();
                int size = selectPicList.size();
                for (int i = 0; i < size; i++) {
                    MediaInfo mediaInfo = selectPicList.get(i);
                    selectImages.add(new Image(mediaInfo.id, mediaInfo.title, mediaInfo.filePath, true));
                }
                Intent resultIntent = new Intent();
                resultIntent.putParcelableArrayListExtra("images", selectImages);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        } else if (v == iv_back) {//返回不处理
            // Finishing without setResult leaves the caller with the default canceled result.
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("FullSelectActivity onSaveInstanceState 555");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        System.out.println("FullSelectActivity onRestoreInstanceState 666");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2010 && resultCode == RESULT_OK && data != null) {
            // The preview returns its selection as a serializable MediaInfo list under "images".
            // It is converted to Image entries and written back on the same intent under the same
            // key, replacing the list, before this screen finishes.
            List<MediaInfo> selectList = (List<MediaInfo>) data.getSerializableExtra("images");
            ArrayList<Image> selectImages = new ArrayList<>();
            int size = selectList.size();
            for (int i = 0; i < size; i++) {
                MediaInfo mediaInfo = selectList.get(i);
                selectImages.add(new Image(mediaInfo.id, mediaInfo.title, mediaInfo.filePath, true));
            }
            data.putParcelableArrayListExtra("images", selectImages);
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 2020) {
            // The camera result is passed on with the camera's own result code, and data may be
            // null.
            System.out.println("FullSelectActivity Camera onActivityResult");
            setResult(resultCode, data);
            finish();
        }
    }

    @Subscribe
    public void getPhotoSelectUpdateEvent(PhotoSelectUpdateEvent event) {
        if (event != null) {
            MediaInfo mediaInfo = event.getInfo();
            List<MediaInfo> medias = galleryMediaChooser.getMediaData();
            if (event.isGrow()) {//增加
                if (!selectPicList.contains(mediaInfo)) {
                    selectPicList.add(mediaInfo);
                    if (medias.contains(mediaInfo)) {
                        // The flag goes on the grid's own entry found by indexOf, which can be an
                        // equal but different instance from the event's, and only that row is
                        // redrawn.
                        int index = medias.indexOf(mediaInfo);
                        MediaInfo info = medias.get(index);
                        info.isSelect = true;
                        galleryMediaChooser.notifyItemChanged(index);
                    }
                }
            } else {//删除
                if (selectPicList.contains(mediaInfo)) {
                    selectPicList.remove(mediaInfo);
                    if (medias.contains(mediaInfo)) {
                        int index = medias.indexOf(mediaInfo);
                        MediaInfo info = medias.get(index);
                        info.isSelect = false;
                        galleryMediaChooser.notifyItemChanged(index);
                    }
                }
            }
            updateDoneText();
        }
    }


    /**
     * Directory picks in the sheet only set the current directory on storage. The label and the
     * grid are updated in onMediaDirChanged.
     */
    private class FunctionListener implements GalleryDirSelectView.FunctionListener {

        @Override
        public void ItemSelect(MediaDir item) {
            storage.setCurrentDir(item);
        }
    }

    /**
     * Runnable that holds a MediaDir. Its own run is empty, so callers override run, as
     * onDirUpdate does with an anonymous subclass.
     */
    private class DirUpdateRunable implements Runnable {

        private MediaDir dir;

        public MediaDir getDir() {
            return dir;
        }

        public void setDir(MediaDir dir) {
            this.dir = dir;
        }

        public DirUpdateRunable(MediaDir dir) {
            this.dir = dir;
        }

        @Override
        public void run() {

        }
    }

    /**
     * Toggles the directory sheet: callDown when it is visible, callUp otherwise.
     */
    public void showOrHideGalleryDir() {
        if (full_sele_botsheet_dirsel.getVisibility() == View.VISIBLE) {
            full_sele_botsheet_dirsel.callDown();
        } else {
            full_sele_botsheet_dirsel.callUp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover camera mode, where initData never runs and storage and
        // thumbnailGenerator stay null. In gallery mode the current directory is cached before
        // storage's task is cancelled.
        if (this.storage != null) {
            this.storage.saveCurrentDirToCache();
            this.storage.cancelTask();
        }

        if (this.thumbnailGenerator != null) {
            this.thumbnailGenerator.cancelAllTask();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
    }

    @Override
    public void takeSuccess(TResult result, int reCode) {
        super.takeSuccess(result, reCode);
    }
}
