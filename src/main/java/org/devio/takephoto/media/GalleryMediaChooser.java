/*
 * Drives a four-column vertical grid of media from a MediaStorage through a GalleryAdapter,
 * optionally with a leading record cell. Clicks arrive as adapter positions, are shifted back to
 * list indexes, and go to a GalleryFunctionListener. That listener decides whether a selection
 * toggles, and it gets to inspect each new list through checkDatas before the adapter shows it.
 * Switching directories, or a refresh that finds a different file count, replaces the adapter's
 * list with the storage's media for that directory.
 */
package org.devio.takephoto.media;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.uitl.WrapContentGridLayoutManager;

//图库
public class GalleryMediaChooser {

    private MediaStorage mStorage;
    private RecyclerView mGallery;

    private GalleryAdapter adapter;

    public static final String RECORD_TYPE = "record";


    private GalleryFunctionListener galleryFunctionListener;

    /**
     * Remembered so that refresh can compare its file count against the storage's current
     * directory list.
     */
    private MediaDir currentDir;

    private Map<String, String> selectPicMap = new HashMap<>();

    private boolean needRecord;


    public interface GalleryFunctionListener {
        boolean itemSelect(MediaInfo info);

        void itemView(MediaInfo info);

        void checkDatas(List<MediaInfo> datas);
    }

    public GalleryMediaChooser(RecyclerView gallery,
                               MediaStorage storage,
                               ThumbnailGenerator thumbnailGenerator,
                               boolean needRecord) {
        this.mGallery = gallery;
        this.mGallery.addItemDecoration(new GalleryItemDecoration());
        this.mStorage = storage;
        this.needRecord = needRecord;
        adapter = new GalleryAdapter(thumbnailGenerator, needRecord, new PicItemClickFunctionListener());

        gallery.setLayoutManager(new WrapContentGridLayoutManager(
                gallery.getContext(), 4, LinearLayoutManager.VERTICAL, false));
        gallery.setAdapter(adapter);
        selectPicMap.clear();
        currentDir = storage.getCurrentDir();
        adapter.setData(storage.getMedias());

    }


    /**
     * Reloads only when the storage holds a directory named like the current one whose fileCount
     * differs from the adapter's list size, which excludes the record cell. It then loads the dir
     * argument, not currentDir; it does nothing when no current directory is set.
     */
    public void refresh(MediaDir dir) {
        String currentName;
        if (currentDir != null) {
            currentName = currentDir.dirName;
            int size = adapter.getData().size();
            for (MediaDir mediaDir : mStorage.getDirs()) {
                String name = mediaDir.dirName;
                if (!TextUtils.isEmpty(name) && name.equals(currentName)) {
                    int fileCount = mediaDir.fileCount;
                    if (fileCount != size) {
                        System.out.println("更新文件夹");
                        changeMediaDir(dir);
                        return;
                    }
                }
            }
        }
    }

    public List<MediaInfo> getMediaData() {
        return adapter.getData();
    }

    /**
     * Expects datas to be already appended to the end of the adapter's list: with 20 items plus
     * the record cell and 8 new ones, start is 21 - 8 = 13, covering positions 13 to 20.
     */
    public void setOnMediaDataUpdate(List<MediaInfo> datas) {
        int start = adapter.getItemCount() - datas.size();
        adapter.notifyItemRangeInserted(start, datas.size());
        if (datas.size() == 8 || mStorage.getMedias().size() < 8) {
            selectedFirstMediaOnAll(datas);
        }
    }

    /**
     * Takes a list index and converts it to an adapter position, so index 0 becomes position 1
     * when the record cell is shown.
     */
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(needRecord ? position + 1 : position);
    }

    private void selectedFirstMediaOnAll(List<MediaInfo> datas) {
        if (datas.size() == 0) {
            return;
        }
        MediaInfo info = datas.get(0);
    }


    public RecyclerView getGallery() {
        return mGallery;
    }

    /**
     * An id of -1 selects the storage's full media list; any other id selects that directory's
     * media.
     */
    public void changeMediaDir(MediaDir dir) {
        currentDir = dir;
        if (dir.id == -1) {
            //所有图片
            List<MediaInfo> medias = mStorage.getMedias();
            // Runs before setData so the listener can set selection flags before the cells are
            // bound.
            handleSelectedData(medias);
            adapter.setData(medias);
            selectedFirstMediaOnAll(mStorage.getMedias());
            return;
        }
        List<MediaInfo> medias = mStorage.findMediaByDir(dir);
        handleSelectedData(medias);
        adapter.setData(medias);
        selectedFirstMediaOnAll(mStorage.findMediaByDir(dir));
    }

    private void handleSelectedData(List<MediaInfo> medias) {
        if (galleryFunctionListener != null) {
            galleryFunctionListener.checkDatas(medias);
        }
    }


    public void setGalleryFunctionListener(GalleryFunctionListener galleryFunctionListener) {
        this.galleryFunctionListener = galleryFunctionListener;
    }

    public class PicItemClickFunctionListener implements GalleryAdapter.ClickFunction {
        @Override
        public void itemView(int position) {

            // A click on the record cell gives -1 and is ignored.
            int index = needRecord ? position - 1 : position;
            if (index < 0) {
                return;
            }
            MediaInfo item = adapter.getData().get(index);
            if (galleryFunctionListener != null) {
                galleryFunctionListener.itemView(item);
            }
        }

        @Override
        public void itemSelect(int position) {
            int index = needRecord ? position - 1 : position;
            if (index < 0) {
                return;
            }
            MediaInfo info = adapter.getData().get(index);
            if (galleryFunctionListener != null) {
                // The listener can veto the toggle; the flag flips only when it returns true.
                boolean access = galleryFunctionListener.itemSelect(info);
                if (access) {
                    info.isSelect = !info.isSelect;
                    // payload refreshes only the selection state instead of rebinding the whole item
                    adapter.notifyItemChanged(position, "onlySelect");
                }
            }
        }
    }

}
