/*
 * Builds the album grid from the file list that GetFilesService returns, and passes a tapped
 * folder's path to the FragmentChange listener. onCreateView sets up the grid and starts the
 * service with a GetFilesResultReceiver. That receiver groups the files into albumList, sorts them
 * and refreshes AlbumGridAdapter, which reads the same list. Meanwhile the fragment holds the
 * activity's Back key through AppController while its tab is visible, and drops it in onPause only
 * if it still holds it.
 */
package oss.photogallery.android.MoveMedia.Tabs.Album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.Interfaces.FragmentChange;
import oss.photogallery.android.MoveMedia.CopyMoveActivity;
import oss.photogallery.android.R;
import oss.photogallery.android.Services.GetFilesService;
import oss.photogallery.android.Utils.AppController;
import oss.photogallery.android.Utils.Utils;

/**
 * Album grid of the copy/move picker: one tile per folder that holds media, most photos first. A
 * tap asks the parent AllAlbumMain to open that folder; Back closes the picker.
 */
public class AllAlbumList extends Fragment implements CopyMoveActivity.ButtonBackPressListener {
    /**
     * Set only by newInstance; a fragment rebuilt by the system through its no-argument
     * constructor has null here, and taps then do nothing.
     */
    private FragmentChange fragmentChangeListener;
    /**
     * Shared by the receiver, which fills it, and the adapter, which reads it. It is final and
     * refilled in place so the adapter's view of it stays current.
     */
    private final ArrayList<MediaFileListModel> albumList = new ArrayList<>();
    private AlbumGridAdapter albumGridAdapter;
    private View images_loader;
    private View noMediaLayout;

    public static AllAlbumList newInstance(FragmentChange listener) {
        AllAlbumList fragment = new AllAlbumList();
        fragment.fragmentChangeListener = listener;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_tab, container, false);
        // Called here and in onResume, so the fragment takes Back again when it is shown again.
        registerBackListener();
        images_loader = view.findViewById(R.id.images_loader);
        noMediaLayout = view.findViewById(R.id.noMediaLayout);
        RecyclerView album_recyclerview = (RecyclerView) view.findViewById(R.id.album_recyclerview);
        // Four columns on tablets, three otherwise.
        album_recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), new Utils(getActivity()).isTablet() ? 4 : 3));
        albumGridAdapter = new AlbumGridAdapter(getActivity());
        album_recyclerview.setAdapter(albumGridAdapter);

        Intent startIntent = new Intent(getActivity(), GetFilesService.class);
        // The Handler is created on the UI thread here, so onReceiveResult runs there and may
        // touch the views directly.
        startIntent.putExtra("receiver", new GetFilesResultReceiver(new Handler()));
        startIntent.putExtra("action", "AllAlbum");
        getActivity().startService(startIntent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBackListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the activity's Back listener only while this fragment is the one registered, so a
        // listener set later by another screen is left alone.
        if (CopyMoveActivity.buttonBackPressListener == this) {
            AppController.getInstance().setButtonBackPressed1(null);
        }
    }

    /**
     * Takes Back only while the Albums tab is the one showing, so that a hidden album list does
     * not take it from the "All photos" tab, and so that it replaces the album's AllImagesTab
     * when the user comes back from an album.
     */
    private void registerBackListener() {
        Fragment parent = getParentFragment();
        // A fragment with no parent always registers; a nested one registers only while its parent
        // reports itself visible.
        if (parent == null || parent.getUserVisibleHint()) {
            AppController.getInstance().setButtonBackPressed1(this);
        }
    }

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        // Other keys are ignored, and so is Back once the fragment is detached and has no
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Code 10: loading started. Code 11: "FilesList" is grouped by parent folder, one entry per
     * folder (its first file, with innerFiles = every file of the folder), most files first.
     */
    private class GetFilesResultReceiver extends ResultReceiver {
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Any other result code only reaches the super call.
            switch (resultCode) {
                case GetFilesService.LOADING_FILES:
                    // Only the no-media view is hidden here; the loader keeps the visibility the
                    // layout gives it until the list arrives.
                    noMediaLayout.setVisibility(View.GONE);
                    break;
                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");
                    LinkedHashMap<String, MediaFileListModel> albums = new LinkedHashMap<>();
                    if (tempList != null) {
                        for (MediaFileListModel file : tempList) {
                            // Example: a/1.jpg, b/2.jpg, a/3.jpg give album "a" (model of a/1.jpg,
                            // innerFiles [a/1.jpg, a/3.jpg], count 2) and album "b" (count 1).
                            MediaFileListModel album = albums.get(file.getParentDirectoryPath());
                            if (album == null) {
                                album = file;
                                // The first file's own model becomes the album, so its innerFiles
                                // is replaced to start the count from zero.
                                album.setInnerFiles(new ArrayList<String>());
                                albums.put(file.getParentDirectoryPath(), album);
                            }
                            album.getInnerFiles().add(file.getFilePath());
                            album.setFileListCount(album.getInnerFiles().size());
                        }
                    }
                    // The map keeps first-seen folder order, and Collections.sort is stable, so
                    // folders with equal counts stay in that order.
                    albumList.clear();
                    albumList.addAll(albums.values());
                    Collections.sort(albumList, new Comparator<MediaFileListModel>() {
                        @Override
                        public int compare(MediaFileListModel a, MediaFileListModel b) {
                            // Sorts in descending order; counts are list sizes, so the subtraction
                            // cannot overflow.
                            return b.getFileListCount() - a.getFileListCount();
                        }
                    });
                    albumGridAdapter.notifyDataSetChanged();
                    images_loader.setVisibility(View.GONE);
                    // A null "FilesList" leaves the map empty, so the no-media view is shown.
                    noMediaLayout.setVisibility(albumList.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

    /** One album_grid_items cell per album: the first file as cover, "name (count)" below. */
    private class AlbumGridAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
        private final Context mContext;

        AlbumGridAdapter(Context context) {
            mContext = context;
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A null parent, as in AlbumAdapter: the cell's root layout_* attributes are ignored.
            return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_items, null));
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, int position) {
            final MediaFileListModel album = albumList.get(position);
            // Built from the innerFiles list, which the receiver created for every album.
            holder.album_detail.setText(album.getParentDirectory() + " (" + album.getInnerFiles().size() + ")");
            holder.empty_view.setVisibility(View.GONE);
            // innerFiles always holds at least the folder's first file, so get(0) has a cover to
            // load.
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(album.getInnerFiles().get(0))))
                    .centerCrop()
                    .placeholder(R.drawable.image)
                    .crossFade()
                    .into(holder.album_cover);
            // The listener is set again on each bind so that it captures the album now in this
            // recycled cell.
            holder.rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragmentChangeListener != null) {
                        // The folder path is what identifies the album to the screen that opens
                        // it.
                        fragmentChangeListener.OnFragmentChange(AllAlbumMain.INNERALBUM_FRAGMENT, AllAlbumMain.INNER_FRAGMENTTAG, album.getParentDirectoryPath());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return albumList.size();
        }
    }

    private static class AlbumViewHolder extends RecyclerView.ViewHolder {
        private final View rootview;
        private final ImageView album_cover;
        private final TextView album_detail;
        private final View empty_view;

        AlbumViewHolder(View itemView) {
            super(itemView);
            rootview = itemView.findViewById(R.id.rootview);
            album_cover = (ImageView) itemView.findViewById(R.id.album_cover);
            album_detail = (TextView) itemView.findViewById(R.id.album_detail);
            empty_view = itemView.findViewById(R.id.empty_view);
        }
    }
}
