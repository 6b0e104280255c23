/*
 * Drives the chapter-list screen for an audio platform album. onIntent takes the book and the
 * current track from the extras and loads one page of tracks through DataRequest.getTracks. Each
 * load replaces the rows, refreshes them and reports the pagination to the activity. refresh maps
 * each track's status in the SDK's DownloadManager to the list's numeric states, and
 * handleChapterState acts on those states when a row's control is tapped. Between onStart and
 * onPause a task listener keeps rows in step with download progress. A chosen track leaves the
 * screen as the activity's result.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.Intent;

import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.realvoice.BaseChapterItem;
import com.tormelin.realvoice.PlayerCore;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.ChapterListController;
import com.tormelin.realvoice.VoiceBookCategoryActivity;
import com.tormelin.realvoice.VoicePlayerHolder;
import com.tormelin.realvoice.VoicePrefs;
import com.ximalaya.ting.android.download.DownloadManager;
import com.ximalaya.ting.android.download.DownloadService;
import com.ximalaya.ting.android.download.error.DownloadError;
import com.ximalaya.ting.android.download.task.DownloadCallback;
import com.ximalaya.ting.android.download.task.TaskListener;
import com.ximalaya.ting.android.download.task.TaskState;
import com.ximalaya.ting.android.opensdk.datatrasfer.DataRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter list of an audio platform album (VoiceBookCategoryActivity.startXimalaya): a page of the
 * album's tracks from the platform's SDK, each track's download through the SDK's DownloadManager, and a
 * tapped track back to the player.
 */
public class XimalayaChapterController extends ChapterListController<XimalayaChapterController.TrackItem> {

	/** A row of the list: a track. */
	public static class TrackItem extends BaseChapterItem<Track> {
		@Override
		public int getPrice() {
			// Tracks carry no price here, so every row counts as free.
			return 0;
		}
	}

	final VoiceBookCategoryActivity activity;
	private final DownloadManager downloads;
	private final PlayerCore player;
	private int currentChapter;
	private boolean playing;
	List<TrackItem> tracks = new ArrayList<TrackItem>();

	private final TaskListener taskListener = new TaskListener() {
		@Override
		public void onTaskChanged(Track track) {
			// The manager's own track carries the download's progress.
			for (TrackItem item : tracks) {
				// Rows are matched by data id, and the matched row takes the manager's track
				// object, so refresh then reads the download sizes from that track.
				if (item.data.getDataId() == track.getDataId()) {
					item.data = track;
				}
			}
			refresh();
		}
	};

	private final DownloadCallback downloadCallback = new DownloadCallback() {
		@Override
		public void onComplete() {
			refresh();
		}

		@Override
		public void onError(DownloadError error) {
			ToastUtil.show(error.getMessage());
			refresh();
		}
	};

	public XimalayaChapterController(VoiceBookCategoryActivity activity) {
		this.activity = activity;
		downloads = DownloadService.getInstance(activity).getDownloadManager();
		player = VoicePlayerHolder.getPlayer(activity);
	}

	@Override
	public void onIntent(Intent intent) {
		bookId = intent.getStringExtra("bookId");
		bookName = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_NAME);
		bookCover = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_COVER);
		author = intent.getStringExtra(RealVoiceActivity.EXTRA_AUTHOR);
		currentChapter = intent.getIntExtra("chapterIndex", 0);
		playing = intent.getBooleanExtra("playing", false);
		// Without these extras, the first page of 20 tracks loads.
		loadPage(intent.getIntExtra("currentPage", 1), intent.getIntExtra("count", 20));
	}

	@Override
	public void onStart() {
		downloads.setTaskListener(taskListener);
	}

	@Override
	public void loadPage(int page, final int pageSize) {
		// bookId must be numeric: Long.parseLong throws on null or non-numeric text.
		DataRequest.getTracks(Long.parseLong(bookId), page, pageSize, new IDataCallBack<TrackList>() {
			@Override
			public void onSuccess(TrackList list) {
				List<TrackItem> items = new ArrayList<TrackItem>();
				for (Track track : list.getTracks()) {
					TrackItem item = new TrackItem();
					item.data = track;
					item.downloadId = String.valueOf(track.getDataId());
					// The row whose order number equals the chapter index from the intent becomes
					// the current one. It is marked playing only if the intent's playing flag was
					// set.
					item.current = track.getOrderNum() == currentChapter;
					item.playing = item.current && playing;
					items.add(item);
				}
				// Each page replaces the rows instead of being appended to them.
				tracks = items;
				refresh();
				BaseNdData.Pagination pagination = new BaseNdData.Pagination();
				pagination.pageIndex = list.getCurrentPage();
				pagination.pageSize = pageSize;
				pagination.pageNum = list.getTotalPage();
				pagination.recordNum = list.getTotalCount();
				activity.onPaginationChanged(pagination);
			}

			@Override
			public void onError(int code, String message) {
				ToastUtil.show(message);
			}
		});
	}

	// item states: 1 not downloaded, 2 downloading, 3 waiting, 4 paused, 5 finished
	@Override
	public void handleChapterState(TrackItem item) {
		switch (item.state) {
		case 1:
			// A track that is not yet downloaded asks through the Wi-Fi prompt when the book's
			// Wi-Fi restriction is set; otherwise its download starts at once.
			if (VoicePrefs.isWifiRestricted(bookId + RealVoiceActivity.EXTRA_SUFFIX)) {
				activity.showWifiPrompt(item, false);
			} else {
				startDownload(item);
			}
			break;
		case 2:
		case 3:
			// A running or queued download is stopped, and downloadCallback refreshes the rows on
			// completion or error.
			downloads.stopTrack(item.data.getDataId(), downloadCallback);
			break;
		case 4:
			// A paused download resumes through a new downloadTrack call.
			startDownload(item);
			break;
		case 5:
			downloads.deleteDownloadedTrack(item.data.getDataId());
			// Deleting takes no callback, so the rows are refreshed right here.
			refresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void startDownload(TrackItem item) {
		downloads.downloadTrack(item.data.getDataId(), downloadCallback);
	}

	@Override
	public void onChapterReady(TrackItem item, boolean isAutoDowload) {
		// With the auto-download flag set, the track goes straight back as the result; otherwise
		// only a track still in state 1 starts downloading.
		if (isAutoDowload) {
			openTrackResult(item.data);
		} else if (item.state == 1) {
			startDownload(item);
		}
	}

	@Override
	public void onStop() {
	}

	/** The screen is gone: its rows no longer follow the downloads. */
	@Override
	public void onPause() {
		downloads.setTaskListener(null);
	}

	/** Puts each row's download state and progress from the DownloadManager, and the rows, on the list. */
	@Override
	public void refresh() {
		for (TrackItem item : tracks) {
			int status = downloads.getDownloadStatus(item.data.getDataId());
			// Any status other than started, waiting, stopped or finished counts as not downloaded
			// (1).
			item.state = status == TaskState.STARTED.getValue() ? 2 : status == TaskState.WAITING.getValue() ? 3
					: status == TaskState.STOPPED.getValue() ? 4 : status == TaskState.FINISHED.getValue() ? 5 : 1;
			// Progress is the downloaded size as a percent of the total: 3 MB of 12 MB gives 25.
			// The floor of 1 keeps a zero total size from dividing by zero.
			item.progress = (int) (item.data.getDownloadedSize() * 100 / Math.max(1, item.data.getDownloadSize()));
		}
		activity.setChapterList(tracks);
	}

	/** Tapping the current track while it plays returns no track, as the voice chapter list does. */
	@Override
	public void onChapterClicked(TrackItem item) {
		if (item.current && player.isPlaying()) {
			openTrackResult(null);
		} else if (VoicePrefs.isWifiRestricted(bookId + RealVoiceActivity.EXTRA_SUFFIX)
				&& downloads.getDownloadStatus(item.data.getDataId()) != TaskState.FINISHED.getValue()) {
			// With the restriction set, only a finished download skips the prompt; an undownloaded
			// track asks before it is returned.
			activity.showWifiPrompt(item, true);
		} else {
			openTrackResult(item.data);
		}
	}

	private void openTrackResult(Track track) {
		Intent resultIntent = new Intent();
		// A null track is still sent as the result; XimalayaPlayerActivity ignores a null extra,
		// so nothing changes.
		resultIntent.putExtra(VoiceBookCategoryActivity.EXTRA_SELECT_CHAPTER, track);
		activity.finishWithResult(resultIntent);
	}
}
