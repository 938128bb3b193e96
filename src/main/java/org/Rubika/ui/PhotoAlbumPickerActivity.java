/*
 * Shows the device's images in a three-column grid, newest first, and passes the chosen file paths
 * to a delegate. createView builds the toolbar and the grid adapter, then starts loadPhotos, which
 * queries MediaStore on a background queue and hands the paths back to the UI thread. Taps toggle
 * a path in selectedPhotos. In single mode the first tap sends the selection at once; otherwise a
 * toolbar button sends it. sendSelected always closes the fragment but calls the delegate only if
 * something is selected. The gallery button closes the fragment and asks the delegate to open
 * another picker.
 */
package org.Rubika.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.toolbar.ToolbarImageButton;
import ir.velsavan.iptv.toolbar.ToolbarManager;
import ir.velsavan.iptv.toolbar.ToolbarTextButton;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.FileLog;
import org.Rubika.messenger.SendMessagesHelper;
import org.Rubika.messenger.Utilities;
import org.Rubika.ui.ActionBar.BaseFragment;

/**
 * Lists the device's photos, newest first, to pick one or several. The delegate gets the picked
 * paths, or is asked to open the system picker instead.
 */
public class PhotoAlbumPickerActivity extends BaseFragment {

    /**
     * Callback contract: didSelectPhotos receives one SendingMediaInfo per picked path, with only
     * the path set, and startPhotoSelectActivity is called after this fragment has closed.
     */
    public interface PhotoAlbumPickerActivityDelegate {
        void didSelectPhotos(ArrayList<SendMessagesHelper.SendingMediaInfo> photos);

        void startPhotoSelectActivity();
    }

    /**
     * When true, no done button is added and the first tap sends that photo.
     */
    private final boolean singlePhoto;
    /**
     * When false, loadPhotos leaves out rows whose MIME type is image/gif.
     */
    private final boolean allowGifs;
    private PhotoAlbumPickerActivityDelegate delegate;
    /**
     * The grid's data, replaced as a whole on the UI thread once the query finishes; it stays
     * empty until then.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Paths in tap order; a path appears at most once, because a second tap removes it.
     */
    private final ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Assigned in createView before loadPhotos runs, because the UI-thread callback of loadPhotos
     * notifies it.
     */
    private RecyclerView.Adapter adapter;

    public PhotoAlbumPickerActivity(boolean singlePhoto, boolean allowGifs, boolean allowCaption, ChatActivity chatActivity) {
        this.singlePhoto = singlePhoto;
        this.allowGifs = allowGifs;
    }

    public void setDelegate(PhotoAlbumPickerActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createView(Context context) {
        Activity activity = (Activity) context;
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_photo_album_picker, null, false);

        ToolbarManager toolbarManager = new ToolbarManager(activity, fragmentView);
        toolbarManager.setupCloseTitle(activity, "انتخاب عکس");
        ToolbarTextButton galleryButton = new ToolbarTextButton();
        galleryButton.createView(activity, "گالری").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment closes before the delegate is asked to open its picker, so that
                // picker replaces this screen rather than opening on top of it.
                finishFragment();
                if (delegate != null) {
                    delegate.startPhotoSelectActivity();
                }
            }
        });
        toolbarManager.addLeftView(galleryButton.rootView);
        // Multi-select needs an explicit send action; in single mode sending happens from the tap
        // listener.
        if (!singlePhoto) {
            ToolbarImageButton doneButton = new ToolbarImageButton();
            doneButton.createView(activity, R.drawable.ic_check_grey).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSelected();
                }
            });
            toolbarManager.addLeftView(doneButton.rootView);
        }

        // Each cell is a third of the screen width in pixels, so on a 1080 px wide screen every
        // square cell is 360x360.
        final int cellSize = context.getResources().getDisplayMetrics().widthPixels / 3;
        RecyclerView recyclerView = fragmentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(2, 2, 2, 2);
                // One shared listener serves every cell and finds the cell's photo through the
                // path tag set in onBindViewHolder.
                imageView.setOnClickListener(photoClickListener);
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageView imageView = (ImageView) holder.itemView;
                String path = photos.get(position);
                // Glide keeps its request in the plain tag, so the path goes under a key.
                imageView.setTag(R.id.viewTag2, path);
                ImageLoader.loadImage(imageView.getContext(), imageView, path, R.drawable.shape_image_placeholder_square);
                // The selection state is redrawn on each bind, so after notifyDataSetChanged every
                // visible cell reflects selectedPhotos again.
                if (selectedPhotos.contains(path)) {
                    imageView.setColorFilter(0x881E6FB8);
                } else {
                    imageView.clearColorFilter();
                }
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // This runs after the adapter is attached, since the loaded paths are delivered through
        // it.
        loadPhotos(context);
        return fragmentView;
    }

    /**
     * Built when the object is constructed, so it already exists when onCreateViewHolder attaches
     * it to the cells.
     */
    private final View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the path of the photo currently bound to this recycled view, not the one it
            // was first created for.
            String path = (String) v.getTag(R.id.viewTag2);
            if (selectedPhotos.contains(path)) {
                selectedPhotos.remove(path);
            } else {
                selectedPhotos.add(path);
            }
            // In single mode the tap that adds a photo sends it right away; redrawing the grid is
            // needed only while the screen stays open.
            if (singlePhoto) {
                sendSelected();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Builds the results from selectedPhotos in tap order.
     */
    private void sendSelected() {
        ArrayList<SendMessagesHelper.SendingMediaInfo> infos = new ArrayList<>();
        for (String path : selectedPhotos) {
            SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();
            info.path = path;
            infos.add(info);
        }
        finishFragment();
        // An empty selection still closes the screen, but the delegate receives nothing.
        if (delegate != null && !infos.isEmpty()) {
            delegate.didSelectPhotos(infos);
        }
    }

    /**
     * The query runs off the UI thread, while the shared photos list is changed only on the UI
     * thread.
     */
    private void loadPhotos(final Context context) {
        Utilities.globalQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<>();
                // Without GIFs the query's selection is "mime_type != ?" with the argument
                // image/gif; with GIFs it passes null, which matches every image.
                String selection = allowGifs ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
                String[] selectionArgs = allowGifs ? null : new String[]{"image/gif"};
                try {
                    // Asks only for the file-path column, sorted by DATE_ADDED descending so that
                    // the newest images come first.
                    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    // A null cursor leaves paths empty, and the grid is then cleared.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            paths.add(cursor.getString(0));
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    FileLog.e(e);
                }
                // The list is posted back even after an exception, so a failed query shows
                // whatever paths were read before the failure, or none.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        photos.clear();
                        photos.addAll(paths);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
