/*
 * Drives the voice-book chapter list: it loads pages of chapters, tracks each chapter's download
 * state, and turns taps into downloads, pauses, resumes, deletions or a chosen-chapter result.
 * onIntent reads the book and chapter and loads the page holding that chapter. ChapterListCallback
 * then builds the items and starts ChapterStateTask, which sets each item's state from the
 * download database and the cache files. onStart binds the download service, whose events reach
 * DownloadStateListener. onPause detaches that listener and clears activity, which the listener
 * and the scan task check first.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ServiceBinderHelper;
import com.tormelin.common.data.DataLoader;
import com.tormelin.database.ChapterDatabase;
import com.tormelin.download.DownloadConnection;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadCallback;
import com.tormelin.download.IDownloadService;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.service.VoiceManagerService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class VoiceChapterController extends ChapterListController<ChapterItem> {

	/**
	 * onPause sets this to null, and DownloadStateListener and ChapterListCallback check it to
	 * drop late results.
	 */
	VoiceBookCategoryActivity activity;

	ProtocolData.Response_1009 response;
	/**
	 * Holds the items of the page currently shown; it is replaced on each loaded page and read by
	 * DownloadStateListener.
	 */
	List<ChapterItem> chapters;

	private int pageSize;
	private int currentChapter;

	IDownloadService downloadService = null;

	private DownloadConnection serviceCallback;
	private boolean serviceBound;

	/**
	 * This index selects the voice in each chapter's voices list. It comes from the quality
	 * preference, and the same index picks the URL for downloads, playback, deletion and state
	 * scans.
	 */
	private int voiceIndex = 1;
	IDownloadCallback downloadListener = new DownloadStateListener(this);

	DefaultCachePathResolver voicePathHelper;
	private PlayerCore player;

	public VoiceChapterController(VoiceBookCategoryActivity context) {
		this.activity = context;
		voiceIndex = VoicePrefs.getEffectiveQuality();
		voicePathHelper = new DefaultCachePathResolver(context);

		player = VoicePlayerHolder.getPlayer(context);
	}

	@Override
	public void loadPage(int pageIndex, final int pageSize) {

		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("pi", pageIndex);
		netWriter.append("ps", pageSize);
		String readerUrl = netWriter.url(1009);

		DataLoader loader = new DataLoader();

		// Each combination of page index and page size gets its own response cache file.
		String cacheFilePath = VoiceBookUtils.getVoiceCachePath(activity, bookId, pageSize, pageIndex);

		loader.requestData(DataLoader.RequestType.ACT, 1009, readerUrl,
				ProtocolData.Response_1009.class, null, cacheFilePath, new ChapterListCallback(this, loader),
				true);
	}

	void loadChapterStates(List<ChapterItem> lst) {
		new ChapterStateTask(activity, lst).execute();
	}

	// item states: 1 not downloaded, 2 downloading, 3 waiting, 4 paused, 5 finished
	@Override
	public void handleChapterState(ChapterItem item) {
		long t1 = Calendar.getInstance().getTimeInMillis();
		final int state = item.state;
		switch (state) {
		case 1:
			if (VoicePrefs.isWifiRestricted(bookId + RealVoiceActivity.EXTRA_SUFFIX)) {
				activity.showWifiPrompt(item, false);
			} else {
				startDownload(item);
			}
			break;
		case 2:
			// The pause runs in the background, so the item is marked paused at once without
			// waiting for the service.
			new PauseDownloadTask(this, item).execute();
			item.state = 4;
			break;
		case 4:
			// The download is resumed, so the item moves to waiting.
			new ResumeDownloadTask(this, item).execute();
			item.state = 3;
			break;
		case 5:
			// Tapping a finished item deletes its cached audio file and returns the item to state
			// 1.
			String url = item.data.voices.get(voiceIndex).voice_url;
			String path = voicePathHelper.resolveCachePath(url);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			item.state = 1;
			break;
		default:
			break;
		}
		// Every branch, unknown states included, ends by pushing the whole list to the activity
		// again.
		notifyChaptersChanged();
		if (AppConfig.DEBUG) {
			Logger.error("time use in state change:" + (Calendar.getInstance().getTimeInMillis() - t1));
		}
	}

	private void notifyChaptersChanged() {
		activity.setChapterList(chapters);
	}

	@Override
	public void startDownload(ChapterItem item) {
		super.startDownload(item);
		DownloadData downloadData = new DownloadData();
		downloadData.setType(19);
		String url = item.data.voices.get(voiceIndex).voice_url;
		downloadData.setUrl(url);
		downloadData.setName(item.data.name);

		downloadData.setSavePath(voicePathHelper.resolveCachePath(url));

		// ChapterStateTask sets downloadId as the hash of the voice URL, which lets
		// DownloadStateListener match service events to this item.
		downloadData.setId(item.downloadId);

		final DefaultCachePathResolver voicePathHelper = new DefaultCachePathResolver(activity);
		String path = voicePathHelper.resolveCachePath(url);
		File file = new File(path);
		// A download is submitted only when the audio is not already cached; otherwise the item's
		// state is left as it was.
		if (!file.exists()) {
			new StartDownloadTask(this, downloadData).execute();
			item.state = 3;
		}
	}

	@Override
	public void onChapterClicked(ChapterItem item) {
		// Tapping the current chapter while the player is playing hands back a result with a null
		// chapter. Any other tap goes through playChapter.
		if (item.current) {
			if (player.isPlaying()) {
				this.openChapterResult(null);
			} else {
				playChapter(item);
			}
		} else {
			playChapter(item);
		}
	}

	private void playChapter(ChapterItem item) {
		String url = item.data.voices.get(voiceIndex).voice_url;
		String path = voicePathHelper.resolveCachePath(url);
		boolean fileExist = new File(path).exists();

		// With the Wi-Fi restriction on, a chapter whose audio is not cached prompts first; a
		// cached chapter is returned regardless.
		if (VoicePrefs.isWifiRestricted(bookId + RealVoiceActivity.EXTRA_SUFFIX) && !fileExist) {
			activity.showWifiPrompt(item, true);
		} else {
			openChapterResult(item.data);
		}
	}

	private void openChapterResult(ProtocolData.Response_1009_PandaChapterInfoForBinary result) {
		Intent resultIntent = new Intent();
		// The chapter goes back under the key selectChapter, and null means no new chapter was
		// chosen.
		resultIntent.putExtra("selectChapter", result);
		activity.finishWithResult(resultIntent);

	}

	@Override
	public void onPause() {
		try {
			// Detaching the callback stops service events from reaching this controller once
			// activity is cleared below.
			if (downloadService != null)
				downloadService.setCallback(null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		activity = null;
	}

	@Override
	public void onChapterReady(ChapterItem item, boolean result) {
		if (result) {
			this.openChapterResult(item.data);
		} else {
			// When the chapter is not ready, an item still in state 1 is queued for download, and
			// the list is redrawn in both cases.
			if (item.state == 1) {
				this.startDownload(item);
			}
			notifyChaptersChanged();
		}
	}

	@Override
	public void onIntent(Intent intent) {
		// The page size is fixed at 100 here, replacing any value set through setBookInfo.
		pageSize = 100;

		bookId = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_ID);
		currentChapter = intent.getIntExtra(RealVoiceActivity.EXTRA_CHAPTER_INDEX, 0);
		// The page holding the intent's chapter; with 0 it gives (0-1)/100+1 = 1, and chapter 250
		// gives page 3.
		int pageIndex = (currentChapter - 1) / pageSize + 1;
		bookName = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_NAME);
		bookCover = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_COVER);
		author = intent.getStringExtra(RealVoiceActivity.EXTRA_AUTHOR);

		this.loadPage(pageIndex, pageSize);
	}

	@Override
	public void refresh() {
		// Adds this book to the shelf once its cover loads. bookName fills both the sourceUrl and
		// formatPercent slots, bookCover is the cover source, and author goes in listBookInfo.
		VoiceBookUtils.startCoverLoad(activity, File.separator + "voice", RealVoiceActivity.DEFAULT_REQUEST_CODE,
				bookId + RealVoiceActivity.EXTRA_SUFFIX, bookName, bookName, bookCover,
				String.format(VoiceManagerService.actionUrlFormat, bookId, 1), author);
	}

	/**
	 * Only stores the values; nothing is loaded until loadPage or onIntent runs.
	 */
	public void setBookInfo(String bookId, int chapterIndex, int pageSize) {
		this.bookId = bookId;
		this.currentChapter = chapterIndex;
		this.pageSize = pageSize;
	}

	@Override
	public void onStart() {
		if (serviceCallback == null) {
			serviceCallback = new DownloadServiceCallback(this);
		}
		// serviceBound records whether binding succeeded, so onStop only unbinds after a
		// successful bind.
		serviceBound = ServiceBinderHelper.getInstance().bindService(activity.getApplicationContext(), DownloadManagerService.class,
				null, serviceCallback, Context.BIND_AUTO_CREATE, true);
	}

	@Override
	public void onStop() {
		if (serviceBound) {
			// The last argument is true only when the database holds no download task.
			ServiceBinderHelper.getInstance().unbindService(activity.getApplicationContext(), DownloadManagerService.class, serviceCallback,
					!ChapterDatabase.getInstance().hasDownloadTask());
		}
	}

	/**
	 * Redraws one row; callers check activity first because onPause sets it to null.
	 */
	final void notifyChapterUpdated(ChapterItem item) {
		activity.refreshItem(item);
	}

	/**
	 * On a background thread, recomputes every item's state, downloadId and current and playing
	 * flags. It then gives the list to the activity if the activity is still reachable.
	 */
	class ChapterStateTask extends AsyncTask<Void, Void, List<ChapterItem>> {
		WeakReference<VoiceBookCategoryActivity> activityRef;
		private List<ChapterItem> chapters;

		public ChapterStateTask(VoiceBookCategoryActivity activity, List<ChapterItem> chapters) {
			super();
			this.chapters = chapters;
			this.activityRef = new WeakReference<VoiceBookCategoryActivity>(activity);
		}

		@Override
		protected List<ChapterItem> doInBackground(Void... params) {
			List<ChapterItem> result = chapters;
			// If the activity is already gone, nothing is computed and null is returned.
			if (activityRef.get() == null) {
				result = null;
			} else {
				List<DownloadData> downloadList = ChapterDatabase.getInstance().getDownloadList();
				boolean playing = player.isPlaying();

				for (ChapterItem item : chapters) {
					// Each item is reset to state 1 first, so a state from an earlier scan never
					// carries over.
					item.state = 1;
					ProtocolData.Response_1009_PandaChapterInfoForBinary chapter = item.data;
					String voiceUrl = chapter.voices.get(voiceIndex).voice_url;
					// The id is the decimal hash of the voice URL, or empty when there is no URL;
					// startDownload copies it into DownloadData.
					item.downloadId = TextUtils.isEmpty(voiceUrl) ? "" : String.valueOf(voiceUrl.hashCode());
					// Marks the item as current when its index text equals currentChapter,
					// ignoring case; index "12" matches chapter 12.
					item.current = chapter.index.equalsIgnoreCase(String.valueOf(currentChapter));
					item.playing = item.current && playing;

					boolean foundInClient = false;
					for (DownloadData downloadData : downloadList) {
						if (downloadData.getUrl().equals(voiceUrl)) {
							foundInClient = true;
							final int state = downloadData.getState();
							// Service states map to item states: 0 to 2, 1 to 4, 2 to 5, and 3 or
							// 4 to 3. Any other value leaves the item at 1.
							switch (state) {
							case 0:
								item.state = 2;

								break;
							case 1:
								item.state = 4;

								break;
							case 2:
								item.state = 5;
								break;
							case 3:
							case 4:
								item.state = 3;
								break;
							default:
								break;
							}
							break;
						}
					}

					if (!foundInClient) {// 判断是否已经下载

						// Without a database entry, an audio file already in the cache still marks
						// the item as finished.
						String path = voicePathHelper.resolveCachePath(voiceUrl);
						File file = new File(path);
						if (file.exists()) {
							item.state = 5;
						}
					}

				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<ChapterItem> result) {
			// The activity is checked again because it may have been collected while the scan ran.
			if (activityRef.get() != null) {
				super.onPostExecute(result);
				activityRef.get().setChapterList(result);
			}
		}

	}

}
