/*
 * Shows images fetched by GetFilesService for an album path (empty at top level) in a grid split
 * by date headers, and lets the user copy or move the selected ones into the host
 * CopyMoveActivity's current path. Results return through GetFilesResultReceiver, which sorts and
 * groups them into the list the adapter shares. The list reloads on resume, on becoming the
 * visible page and after a delete completes. Broadcast receivers are registered in onResume and
 * removed in onPause, and while visible the fragment is the AppController target for back presses
 * and copy or move requests.
 */
package oss.photogallery.android.MoveMedia.Tabs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.Interfaces.FragmentChange;
import oss.photogallery.android.MainActivityHelper;
import oss.photogallery.android.MoveMedia.CopyDialog;
import oss.photogallery.android.MoveMedia.CopyMoveActivity;
import oss.photogallery.android.MoveMedia.MainTabFragment;
import oss.photogallery.android.MoveMedia.Tabs.Album.AllAlbumMain;
import oss.photogallery.android.R;
import oss.photogallery.android.Services.CopyService;
import oss.photogallery.android.Services.DeleteService;
import oss.photogallery.android.Services.GetFilesService;
import oss.photogallery.android.Utils.AppController;
import oss.photogallery.android.Utils.Utils;

public class AllImagesTab extends Fragment implements CopyMoveActivity.ButtonBackPressListener, MainTabFragment.MoveMediaLayoutListener {

	public CopyMoveActivity COPYMOVE_ACTIVITY;
	private Context mContext;
	private AllImagesTab context;
	private Utils utils;
	private LinearLayout noMediaLayout;
	private ProgressBar images_loader;
	private RecyclerView Image_recyclerview;

	private FilesListAdapter imagesListAdapter;
	private ArrayList<MediaFileListModel> filesList;
	private boolean mUseBackKey;
	private View actionModeView;
	private boolean isTablet;
	/**
	 * Static, so one value serves every instance: the latest three-argument newInstance call sets
	 * it for all of them.
	 */
	private static FragmentChange fragmentChangeListener;
	private GetFilesResultReceiver resultReceiever;
	private static String FromNavigate = "";


	/**
	 * The path travels in the arguments bundle and is read back into albumDirPath in onCreate.
	 */
	public static AllImagesTab newInstance(final String path, final FragmentChange fragmentChange, String from) {
		FromNavigate = from;
		fragmentChangeListener = fragmentChange;
		AllImagesTab frag = new AllImagesTab();
		Bundle arg = new Bundle();
		arg.putString("path", path);
		frag.setArguments(arg);
		return frag;
	}

	public static AllImagesTab newInstance(final String path) {
		FromNavigate = "Camera";
		AllImagesTab frag = new AllImagesTab();
		Bundle arg = new Bundle();
		arg.putString("path", path);
		frag.setArguments(arg);
		return frag;
	}

	private MainActivityHelper mainActivityHelper;
	private CopyDialog copyDialog;
	BroadcastReceiver TabChangeBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	/**
	 * Empty means the top-level tab; a non-empty value is sent to GetFilesService and makes the
	 * back key return to the album list.
	 */
	private  String albumDirPath = "";

	/**
	 * One intent may carry "started", "completed" or both; pr_dialog is kept in the receiver so a
	 * later "completed" can dismiss the dialog an earlier "started" showed.
	 */
	private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {

		public ProgressDialog pr_dialog;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null || intent == null)
				return;

			if (intent.getBooleanExtra("started", false)) { // started
				try {
					// Indeterminate and not cancelable, so it stays until "completed" arrives; a
					// failure to show is ignored and pr_dialog keeps its old value.
					pr_dialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
				} catch (Exception ignored) {

				}
			}
			if (intent.getBooleanExtra("completed", false)) { // completed
				try {
					// Reloads the list so deleted files drop out, then clears the selection; any
					// exception skips the rest of this block, but the dialog below is still
					// dismissed because it sits outside the try.
					if (resultReceiever != null) {
						Intent i = new Intent(getActivity(), GetFilesService.class);
						i.putExtra("receiver", resultReceiever);
						i.putExtra("action", "AllImages");
						i.putExtra("albumDirPath", albumDirPath);
						getContext().startService(i);
					}
					imagesListAdapter.toggleChecked(false);
				} catch (Exception ignored) {

				}

				if (pr_dialog != null)
					pr_dialog.dismiss();
			}
		}
	};

	/**
	 * The pager calls this as pages change, possibly before onCreateView; then copyDialog and
	 * resultReceiever are still null and the guarded steps are skipped.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			AppController.getInstance().setButtonBackPressed1(this);
			AppController.getInstance().setMediaLayoutPressed(this);
			if (copyDialog != null && COPYMOVE_ACTIVITY != null) {
				Intent i = new Intent(COPYMOVE_ACTIVITY, CopyService.class);
				// Flags 0 omit BIND_AUTO_CREATE, so the bind connects only to a CopyService that
				// is already running.
				COPYMOVE_ACTIVITY.bindService(i, copyDialog.mCopyConnection, 0);
			}

			try {
				if (resultReceiever != null) {
					Intent i = new Intent(getActivity(), GetFilesService.class);
					i.putExtra("receiver", resultReceiever);
					i.putExtra("action", "AllImages");
					i.putExtra("albumDirPath", albumDirPath);
					getContext().startService(i);
				}
			} catch (Exception ignored) {

			}
		} else {
			// Clears both AppController callbacks while this page is hidden.
			AppController.getInstance().setButtonBackPressed1(null);
			AppController.getInstance().setMediaLayoutPressed(null);
			// Unbinding a connection that is not bound throws IllegalArgumentException, hence the
			// mBound check.
			if (copyDialog != null && COPYMOVE_ACTIVITY != null && copyDialog.mBound) {
				COPYMOVE_ACTIVITY.unbindService(copyDialog.mCopyConnection);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getArguments() != null) {
			albumDirPath = this.getArguments().getString("path");
		}

	}

	/**
	 * Any copy or move completion dismisses the copy dialog and finishes the whole activity;
	 * exceptions, such as a dialog never created, are ignored.
	 */
	private BroadcastReceiver CopyCompletedBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null)
				return;
			try {
				copyDialog.copy_dialog.dismiss();
				COPYMOVE_ACTIVITY.finish();
			} catch (Exception ignored) {

			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Order matters: context, mContext and isTablet must be set before initView, which builds
		// the adapter with them and sizes the grid by isTablet.
		View v = inflater.inflate(R.layout.fragment_camera_tab, container, false);
		mUseBackKey = true;
		AppController.getInstance().setButtonBackPressed1(this);
		AppController.getInstance().setMediaLayoutPressed(this);
		context = this;
		mContext = getActivity();
		utils = new Utils(getActivity());
		isTablet = utils.isTablet();
		initView(v);
		// Assumes the host is a CopyMoveActivity; any other host throws ClassCastException here.
		COPYMOVE_ACTIVITY = ((CopyMoveActivity) mContext);
		mainActivityHelper = new MainActivityHelper(COPYMOVE_ACTIVITY);
		copyDialog = new CopyDialog(COPYMOVE_ACTIVITY);

		// The Handler is made on the main thread, so onReceiveResult runs there and may touch
		// views directly.
		resultReceiever = new GetFilesResultReceiver(new Handler());

		setHasOptionsMenu(true);

		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registrations in onResume; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(DeleteCompletedBroadcast);
		getActivity().unregisterReceiver(TabChangeBroadcastReceiver);
		getActivity().unregisterReceiver(CopyCompletedBroadcast);


		if (copyDialog != null && copyDialog.mBound) {
			COPYMOVE_ACTIVITY.unbindService(copyDialog.mCopyConnection);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only a tab that shows (its own page, and its album page if it is inside one) takes
		// the callbacks, so a resumed hidden tab does not take them from the visible one.
		if (getUserVisibleHint() && (getParentFragment() == null || getParentFragment().getUserVisibleHint())) {
			AppController.getInstance().setButtonBackPressed1(this);
			AppController.getInstance().setMediaLayoutPressed(this);
		}

		getActivity().registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));
		getActivity().registerReceiver(TabChangeBroadcastReceiver, new IntentFilter("tabChnageBroadcast"));
		getActivity().registerReceiver(CopyCompletedBroadcast, new IntentFilter("CopyCompleted"));
		if (copyDialog != null) {
			try {
				Intent i = new Intent(COPYMOVE_ACTIVITY, CopyService.class);
				COPYMOVE_ACTIVITY.bindService(i, copyDialog.mCopyConnection, 0);
			} catch (Exception ignored) {

			}
		}

		if (resultReceiever != null) {
			Intent i = new Intent(getActivity(), GetFilesService.class);
			i.putExtra("receiver", resultReceiever);
			i.putExtra("action", "AllImages");
			i.putExtra("albumDirPath", albumDirPath);
			COPYMOVE_ACTIVITY.startService(i);
		}
	}

	private void initView(View view) {

		images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
		noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
		Image_recyclerview = (RecyclerView) view.findViewById(R.id.Image_recyclerview);
		Image_recyclerview.setItemAnimator(new DefaultItemAnimator());

		filesList = new ArrayList<MediaFileListModel>();
		imagesListAdapter = new FilesListAdapter(context, mContext, filesList);
		Image_recyclerview.setAdapter(imagesListAdapter);

		// Six columns on tablets, three otherwise; a header item takes the full row, so on a phone
		// a header uses all three spans and the images after it start a new row, one column each.
		GridLayoutManager layoutManager = new GridLayoutManager(mContext, isTablet ? 6 : 3);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// view type 1 spans the whole row
				switch (imagesListAdapter.getItemViewType(position)) {
					case 1:
						return isTablet ? 6 : 3;
					default:
						return 1;
				}
			}
		});
		Image_recyclerview.setLayoutManager(layoutManager);
	}

	/**
	 * Two-press exit at top level: the first back shows a toast and clears mUseBackKey, and the
	 * next back finishes the activity. Inside an album, back asks the listener for the album list
	 * with an empty folder, or does nothing when no listener is set. mUseBackKey is reset to true
	 * only in onCreateView.
	 */
	@Override
	public void onButtonBackPressed(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
			if (!albumDirPath.equals("")) {
				if (fragmentChangeListener != null) {
					fragmentChangeListener.OnFragmentChange(AllAlbumMain.ALBUMFRAGMENT, AllAlbumMain.ALBUM_FRAGMENTTAG, "");
				}
			} else {
				Toast.makeText(mContext, "Press back again to quit.", Toast.LENGTH_SHORT).show();
				mUseBackKey = false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
			getActivity().finish();
		}
	}

	/**
	 * Collects the selected paths and checks their folders and the destination; if any check
	 * returns mode 2 it only shows a toast. Otherwise it shows the copy dialog and starts
	 * CopyService with move false. With nothing selected, nothing starts.
	 */
	@Override
	public void onCopyButtonPressed() {

		ArrayList<String> FilePaths = new ArrayList<>();
		FilePaths.clear();
		// Reset first because the helper only ever sets the flag to true, so a previous press
		// would otherwise leave it set.
		requiredPermission = false;
		for (MediaFileListModel model : imagesListAdapter.getSelectedItems()) {
			FilePaths.add(model.getFilePath());
			requiredPermission(model.getFilePath());
		}

		// The helper checks the directory that contains the path it is given, so here it checks
		// the parent of currentPath.
		requiredPermission(COPYMOVE_ACTIVITY.currentPath);
		if (requiredPermission) {
			Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
		}
		else if (FilePaths.size() > 0) {
			// start a copy dialog here
			copyDialog.setDatas(FilePaths, COPYMOVE_ACTIVITY.currentPath);
			copyDialog.copyDialog();
			Intent i = new Intent(mContext, CopyService.class);
			i.putExtra("FILE_PATHS", FilePaths);
			i.putExtra("COPY_DIRECTORY", COPYMOVE_ACTIVITY.currentPath);
			i.putExtra("move", false);
			COPYMOVE_ACTIVITY.startService(i);

		}
	}

	/**
	 * Same checks and flow as copying, but sends move true and starts the service through
	 * mContext.
	 */
	@Override
	public void onMoveButtonPressed() {

		ArrayList<String> FilePaths = new ArrayList<>();
		FilePaths.clear();
		requiredPermission = false;
		for (MediaFileListModel model : imagesListAdapter.getSelectedItems()) {
			FilePaths.add(model.getFilePath());
			requiredPermission(model.getFilePath());
		}
		requiredPermission(COPYMOVE_ACTIVITY.currentPath);
		if (requiredPermission) {
			Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
		}
		else if (FilePaths.size() > 0) {
			copyDialog.setDatas(FilePaths, COPYMOVE_ACTIVITY.currentPath);
			copyDialog.copyDialog();
			Intent i = new Intent(mContext, CopyService.class);
			i.putExtra("FILE_PATHS", FilePaths);
			i.putExtra("COPY_DIRECTORY", COPYMOVE_ACTIVITY.currentPath);
			i.putExtra("move", true);
			mContext.startService(i);
		}
	}
	private boolean requiredPermission = false;

	/**
	 * Sticky check: a checkFolder result of 2 for the parent directory sets the flag, and any
	 * other result leaves it unchanged, so one failing path among many is enough to block the
	 * whole operation.
	 */
	private void requiredPermission(String filepath) {
		File file = new File(filepath);
		File parentDirFile = new File(file.getParent());
		int mode = mainActivityHelper.checkFolder(parentDirFile);
		if (mode == 2) {
			requiredPermission = true;
		}
	}

	private void DeleteFile(final ArrayList<String> filePaths) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
		builder.setCancelable(false);
		builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (filePaths.size() > 0) {
					File file = new File(filePaths.get(0));
					int mode = mainActivityHelper.checkFolder(file.getParentFile());
					if (mode == 2) {
						Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
					} else if (mode == 1 || mode == 0) {
						Intent i = new Intent(mContext, DeleteService.class);
						i.putExtra("FILE_PATHS", filePaths);
						i.putExtra("ServiceType", "show");
						mContext.startService(i);
						imagesListAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog pictureOpsDialog = builder.create();
		pictureOpsDialog.show();
	}

	/**
	 * Only the two loading codes are handled; any other result code changes nothing here.
	 */
	private class GetFilesResultReceiver extends ResultReceiver {


		public GetFilesResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			switch (resultCode) {
				case GetFilesService.LOADING_FILES:
					Log.d("Camera Tab", "Loading Start");
					images_loader.setVisibility(View.VISIBLE);
					noMediaLayout.setVisibility(View.GONE);
					break;
				case GetFilesService.LOADING_FILES_SUCCESSFULLY:
					Log.d("Camera Tab", "Loading Successfully");

					// filesList is cleared and refilled in place because the adapter holds this
					// same list from initView; addAll then refreshes the grid.
					ArrayList<MediaFileListModel> tempList = resultData.getParcelableArrayList("FilesList");
					filesList.clear();
					if (tempList != null && tempList.size() > 0) {
						images_loader.setVisibility(View.GONE);
						noMediaLayout.setVisibility(View.GONE);
						Collections.sort(tempList, new Comparator<MediaFileListModel>() {
							@Override
							public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
								// Comparing t1 with the first item sorts newest first.
								return t1.getFileCreatedTimeDate().compareTo(mediaFileListModel.getFileCreatedTimeDate());
							}
						});

						// A header is inserted whenever the formatted date changes; for example,
						// dates formatting as A, A, B give header A, file, file, header B, file.
						// An item whose date conversion throws is dropped with no header.
						String lastHeaderDate = "";
						for (MediaFileListModel mediaFileListModel : tempList) {
							try {
								String headerDate = Utils.convertTimeFromUnixTimeStamp(mediaFileListModel.getFileCreatedTimeDate().toString());
								if (!TextUtils.equals(lastHeaderDate, headerDate)) {
									lastHeaderDate = headerDate;
									MediaFileListModel header = new MediaFileListModel();
									header.setHeaderItem(true);
									header.setHeaderTitle(headerDate);
									filesList.add(header);
								}

								filesList.add(mediaFileListModel);
							} catch (Exception ignored) {

							}
						}
						imagesListAdapter.addAll();

					} else {
						// A null or empty result leaves the list empty and shows the no-media
						// layout in place of the loader.
						imagesListAdapter.addAll();
						images_loader.setVisibility(View.GONE);
						noMediaLayout.setVisibility(View.VISIBLE);
					}
					break;
			}

			super.onReceiveResult(resultCode,
					resultData);
		}
	}

}
