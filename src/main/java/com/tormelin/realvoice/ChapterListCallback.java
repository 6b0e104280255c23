/*
 * Turns the result of a chapter-list request into list items for the controller. For each chapter
 * of a successful page, it reads that chapter's purchase record from its cache file. When the
 * cached record succeeded, it copies the record's license and voices onto the chapter before
 * wrapping it. The finished list replaces the controller's chapters, a background state scan
 * starts on it, and the activity gets the new pagination. An error only shows a network toast.
 */
package com.tormelin.realvoice;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ChapterListCallback implements PullCallback {
	final VoiceChapterController controller;
	/**
	 * This is the loader that made the request, reused here to read each chapter's purchase cache
	 * by file path.
	 */
	final DataLoader loader;

	ChapterListCallback(VoiceChapterController c, DataLoader l) {
		this.controller = c;
		this.loader = l;
	}

	@Override
	public void onPulled(int requestId, Object responseObject, DataLoader.DataLoadResult result) {
		handleChapterResponse(requestId, (ProtocolData.Response_1009) responseObject, result);
	}

	public void handleChapterResponse(int requestId, ProtocolData.Response_1009 response, DataLoader.DataLoadResult result) {
		// A page that comes after the screen has closed (onPause cleared the activity) is dropped.
		if (controller.activity == null) {
			return;
		}
		// The response is stored even when resultState is not 10000, but only a 10000 result
		// rebuilds the list.
		controller.response = response;
		if (controller.response.resultState == 10000) {
			List<ChapterItem> lst = new ArrayList<ChapterItem>();
			for (ProtocolData.Response_1009_PandaChapterInfoForBinary item : controller.response.pandanotes) {
				File file = VoiceBookUtils.getBuyInfoFile(controller.activity, controller.bookId, item.index);

				ProtocolData.Response_20019 buyInfoRes = loader.loadCache(DataLoader.RequestType.ACT,
						ProtocolData.Response_20019.class, file.getAbsolutePath());
				if (buyInfoRes != null && buyInfoRes.resultState == 10000) {
					item.license = buyInfoRes.license;
					item.voices = buyInfoRes.voices;
				}
				ChapterItem itemItem = new ChapterItem();
				itemItem.data = item;
				// Every item starts in state 1 (not downloaded); loadChapterStates then corrects
				// it from the download list and the cached audio files.
				itemItem.state = 1;
				lst.add(itemItem);
			}
			controller.chapters = lst;
			controller.loadChapterStates(lst);

			controller.activity.onPaginationChanged(response.pageinfo);
		}
	}

	@Override
	public void onError(int requestId, int errorCode, DataLoader.DataLoadResult result) {
		ToastUtil.show(R.string.network_anomaly);
	}
}
