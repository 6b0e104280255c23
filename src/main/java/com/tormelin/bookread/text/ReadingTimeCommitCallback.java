/*
 * Handles the reply to the batched reading-time commit sent by ReadingTimeTracker.commitReadTimes.
 */
package com.tormelin.bookread.text;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

final class ReadingTimeCommitCallback implements PullCallback {

		@Override
		public void onPulled(int pid, Object obj, DataLoader.DataLoadResult result) {
			handleResponse(pid, (ProtocolData.BaseResponse) obj, result);
		}

		public void handleResponse(int pid, ProtocolData.BaseResponse obj, DataLoader.DataLoadResult result) {
			// A result state of 10000 clears every stored time so it is not collected again.
			// Otherwise the records stay for the next commit.
			if (10000 == obj.resultState) {
				ReadingTimeTracker.clearRecords();
			} else {
				Logger.error("reading time commit fail!:" + obj.errMsg);
			}
			// Reset on every path, including onError, so a later commitReadTimes call can send
			// again.
			ReadingTimeTracker.committing = false;
		}

		@Override
		public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
			Logger.error("reading time commit fail!:" + errorCode);
			ReadingTimeTracker.committing = false;
		}

	}
