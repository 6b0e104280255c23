/*
 * Resolves one chapter of a book to a readable local file, buying it first when it is charged.
 * buyChapter, or buyChapterById, which finds the chapter by its index field, derives download and
 * content paths. It returns at once if a non-empty content file exists, downloads and unzips free
 * chapters directly, and hands charged ones to purchaseAndDownload. That method checks the
 * session, then either returns a pay URL, shows a recharge popup, or sends a buy request whose
 * reply carries the download URL; retryDownloadWithUrl and downloadFile repeat the
 * download-then-unzip step. Each call returns a new BuyState whose state holds one of the
 * constants below, and a per-instance cache of bought chapter ids grows on each successful
 * purchase.
 */
package com.tormelin.purchase;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.tormelin.AppConfig2;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.storage.FileHelper;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadMethod;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.BoughtChapterStore;
import com.tormelin.payment.PaymentLinks;
import com.tormelin.tools.ReaderConfig;
import com.tormelin.util.TextReplacer;
import com.tormelin.zone.novelzone.BookInfo;
import com.tormelin.zone.novelzone.ChapterItem;
import com.tormelin.zone.novelzone.ContentUnzipper;
import com.tormelin.zone.recharge.RechargePopup;
import com.tormelin.zone.sessionmanage.SessionManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

/**
 * 章节购买类
 */
public class ChapterBuyer {

	/**
	 * Filled from BoughtChapterStore on first use and then reused for every later bookId; it stays
	 * null, and loading is retried, while the load fails.
	 */
	private Set<String> boughtChapters;
	/** 书籍类型 */
	private int bookType;
	/** 状态：需要跳转至付费页面付费 **/
	public static final int PAY_URL = 1;
	/** 状态：需要打开内置浏览器付费 **/
	public static final int PAY_WEB = 2;
	/** 状态：需要登录 **/
	public static final int NEED_LOGIN = 3;
	/** 状态：已拥有 **/
	public static final int OWNED = 4;
	/** 状态：免费 **/
	public static final int FREE = 4;
	/** 状态：已下载 **/
	public static final int DOWNLOADED = 6;
	/** 状态：不符合条件 **/
	public static final int NO_MATCH = 7;
	/** 状态：下载失败 **/
	public static final int DOWNLOAD_FAILED = 8;
	/** 状态：等待 **/
	public static final int PENDING = 9;
	/** 状态：弹出购买框 **/
	public static final int POPUP_SHOWN = 15;
	/** 状态：网络错误 **/
	public static final int NETWORK_ERROR = 10;
	/** 状态：服务器无响应 **/
	public static final int SERVER_ERROR = 10;
	/** 状态：不明 **/
	public static final int UNKNOWN = 11;
	/** 状态：解压缩失败 **/
	public static final int UNZIP_FAILED = 12;
	/** 状态：不可用 **/
	public static final int UNAVAILABLE = 13;
	/** 状态：取消 **/
	public static final int CANCELLED = 14;
	
	public static final int DIALOG_OPEN = 15;
	
	/**
	 * Zero-length array used only as the monitor buyChapter synchronizes on, so one instance runs
	 * one purchase at a time.
	 */
	private byte[] lock = new byte[0];

	/**
	 * bookType is passed through to BoughtChapterStore when the bought set is loaded.
	 */
	public ChapterBuyer(int bookType) {
		this.bookType = bookType;
	}

	/**
	 * 获取指定书籍已购买的章节列表
	 * 
	 * @param bookId
	 *            书籍ID
	 * @return 已购买的章节列表
	 */
	private Set<String> getBoughtChapters(String bookId) {
		// Only the first successful load reaches the store, so the cached set belongs to that
		// call's bookId; a failed load is logged and null is returned.
		if (boughtChapters == null) {
			try {
				boughtChapters = BoughtChapterStore.loadBoughtChapters(null, bookId, bookType, false);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return boughtChapters;
	}

	/**
	 * 章节是否已经购买过
	 * 
	 * @param bookId
	 *            书籍ID
	 * @param chapter
	 *            所要查看的章节
	 * @return 已购买返回true，否则返回false
	 */
	public boolean isChapterBought(String bookId, ChapterItem chapter) {
		Set<String> chapters = getBoughtChapters(bookId);
		// A chapter counts as bought if either its chapter id or its item id is in the set; a null
		// chapter or an unloaded set gives false.
		return chapter != null && chapters != null && (chapters.contains(chapter.getChapterId()) || chapters.contains(chapter.getItemId()));
	}

	/**
	 * 购买指定ID的章节，参考buyChapter
	 * 
	 * @param activity
	 *            context
	 * @param book
	 *            当前专辑
	 * @param chapters
	 *            所有章节列表
	 * @param chapterIndex
	 *            所要购买的章节索引
	 * @param requireLogin
	 *            为true且章节收费未购买时返回付费地址
	 * @param pullover
	 *            pullover
	 * @return 购买结果
	 */
	public BuyState buyChapterById(Activity activity, BookInfo book, ChapterItem[] chapters, int chapterIndex, boolean requireLogin, IDrawablePullover pullover) {
		ChapterItem chapter = null;
		// Matches on getIndex, not array position: chapterIndex 5 finds the item whose index is 5
		// wherever it sits, and the first match wins.
		for (ChapterItem chapterItem : chapters) {
			if (chapterItem.getIndex() == chapterIndex) {
				chapter = chapterItem;
				break;
			}
		}
		BuyState ret = null;
		// No matching item yields a bare BuyState with NO_MATCH, without network or file work.
		if (chapter == null) {
			ret = new BuyState();
			ret.setState(NO_MATCH);
		} else {
			ret = buyChapter(activity, book, chapter, chapters, requireLogin, pullover);
		}
		return ret;
	}

	/**
	 * 购买当前章节。
	 * 
	 * @param activity
	 *            context
	 * @param book
	 *            当前专辑
	 * @param chapters
	 *            所有章节列表
	 * @param chapter
	 *            所要购买的章节
	 * @param requireLogin
	 *            为true且章节收费未购买时返回付费地址
	 * @param pullover
	 *            pullover
	 * @return 购买结果
	 */
	public BuyState buyChapter(final Activity activity, final BookInfo book, ChapterItem chapter, final ChapterItem[] chapters, final boolean requireLogin,
			IDrawablePullover pullover) {
		// Lookup, download and purchase all run under the lock, so a second caller on this
		// instance waits until the first returns.
		synchronized (lock) {
			BuyState state = new BuyState();
			state.setChapter(chapter);
			// 下载文件路径
			String downloadPath;
			// 解压后的文件路径
			String contentPath;

			// E.g. download dir x, file name c12, suffix .zip gives /download/x/c12.zip and
			// content path /download/x/c12.txt; every .zip in the path is replaced.
			String downloadDir = "/download/" + chapter.getDownloadDir();
			String fileName = chapter.getFileName();
			// A .gif name gets no suffix, and its content path equals its download path.
			if (!fileName.endsWith(".gif")) {
				String name = fileName + chapter.getFileSuffix();
				downloadPath = downloadDir + "/" + name; // 下载文件路径
				contentPath = downloadPath.replace(".zip", ".txt");
			} else {
				downloadPath = contentPath = downloadDir + "/" + fileName;
			}
			String chapterName = chapter.getRemoteName();
			String encodeEncryption;
			// With translateEnabled the remote name first passes through replaceInBufferReverse;
			// either way the + that URLEncoder writes for spaces becomes %20, so the name fits a
			// URL path.
			if (AppConfig2.translateEnabled) {
				TextReplacer r = new TextReplacer();
				String name = chapter.getRemoteName();
				StringBuffer b = new StringBuffer(name);
				r.replaceInBufferReverse(b);
				encodeEncryption = URLEncoder.encode(b.toString()).replace("+", "%20");
			} else {
				encodeEncryption = URLEncoder.encode(chapterName).replace("+", "%20");
			}
			// Used as the free download URL, and reported as downloadUrl when the file already
			// exists.
			String chapterUrl = book.getContentBaseUrl() + encodeEncryption;
			if (FileHelper.isFileExist(contentPath)) {
				contentPath = FileHelper.getExistingPath(contentPath);
				File file = new File(contentPath);
				// An empty file is deleted, and the chapter is fetched again below instead of
				// being reported as downloaded.
				if (file.length() < 1) {
					file.delete();
				} else {
					state.setState(DOWNLOADED);
					state.setFilePath(contentPath);
					state.setDownloadUrl(chapterUrl);
					return state; // 文件已存在，不显示购买对话框
				}
			}

			// Free chapters skip the session check and buy request and download straight from
			// chapterUrl.
			if (!chapter.isCharge()) {
				ResultMessage rm = DownloadManager.create(DownloadMethod.HttpMethod.get).download(chapterUrl, FileHelper.getTargetPath(downloadPath), -1);
				// A null result or any nonzero code counts as a failed download.
				if (rm == null || rm.getCode() != 0) {
					state.setState(DOWNLOAD_FAILED);
				} else {
					contentPath = ContentUnzipper.unzip(downloadPath, chapter.getFileName());
					// An empty unzip result removes the downloaded file and reports UNZIP_FAILED
					// with no file path.
					if (TextUtils.isEmpty(contentPath)) {
						File file = new File(FileHelper.getTargetPath(downloadPath));
						if (file.exists()) {
							file.delete();
						}
						state.setState(UNZIP_FAILED);
					} else {
						state.setState(DOWNLOADED);
						state.setFilePath(contentPath);
						state.setDownloadUrl(chapterUrl);
					}
				}
			} else {
				// Charged chapters return the BuyState built by purchaseAndDownload instead of the
				// one made above.
				state = purchaseAndDownload(activity, book, chapter, chapters, downloadPath, requireLogin, pullover);
			}
			return state;
		}
	}

	/**
	 * 购买与下载
	 * 
	 * @param activity
	 *            activity
	 * @param book
	 *            当前专辑
	 * @param chapters
	 *            所有章节列表
	 * @param chapter
	 *            当前章节
	 * @param downloadPath
	 *            下载文件的本地路径
	 * @param requireLogin
	 *            为true且章节收费未购买时返回付费地址
	 * @param pullover
	 *            pullover
	 * @return 购买结果
	 */
	private BuyState purchaseAndDownload(Activity activity, BookInfo book, ChapterItem chapter, ChapterItem[] chapters, String downloadPath, boolean requireLogin,
			IDrawablePullover pullover) {
		// Starts with the book, chapter list and local download path; success replaces the path
		// with the unzipped one.
		BuyState state = new BuyState();
		state.setBook(book);
		// Without a book, payment is assumed needed.
		state.setNeedPayment(book != null ? book.isNeedPayment() : true);
		state.setChapter(chapter);
		state.setChapters(chapters);
		state.setFilePath(downloadPath);
		// Without a session the chapter is UNAVAILABLE and nothing is requested.
		if (!isLoggedIn()) {
			state.setState(UNAVAILABLE);
		} else {
			// Balance holds the amount still owed: 0 when bought, otherwise the chapter price.
			if (isChapterBought(chapter.getBookId(), chapter)) {
				state.setBalance(0);
			} else {
				state.setBalance(chapter.getPrice());
			}
			// 收费未购买且需确认，或书籍付费类型为3时，返回付费地址
			if (chapter.getPrice() > 0 && ReaderConfig.isBuyConfirmRequired() && requireLogin && !isChapterBought(chapter.getBookId(), chapter)
					|| book.getPayType() == 3) {
				// Because && binds tighter than ||, a pay type of 3 alone picks this branch;
				// otherwise it needs a positive price, confirmation required by ReaderConfig,
				// requireLogin and an unbought chapter.
				state.setPayUrl(PaymentLinks.buildPayUrl(book.getBookId(), chapter.getPayParam()).replaceAll("\\s*", ""));
				state.setState(PAY_URL);
				state.paid = true;
			} else {
				try {
					// The action code 20002 both forms the buy URL and is given to the synchronous
					// request.
					NetWriter writer = new NetWriter();
					writer.append("BookId", chapter.getBookId());
					writer.append("ChapterId", chapter.getChapterId());
					String buyUrl = writer.url(20002);
					ProtocolData.BuyResponse response = new DataLoader(Looper.getMainLooper())
							.requestSync(DataLoader.RequestType.ACT, 20002, buyUrl, ProtocolData.BuyResponse.class);
					// Every resultState other than 10000 ends here; a null response falls through
					// to the retry branch.
					if (response == null || response.resultState != 10000) {
						if (response != null && response.resultState == 10003) {
							state.setState(UNAVAILABLE);
						} else if (response != null && response.resultState == 10011) {
							// 余额不足，弹出充值框
							BuyDialogCallback callback = new BuyDialogCallback(this, state, activity);
							// Passes the server's ad image, link, money, gift money and amount
							// needed to the popup; the result code travels as text.
							ResultMessage message = new ResultMessage(-12, "" + response.resultState, response.errMsg);
							message.advertImageUrl = response.imgUrl;
							message.advertLink = response.linkUrl;
							message.money = response.money;
							message.coupons = response.giftMoney;
							message.price = response.need;
							PopupWindow window = RechargePopup.getInstance().show(activity, pullover, message, callback, false);
							state.setState(POPUP_SHOWN);
							state.setPopupWindow(window);
						} else {
							// Any other code sends the same buy URL once more through
							// retryDownloadWithUrl.
							retryDownloadWithUrl(buyUrl, downloadPath, state);
						}
						return state;
					}
					// Reached only on 10000: the chapter id joins the cached set, so
					// isChapterBought turns true for it on this instance.
					getBoughtChapters(chapter.getBookId()).add(chapter.getChapterId());
					String downloadUrl = response.downloadUrl;
					if (!TextUtils.isEmpty(downloadUrl)) {
						// 对文件名部分进行URL编码
						int slashIndex = downloadUrl.lastIndexOf("/");
						int dotIndex = downloadUrl.lastIndexOf(".");
						// Only the last segment's name before its extension is encoded, e.g.
						// .../ch/my file.zip becomes .../ch/my%20file.zip; a URL whose last dot
						// lies before its last slash is left as is.
						if (slashIndex > 0 && dotIndex > slashIndex) {
							String encodedName = URLEncoder.encode(downloadUrl.substring(slashIndex + 1, dotIndex), "utf-8")
									.replace("+", "%20");
							// ++slashIndex moves past the slash, so the prefix keeps it.
							StringBuilder builder = new StringBuilder(downloadUrl.substring(0, ++slashIndex));
							builder.append(encodedName).append(downloadUrl.substring(dotIndex));
							downloadUrl = builder.toString();
						}
						// On success the unzipped path and the server message are reported.
						ResultMessage rm = DownloadManager.create(DownloadMethod.HttpMethod.get).download(downloadUrl, FileHelper.getTargetPath(downloadPath), -1);
						if (rm != null && rm.getCode() == 0) {
							String contentPath = ContentUnzipper.unzip(downloadPath, chapter.getFileName());
							if (TextUtils.isEmpty(contentPath)) {
								File file = new File(FileHelper.getTargetPath(downloadPath));
								if (file.exists()) {
									file.delete();
								}
								state.setState(UNZIP_FAILED);
								return state;
							}
							state.setState(DOWNLOADED);
							state.setFilePath(contentPath);
							state.setDownloadUrl(downloadUrl);
							state.setErrorMessage(response.errMsg);
							return state;
						}
						// A failed first download gets one more attempt with the same URL;
						// downloadFile sets the resulting state itself.
						downloadFile(downloadUrl, downloadPath, state);
						return state;
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				// Reached after any exception, or when a 10000 reply has no download URL.
				state.setState(NETWORK_ERROR);
			}
		}
		return state;
	}

	/**
	 * Repeats the buy request with the already built URL, and on 10000 follows the same record,
	 * encode, download and unzip steps as purchaseAndDownload; any other reply or an empty
	 * download URL leaves the state unchanged.
	 */
	private void retryDownloadWithUrl(String chapterUrl, String downloadPath, BuyState state) {
		ChapterItem chapter = state.getChapter();
		ProtocolData.BuyResponse response = new DataLoader(Looper.getMainLooper())
				.requestSync(DataLoader.RequestType.ACT, 20002, chapterUrl, ProtocolData.BuyResponse.class);
		if (response != null && response.resultState == 10000) {
			getBoughtChapters(chapter.getBookId()).add(chapter.getChapterId());
			String downloadUrl = response.downloadUrl;
			if (!TextUtils.isEmpty(downloadUrl)) {
				// 对文件名部分进行URL编码
				int slashIndex = downloadUrl.lastIndexOf("/");
				int dotIndex = downloadUrl.lastIndexOf(".");
				if (slashIndex > 0 && dotIndex > slashIndex) {
					String encodedName = downloadUrl.substring(slashIndex + 1, dotIndex);
					// An encoding failure is caught here, and the raw name is kept.
					try {
						encodedName = URLEncoder.encode(encodedName, "utf-8").replace("+", "%20");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					StringBuilder builder = new StringBuilder(downloadUrl.substring(0, ++slashIndex));
					builder.append(encodedName).append(downloadUrl.substring(dotIndex));
					downloadUrl = builder.toString();
				}
				ResultMessage rm = DownloadManager.create(DownloadMethod.HttpMethod.get).download(downloadUrl, FileHelper.getTargetPath(downloadPath), -1);
				if (rm != null && rm.getCode() == 0) {
					String contentPath = ContentUnzipper.unzip(downloadPath, chapter.getFileName());
					if (TextUtils.isEmpty(contentPath)) {
						File file = new File(FileHelper.getTargetPath(downloadPath));
						if (file.exists()) {
							file.delete();
						}
						state.setState(UNZIP_FAILED);
					} else {
						state.setState(DOWNLOADED);
						state.setFilePath(contentPath);
						state.setDownloadUrl(downloadUrl);
						state.setErrorMessage(response.errMsg);
					}
				} else {
					// A failed download gets one more attempt through downloadFile.
					downloadFile(downloadUrl, downloadPath, state);
				}
			}
		}
	}

	// 下载文件
	private void downloadFile(final String chapterUrl, final String downloadPath, final BuyState state) {
		// Downloads to the target of downloadPath and unzips it: DOWNLOADED with the content path
		// and this URL, UNZIP_FAILED after deleting the download, or DOWNLOAD_FAILED.
		ChapterItem chapter = state.getChapter();
		ResultMessage rm = DownloadManager.create(DownloadMethod.HttpMethod.get).download(chapterUrl, FileHelper.getTargetPath(downloadPath), -1);
		if (rm != null && rm.getCode() == 0) {
			String contentPath = ContentUnzipper.unzip(downloadPath, chapter.getFileName());
			if (TextUtils.isEmpty(contentPath)) {
				File file = new File(FileHelper.getTargetPath(downloadPath));
				if (file.exists()) {
					file.delete();
				}
				state.setState(UNZIP_FAILED);
			} else {
				state.setState(DOWNLOADED);
				state.setFilePath(contentPath);
				state.setDownloadUrl(chapterUrl);
			}
		} else {
			state.setState(DOWNLOAD_FAILED);
		}
	}

	/**
	 * Logged in means SessionManager holds a non-null session.
	 */
	public static boolean isLoggedIn() {
		return SessionManager.getSession() != null;
	}
}
