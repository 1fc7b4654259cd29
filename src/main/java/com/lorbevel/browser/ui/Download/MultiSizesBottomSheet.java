/*
 * Bottom sheet that lists the available sizes of the current video, looks up their byte sizes in
 * the background, and starts a download for the row that is marked selected. onCreateView binds
 * the views by hand, registers a connectivity receiver and builds the adapter, then populateSizes
 * reads the shared video item, normalises and sorts its size list, starts one size lookup per row
 * and loads a thumbnail. selectSize, given a row position, either lets handleExistingFile deal
 * with an existing download or marks that row selected. startDownload later takes the first
 * selected row and picks a start path by host, MIME type, audio flag and HLS title. The static
 * helpers take the sheet as an argument and reach its private fields and methods.
 */
package com.lorbevel.browser.ui.Download;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import bindings.BottomSheetMultiSizesBinding;
import app.ui.binding.DownloadDialogBinding;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import dialogs.DialogStyler;
import app.download.notify.DownloadBroadcaster;
import app.download.notify.DownloadManager;
import app.download.ui.ButtonClickListener;
import app.download.ui.ConfirmDeleteListener;
import app.download.ui.DeleteCompleteCallback;
import app.download.ui.DialogShowListener;
import app.download.ui.DownloadSortComparator;
import app.download.ui.VideoSizeAdapter;
import model.Chunk;
import model.DownloadRecord;
import model.DownloadTask;
import permissions.PermissionResultCallback;
import permissions.PermissionResultListener;
import app.helpers.AppUtils;
import app.helpers.FileOpener;
import app.videotask.DirectSizeTask;
import app.videotask.HlsSliceTask;
import app.videotask.SizeProbeTask;
import app.videotask.TaskExecutors;
import app.videotask.VideoSizeFetchTask;

import com.lorbevel.browser.receiver.NetworkReceiver;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
import com.lorbevel.browser.videodownloader.VideoSizesBean;
import com.lorbevel.browser.view.CustomLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.superfast.video.downloader.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MultiSizesBottomSheet extends BottomSheetDialogFragment implements PermissionResultListener {
    /**
     * Video item read from VideoDownloaderItem by populateSizes; its size list backs the adapter,
     * and the selection, rename and download steps read it, so it is null before onCreateView has
     * run.
     */
    private VideoDownloaderBean videoBean;
    /**
     * Built by hand in onCreateView from the inflated layout; null until then.
     */
    BottomSheetMultiSizesBinding binding;

    /**
     * Static, so getSizeAdapter can return it and it is the adapter passed to the size lookup
     * tasks; each new sheet replaces it in onCreateView, and it is not cleared when the view goes
     * away.
     */
    private static VideoSizeAdapter sizeAdapter;
    public static final int NONE = 0;
    /**
     * Static pick from the last populateSizes run: the last non-audio entry in list order, used
     * only for the first preview; startDownload goes by the rows' selected flags instead.
     */
    private static VideoSizesBean selectedSize;
    /**
     * Name-only title from the latest populateSizes that had one; being static, it keeps its value
     * across sheets.
     */
    private static String lastVideoName;

    /**
     * Store of task groups and download records; despite the field name it is a
     * DownloadBroadcaster, separate from the DownloadManager singleton that startTask is called
     * on.
     */
    private DownloadBroadcaster downloadManager;

    /**
     * Registered on the activity for connectivity changes in onCreateView and unregistered in
     * onDestroyView.
     */
    private final NetworkReceiver networkReceiver = new DownloadNetworkReceiver(this, 0);

    /**
     * Records the chosen size by resolution and base URL, which is what makes getTaskGroup on that
     * URL non-null later, so populateSizes marks the row saved and startDownload skips it.
     */
    private void saveTask(VideoSizesBean selectedSize) {
        DownloadRecord task = new DownloadRecord(selectedSize.getResolution(), selectedSize.getBaseUrl().toString());
        downloadManager.saveTaskGroup(task);
    }

    /**
     * Loads the shared video item, fills or reorders its size list, starts a background size
     * lookup per row, marks rows that already have a saved task group, and loads the thumbnail.
     * downloadManager and sizeAdapter must already be set, as both are used here; a null item
     * returns before touching any view.
     */
    private void populateSizes() throws URISyntaxException, IllegalArgumentException, NullPointerException {
        videoBean = VideoDownloaderItem.getOneVideoItem();
        if (videoBean == null) {
            return;
        }

        // A null size list skips all list work and the adapter update but still sets the title and
        // thumbnail.
        if (videoBean.getSizes() != null) {
            // With no sizes but a title, a single row is built from the page-level sdurl and its
            // size, then the list goes through setAudioOption before each row's saved flag is set.
            if (videoBean.getSizes().size() == 0 && videoBean.getVideoTitle() != null) {
                VideoSizesBean size = new VideoSizesBean(videoBean.getWebsiteDomain(), requireContext().getString(R.string.as_displayed),
                        requireContext().getString(R.string.Video), videoBean.getSdurlSize(), URI.create(videoBean.getSdurl()));
                videoBean.getSizes().add(size);
                VideoDownloaderItem.setAudioOption(videoBean);

                // Each row's saved flag comes from whether a task group exists for its URL;
                // selectedSize ends on the last non-audio row.
                for (VideoSizesBean videoSizesBean : videoBean.getSizes()) {
                    videoSizesBean.setFileSaved(downloadManager.getTaskGroup(videoSizesBean.getBaseUrl().toString()) != null);
                    if (!videoSizesBean.isAddedForAudioFile()) {
                        selectedSize = videoSizesBean;
                    }
                }
            }
            else if (videoBean.getSizes().size() == 1) {
                VideoSizesBean size = new VideoSizesBean(videoBean.getWebsiteDomain(), requireContext().getString(R.string.as_displayed),
                        requireContext().getString(R.string.Video), videoBean.getSdurlSize(), URI.create(videoBean.getSdurl()));
                videoBean.getSizes().add(size);
                VideoDownloaderItem.setAudioOption(videoBean);

                for (VideoSizesBean videoSizesBean : videoBean.getSizes()) {
                    videoSizesBean.setFileSaved(downloadManager.getTaskGroup(videoSizesBean.getBaseUrl().toString()) != null);
                    if (!videoSizesBean.isAddedForAudioFile()) {
                        selectedSize = videoSizesBean;
                    }
                }
            } else {
                // Reached with two or more sizes, or with an empty list and no title; only the
                // two-or-more case rebuilds the list.
                if (videoBean != null  && videoBean.getSizes() != null) {
                    List<VideoSizesBean> newList = null;
                    VideoSizesBean audioFile = null;
                    if (videoBean.getSizes().size() == 1) {
                        newList = videoBean.getSizes();
                    } else if (videoBean.getSizes().size() > 1) {
                        // New list of video rows: a trailing "p" is cut from each resolution, e.g.
                        // "720p" becomes "720", and video rows with no resolution are dropped.
                        newList = new ArrayList<>();
                        for (VideoSizesBean videoSizesBean : videoBean.getSizes()) {
                            if (videoSizesBean != null && !videoSizesBean.isAddedForAudioFile()) {
                                String resolution = videoSizesBean.getResolution();
                                if (resolution != null) {
                                    if (resolution.endsWith("p")) {
                                        resolution = resolution.substring(0, resolution.length() - 1);
                                        videoSizesBean.setResolution(resolution);
                                    }
                                    newList.add(videoSizesBean);
                                }
                            } else {
                                // Audio rows and null entries land here; only the last one seen is
                                // kept, and it is appended after sorting so the audio row stays at
                                // the end.
                                audioFile = videoSizesBean;
                            }
                        }
                        // Sorted with DownloadSortComparator(1) on the stripped resolutions,
                        // before the audio row is added back.
                        newList.sort(new DownloadSortComparator(1));
                        if (audioFile != null) {
                            newList.add(audioFile);
                        }
                    }
                    videoBean.setSizes(newList);
                }
                // Each row starts at most one size lookup on the shared TaskExecutors executor,
                // given the adapter and the row index i.
                for (int i = 0; i < videoBean.getSizes().size(); i++) {
                    VideoSizesBean videoSizesBean = videoBean.getSizes().get(i);
                    String sdurl = videoSizesBean.getBaseUrl().toString();

                    // Branch order matters: a tiktok domain wins first, then a URL holding both
                    // ".m3u8" and ".mp4", then a known size or a non-HLS URL, and last an HLS URL
                    // with no size.
                    if (videoSizesBean.getDomain().contains("tiktok")) {
                        new VideoSizeFetchTask(videoSizesBean, sizeAdapter, i).executeOnExecutor(
                                TaskExecutors.getExecutor());
                    } else if (sdurl.contains(".m3u8") && (sdurl.contains(".mp4"))) {
                        new SizeProbeTask(requireContext().getCacheDir(), videoBean.getSizes().get(i), sizeAdapter, i,
                                new DeleteCompleteCallback(this, 1)).executeOnExecutor(
                                TaskExecutors.getExecutor());
                    } else if (videoSizesBean.getSize() != null && !videoSizesBean.getSize().equals("") ||
                            !videoSizesBean.getBaseUrl().toString().contains(".m3u8")) {
                        if (sdurl.contains(".mp4") || sdurl.contains(".mp3")) {
                            new DirectSizeTask(videoSizesBean, sizeAdapter, i,
                                    new DeleteCompleteCallback(this, 3)).executeOnExecutor(
                                    TaskExecutors.getExecutor());
                        }
                    } else {
                        // Only HLS rows with no known size reach this, e.g. ".../master.m3u8" with
                        // an empty size.
                        new SizeProbeTask(requireContext().getCacheDir(), videoBean.getSizes().get(i), sizeAdapter, i,
                                new DeleteCompleteCallback(this, 2)).executeOnExecutor(
                                TaskExecutors.getExecutor());
                    }
                    // Same saved flag and selectedSize rule as in the first two branches.
                    videoSizesBean.setFileSaved(downloadManager.getTaskGroup(videoSizesBean.getBaseUrl().toString()) != null);
                    if (!videoSizesBean.isAddedForAudioFile()) {
                        selectedSize = videoSizesBean;
                    }
                }
            }
            // Pushes the final list to the adapter once, after all lookups have been started.
            sizeAdapter.updateSizes(videoBean);
        }

        // Thumbnail source: the page sdurl by default, the bean's base URL for fbcdn hosts, and
        // for HLS titles a slice URL.
        String url = videoBean.getSdurl();
        if (videoBean.getBaseUrl() != null && videoBean.getBaseUrl().toString().contains("fna.fbcdn.net")) {
            url = videoBean.getBaseUrl().toString();
        }
        // Title and lastVideoName are only updated when both the full title and the name-only form
        // exist; the shown title is the name-only form put through the title_with_mp4_extension
        // string.
        if (videoBean.getVideoTitle() != null && videoBean.getVideoNameOnly() != null) {
            String title = videoBean.getVideoNameOnly();
            lastVideoName = title;
            title = requireContext().getResources().getString(R.string.title_with_mp4_extension, title);
            binding.tvTitle.setText(title);

            if (videoBean.getVideoTitle().endsWith("m3u8")) {
                List<Chunk> chunks = videoBean.getSlices();
                if (chunks != null && !chunks.isEmpty()) {
                    // The second slice is used when there are two or more, else the first; e.g.
                    // three slices give chunks.get(1).url.
                    String audioSourceUrl = chunks.get(0).url;
                    if (chunks.size() > 1) {
                        audioSourceUrl = chunks.get(1).url;
                    }
                    url = audioSourceUrl;
                }
            }
        }

        // The error() request retries the same URL as a fallback request; placeholder and error
        // both use the video_preview drawable, DiskCacheStrategy.ALL keeps every cache tier, and
        // results go to DownloadImageListener with code 0.
        RequestBuilder<Drawable> builder = Glide.with(requireContext())
                .load(url)
                .error(Glide.with(requireContext())
                        .load(url));
        builder.placeholder(R.drawable.video_preview)
                .error(R.drawable.video_preview)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new com.lorbevel.browser.ui.Download.DownloadImageListener(this, 0))
                .into(binding.ivThumbnail);
    }

    /**
     * Static access to the current sheet's adapter for code outside this instance; null before any
     * sheet has built its view.
     */
    static VideoSizeAdapter getSizeAdapter() {
        return sizeAdapter;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws every row whenever the sheet resumes; any exception is only printed.
        try {
            if (sizeAdapter != null)
                sizeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storage write permission is requested only below Android 11 (API 30), and notification
        // permission only on Android 13 (API 33) and up; both go through the activity with request
        // code 1, so the result arrives at the activity, not this fragment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (requireActivity().checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requireActivity().requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (requireActivity().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requireActivity().requestPermissions(
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached to the view tree, so BottomSheetLayoutListener runs on every
        // global layout pass of this view, not just once.
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new BottomSheetLayoutListener(this, view));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up one by one and id is moved to the next view before each lookup, so
        // if one is missing the thrown NullPointerException names the first absent view, e.g.
        // tv_title when all earlier views were found.
        View view = inflater.inflate(R.layout.bottom_sheet_multi_sizes, container, false);
        int id = R.id.btn_download;
        Button btnDownload = (Button) android.support.v4.media.Utils.findView(view, R.id.btn_download);
        if (btnDownload != null) {
            id = R.id.downloading_recyclerView;
            RecyclerView recyclerView = (RecyclerView) android.support.v4.media.Utils.findView(view, R.id.downloading_recyclerView);
            if (recyclerView != null) {
                id = R.id.frame_download_preview;
                if ((CardView) android.support.v4.media.Utils.findView(view, R.id.frame_download_preview) != null) {
                    id = R.id.iv_back;
                    AppCompatImageView ivBack = (AppCompatImageView) android.support.v4.media.Utils.findView(view,
                            R.id.iv_back);
                    if (ivBack != null) {
                        id = R.id.iv_thumbnail;
                        AppCompatImageView ivThumbnail = (AppCompatImageView) android.support.v4.media.Utils.findView(view,
                                R.id.iv_thumbnail);
                        if (ivThumbnail != null) {
                            // The root is both the binding root and its layout argument, so the
                            // inflated layout must have a ConstraintLayout root or this cast
                            // throws ClassCastException.
                            ConstraintLayout layout = (ConstraintLayout) view;
                            id = R.id.tv_rename;
                            AppCompatTextView tvRename = (AppCompatTextView) android.support.v4.media.Utils.findView(view,
                                    R.id.tv_rename);
                            if (tvRename != null) {
                                id = R.id.tv_title;
                                AppCompatTextView tvTitle = (AppCompatTextView) android.support.v4.media.Utils.findView(view,
                                        R.id.tv_title);
                                if (tvTitle != null) {
                                    binding = new BottomSheetMultiSizesBinding(layout, btnDownload, recyclerView, ivBack,
                                            ivThumbnail, layout, tvRename, tvTitle);
                                    Object rootActivity = requireActivity();
                                    if (rootActivity instanceof BrowserMainActivity) {
                                        BrowserMainActivity mainActivity = (BrowserMainActivity) rootActivity;
                                    }
                                    RecyclerView sizeList = (RecyclerView) binding.downloadingRecyclerView;
                                    // Order matters: downloadManager and sizeAdapter are set
                                    // before populateSizes, which queries task groups and hands
                                    // the adapter to each size task.
                                    downloadManager = DownloadBroadcaster.Companion.getInstance(requireActivity());
                                    // Register network receiver to monitor network changes
                                    IntentFilter filter = new IntentFilter();
                                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                                    // Registered on the activity; onDestroyView unregisters it
                                    // through requireContext(), which is that same host activity.
                                    requireActivity().registerReceiver(networkReceiver, filter);

                                    sizeAdapter = new VideoSizeAdapter(this);
                                    sizeList.setLayoutManager(new CustomLinearLayoutManager(requireActivity()));
                                    sizeList.setAdapter(sizeAdapter);

                                    // URI, argument and null errors from populateSizes are logged
                                    // at WARN, and the sheet still opens with its click handlers
                                    // set.
                                    try {
                                        populateSizes();
                                        // Because populateSizes stores the name-only title in
                                        // lastVideoName whenever title and name are both present,
                                        // this passes in that case; otherwise it passes only if
                                        // the name equals one kept from an earlier sheet. The
                                        // preview then switches to selectedSize's first slice or
                                        // URL.
                                        if (videoBean.getVideoNameOnly() != null && videoBean.getVideoNameOnly().equals(lastVideoName)) {
                                            loadPreview(selectedSize);
                                        }
                                    } catch (URISyntaxException | IllegalArgumentException | NullPointerException e) {
                                        android.support.v4.media.Utils.logError(e, "POPULATE_SIZES", "o", android.util.Log.WARN);
                                    }
                                    // The code tells ButtonClickListener which view it serves: 0
                                    // for back, 1 for download, 2 for rename.
                                    AppUtils.setOnClick(binding.ivBack, new ButtonClickListener(this, 0));
                                    AppUtils.setOnClick((Button) binding.btnDownload, new ButtonClickListener(this, 1));
                                    AppUtils.setOnClick(binding.tvRename, new ButtonClickListener(this, 2));
                                    return binding.getRoot();
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // IllegalArgumentException, thrown when the receiver is not registered, is ignored, so a
        // view destroyed before registration does not crash here.
        try {
            requireContext().unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Handles a chosen row position: if handleExistingFile has dealt with an existing download
     * nothing else changes; otherwise every row is unselected, the adapter redrawn, the row at
     * position selected, and the bean written back as the shared video item. Any exception, such
     * as an out-of-range position, is only printed.
     */
    public final void selectSize(int position) {
        try {
            VideoSizesBean videoSizeBean = videoBean.getSizes().get(position);
            boolean didDownloadExist = handleExistingFile(videoSizeBean);
            if (didDownloadExist) return;

            for (VideoSizesBean sizeItem : videoBean.getSizes()) {
                            sizeItem.setSelected(false);
                        }
                        if (sizeAdapter != null) {
                            sizeAdapter.notifyDataSetChanged();
                        }
                        videoBean.getSizes().get(position).setSelected(true);
                        VideoDownloaderItem.setOneVideoItem(videoBean);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Points the thumbnail at the given row: its first slice URL if it has slices, else its
     * non-empty base URL; with neither, url stays null. Results go to DownloadImageListener with
     * code 1, not the code 0 used by populateSizes, and there is no fallback request.
     */
    private void loadPreview(VideoSizesBean selectedSize) {
        if (selectedSize == null) {
            return;
        }

        List<Chunk> chunks = selectedSize.getSlices();
        String url = null;

        // Try to get a chunk URL
        if (chunks != null && !chunks.isEmpty()) {
            url = chunks.get(0).url;
        }
        // Fallback to baseUrl
        else if (selectedSize.getBaseUrl() != null &&
                !selectedSize.getBaseUrl().toString().isEmpty()) {
            url = selectedSize.getBaseUrl().toString();
        }

        RequestBuilder<Drawable> builder = Glide.with(requireContext())
                .load(url);
        builder.placeholder(R.drawable.video_preview)
                .error(R.drawable.video_preview)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new com.lorbevel.browser.ui.Download.DownloadImageListener(this, 1))
                .into(binding.ivThumbnail);
    }

    /**
     * Looks up download records by URL and resolution and looks only at the first one: status 2
     * opens the saved file, any other status opens DownloadManagerActivity with open_downloading
     * true for request code 31, and true is returned. For resolutions containing "facebook", "fb"
     * or "instagram" with no record, the manager activity is still opened with open_downloading
     * false, yet false is returned, so selectSize goes on to select the row.
     */
    private boolean handleExistingFile(VideoSizesBean selectedSize) {
            ArrayList<DownloadRecord> taskList = downloadManager.getRecords(selectedSize.getBaseUrl().toString(), selectedSize.getResolution());
        Intent intent = new Intent(getActivity(), DownloadManagerActivity.class);
        if (selectedSize.getResolution().contains("facebook") || selectedSize.getResolution().contains("fb") || selectedSize.getResolution().contains("instagram")) {
            if (taskList.size() <= 0) {
                intent.putExtra("open_downloading", false);
                getActivity().startActivityForResult(intent, 31);
            } else {
                DownloadRecord savedTask = taskList.get(0);
                if (savedTask != null && savedTask.getStatus() == 2)
                    FileOpener.openFile(getActivity(), savedTask.getFilePath(), false);
                else {
                    intent.putExtra("open_downloading", true);
                    getActivity().startActivityForResult(intent, 31);
                }
                return true;
            }
        } else {
            if (taskList.size() > 0) {
                DownloadRecord savedTask = taskList.get(0);
                if (savedTask != null && savedTask.getStatus() == 2)
                    FileOpener.openFile(getActivity(), savedTask.getFilePath(), false);
                else {
                    intent.putExtra("open_downloading", true);
                    getActivity().startActivityForResult(intent, 31);
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final void OnPermissionResult(int requestCode, boolean isPermissionGranted, PermissionResultCallback callback, Map permissions) {
        // Only request code 998 is forwarded; requireActivity() throws IllegalStateException when
        // the fragment has no activity, so the callback runs only while attached.
        if (requestCode == 998) {
            requireActivity();
            callback.onResult(requestCode, isPermissionGranted, permissions);
        }
    }



    /**
     * Restarts the task whose ID startDownload stored on the bean, with the bean's slices; the ID
     * must be numeric, or Integer.parseInt throws NumberFormatException.
     */
    public static void retryTask(MultiSizesBottomSheet sheet) {
        sheet.downloadManager.restartTask(Integer.parseInt(sheet.videoBean.getTaskID()),
                sheet.videoBean.getSlices());
    }

    /**
     * Lets code outside the instance reach the private loadPreview.
     */
    public static void showPreview(MultiSizesBottomSheet sheet, VideoSizesBean selectedSize) {
        sheet.loadPreview(selectedSize);
    }

    /**
     * Accepts a non-empty name from the rename field and appends the extension found by
     * showRenameDialog, e.g. "clip" with ".mp4" becomes the title "clip.mp4"; it then hides the
     * keyboard and closes the dialog. An empty or null name only shows a toast and keeps the
     * dialog open.
     */
    public static void applyRename(MultiSizesBottomSheet sheet, DownloadDialogBinding dialogBinding, String suffix,
                                   Dialog dialog, View v) {
        Editable name = ((AppCompatEditText) dialogBinding.etName).getText();
        if (name != null && !name.toString().equals("")) {
            sheet.videoBean.setVideoTitle(name + suffix);
            sheet.binding.tvTitle.setText(AppUtils.formatTitle(name + suffix));
            InputMethodManager imm = (InputMethodManager) sheet.requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            dialog.dismiss();
        } else {
            Toast.makeText(sheet.requireActivity(), R.string.please_enter_valid_title, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showRenameDialog(MultiSizesBottomSheet sheet) {
        // Does nothing unless the sheet is added, not detached and has a video item; a missing
        // dialog view throws NullPointerException naming the first absent one, with the same id
        // tracking as onCreateView.
        if (sheet.isAdded() && !sheet.isDetached() && sheet.videoBean != null) {
            Dialog dialog = new Dialog(sheet.requireContext());
            View view = LayoutInflater.from(sheet.requireContext()).inflate(R.layout.layout_dialog_rename, null, false);
            int id = R.id.cancel_popup;
            Button cancelButton = (Button) android.support.v4.media.Utils.findView(view, R.id.cancel_popup);
            if (cancelButton != null) {
                id = R.id.confirm_button;
                Button confirmButton = (Button) android.support.v4.media.Utils.findView(view, R.id.confirm_button);
                if (confirmButton != null) {
                    id = R.id.et_name;
                    AppCompatEditText nameInput = (AppCompatEditText) android.support.v4.media.Utils.findView(view, R.id.et_name);
                    if (nameInput != null) {
                        id = butterknife.R.id.title;
                        AppCompatTextView titleView = (AppCompatTextView) android.support.v4.media.Utils.findView(view,
                                butterknife.R.id.title);
                        if (titleView != null) {
                            DownloadDialogBinding dialogBinding = new DownloadDialogBinding((CardView) view, cancelButton,
                                    confirmButton, nameInput, titleView, 5);
                            dialog.setContentView(dialogBinding.getRoot());
                            String suffix = "";
                            // The suffix runs from the last dot of the current title, e.g.
                            // "my.clip.mp4" gives ".mp4"; a title without a dot gives an empty
                            // suffix, so a rename then adds no extension.
                            if (sheet.videoBean.getVideoTitle() != null && sheet.videoBean.getVideoTitle().contains(".")) {
                                suffix = sheet.videoBean.getVideoTitle()
                                        .substring(sheet.videoBean.getVideoTitle().lastIndexOf("."));
                            }
                            // The field starts from the name-only form, so the user edits the name
                            // without its extension.
                            if (sheet.videoBean.getVideoNameOnly() != null) {
                                nameInput.setText(sheet.videoBean.getVideoNameOnly());
                            }
                            confirmButton.setOnClickListener(new ConfirmDeleteListener(sheet, dialogBinding, suffix, dialog, 0));
                            cancelButton.setOnClickListener(new DialogClickListener(2, sheet, dialog));
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            DialogStyler.style(sheet.requireActivity(), dialog);
                            nameInput.setFocusableInTouchMode(true);
                            dialog.setOnShowListener(new DialogShowListener(1, sheet, dialogBinding));
                            dialog.show();
                            return;
                        }
                    }
                }
            }
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    /**
     * Uses the first row whose selected flag is set, not the static selectedSize; with no selected
     * row it only shows a toast and leaves the sheet open.
     */
    public static void startDownload(MultiSizesBottomSheet sheet) {
        VideoSizesBean selectedSize = null;
        if (sheet.videoBean != null && sheet.videoBean.getSizes() != null) {
            for (VideoSizesBean item : sheet.videoBean.getSizes()) {
                if (item.isSelected()) {
                    selectedSize = item;
                    break;
                }
            }
        }
        if (selectedSize != null) {
            String downloadUrl = selectedSize.getBaseUrl().toString();
            // An existing task group for the URL ends the method with no message and the sheet
            // left open.
            boolean isFileExists = sheet.downloadManager.getTaskGroup(downloadUrl) != null;

            if (!isFileExists) {
                if (sheet.videoBean.getVideoTitle() != null) {

                    // Path one: an fbcdn video/mp4 row with a non-empty audio URL starts a joint
                    // video-and-audio download; such a row without an audio URL falls through to
                    // the common path below.
                    if (selectedSize.getBaseUrl().toString().contains("fna.fbcdn.net") && selectedSize.getMimeType() != null && selectedSize.getMimeType().equalsIgnoreCase("video/mp4") && selectedSize.getAudioUrl() != null && !selectedSize.getAudioUrl().toString().isEmpty()) {
                        if (AppUtils.canDownload(sheet.requireActivity())) {
                            sheet.videoBean.setTaskID(String.valueOf(BrowserMainActivity.getInstance()
                                    .startVideoWithAudioDownload(sheet.videoBean.getVideoTitle(), selectedSize.getBaseUrl().toString(), selectedSize.getAudioUrl().toString())));
                            // The task is looked up by the returned ID; it gets the expected
                            // length and state 0, is saved back, and is started through the
                            // DownloadManager singleton with an empty size argument.
                            DownloadTask task = sheet.downloadManager.getTask(Integer.parseInt(sheet.videoBean.getTaskID()));
                            if (task != null) {
                                setTaskLength(selectedSize, task);
                                task.state = 0;
                                sheet.downloadManager.updateTask(task);
                                DownloadManager.getInstance(BrowserMainActivity.getInstance())
                                        .startTask(Integer.parseInt(sheet.videoBean.getTaskID()), "");
                                sheet.saveTask(selectedSize);
                                AppUtils.onDownloadStarted(sheet.requireActivity());
                            } else {
                                Toast.makeText(sheet.getActivity(), R.string.video_error_io, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(sheet.getActivity(), R.string.video_error_io, Toast.LENGTH_SHORT).show();
                        }
                        // This path and the audio path close the sheet and return whether or not
                        // the download began.
                        sheet.dismiss();

                        return;
                    } else if (selectedSize.isAddedForAudioFile() && !selectedSize.getBaseUrl().toString().contains("fna.fbcdn.net")) {
                        if (AppUtils.canDownload(sheet.requireActivity())) {
                            // The title is renamed by replacing every "vid" with "aud", and for
                            // tiktok also ".mp4" with ".mp3", e.g. "vid_1.mp4" becomes
                            // "aud_1.mp3".
                            String audioTitle = sheet.videoBean.getVideoTitle().replace("vid", "aud");
                            if (selectedSize.getDomain().contains("tiktok") && selectedSize.isAddedForAudioFile())
                                audioTitle = audioTitle.replace(".mp4", ".mp3");
                            sheet.videoBean.setTaskID(String.valueOf(BrowserMainActivity.getInstance()
                                    .startDownload(audioTitle, selectedSize.getBaseUrl().toString())));
                            DownloadTask task = sheet.downloadManager.getTask(Integer.parseInt(sheet.videoBean.getTaskID()));
                            if (task != null) {
                                setTaskLength(selectedSize, task);
                                task.state = 0;
                                sheet.downloadManager.updateTask(task);
                                DownloadManager.getInstance(BrowserMainActivity.getInstance())
                                        .startTask(Integer.parseInt(sheet.videoBean.getTaskID()), "");
                                sheet.saveTask(selectedSize);
                                AppUtils.onDownloadStarted(sheet.requireActivity());
                            } else {
                                Toast.makeText(sheet.getActivity(), R.string.video_error_io, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(sheet.getActivity(), R.string.video_error_io, Toast.LENGTH_SHORT).show();
                        }
                        sheet.dismiss();
                        return;
                    } else if (sheet.videoBean.getVideoTitle().endsWith("m3u8")) {
                        if (selectedSize.getSlices().size() == 0) {
                            // The slices are read into a list of this size's own, and the download
                            // waits for them.
                            sheet.videoBean.setSlices(new ArrayList<>());
                            try {
                                // If the task is interrupted or fails, the error is only printed
                                // and the code goes on to the download path.
                                new HlsSliceTask(sheet.requireActivity().getCacheDir(), selectedSize, sheet.videoBean).executeOnExecutor(TaskExecutors.getExecutor()).get();
                            } catch (InterruptedException | ExecutionException e) {
                                e.printStackTrace();
                            }
                            // The row's size becomes the bean's sdurl size, which the HLS start
                            // below passes to startTask.
                            sheet.videoBean.setSdurlSize(selectedSize.getSize());
                        } else {
                            sheet.videoBean.setSlices(selectedSize.getSlices());
                            sheet.videoBean.setSdurlSize(selectedSize.getSize());
                        }
                    }

                    // Proceed with download logic
                    if (AppUtils.canDownload(sheet.requireContext())) {
                        // Common path for every other row; fbcdn rows typed audio/mp4 get "vid"
                        // replaced by "aud" in the title.
                        String title = sheet.videoBean.getVideoTitle();
                        if (selectedSize.getBaseUrl().toString().contains("fna.fbcdn.net") && selectedSize.getMimeType() != null && selectedSize.getMimeType().equalsIgnoreCase("audio/mp4")) {
                            title = title.replace("vid", "aud");
                        }
                        // startDownload returns the task ID, stored on the bean as text so
                        // retryTask and the HLS start below can parse it.
                        sheet.videoBean.setTaskID(String.valueOf(BrowserMainActivity.getInstance()
                                .startDownload(
                                        title, selectedSize.getBaseUrl().toString())));
                        // Only HLS titles get the DeleteCompleteCallback run and an explicit
                        // startTask here, with the bean's sdurl size as the size argument; other
                        // rows get no further start call here.
                        if (sheet.videoBean.getVideoTitle().endsWith("m3u8")) {
                            DeleteCompleteCallback sliceCallback = new DeleteCompleteCallback(sheet, 0);
                            TaskExecutors.getExecutor().execute(sliceCallback);
                            DownloadManager.getInstance(BrowserMainActivity.getInstance())
                                    .startTask(Integer.parseInt(sheet.videoBean.getTaskID()), sheet.videoBean.getSdurlSize());
                        }
                        sheet.saveTask(selectedSize);
                        AppUtils.onDownloadStarted(sheet.requireActivity());
                    } else {
                        Toast.makeText(sheet.requireContext(), R.string.video_error_io, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(sheet.requireContext(), R.string.video_error_io, Toast.LENGTH_SHORT).show();
                }
                // Reached after any outcome of the common path, including a missing title, so the
                // sheet closes.
                sheet.dismiss();
            }
        } else {
            Toast.makeText(sheet.requireContext(), R.string.select_size_to_download, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the task's expected byte count from the row's size text: a value with a dot goes
     * through AppUtils.parseSize, otherwise it must be a plain integer, e.g. "1048576" gives
     * 1048576 bytes, or Long.parseLong throws NumberFormatException. A null or empty size leaves
     * totalBytes unchanged.
     */
    private static void setTaskLength(VideoSizesBean selectedSize, DownloadTask task) {
        if (!TextUtils.isEmpty(selectedSize.getSize())) {
            if (selectedSize.getSize().contains(".")) {
                task.totalBytes = AppUtils.parseSize(selectedSize.getSize());
            } else {
                task.totalBytes = Long.parseLong(selectedSize.getSize());
            }
        }
    }

}
