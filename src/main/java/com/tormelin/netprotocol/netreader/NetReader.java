/*
 * Parses a little-endian binary response from a byte array with one cursor that only moves
 * forward. check() must be called first on a fresh reader. It verifies the leading total length,
 * reads the header (result code, rmId, error text, action id, session id) and passes a new session
 * id to NetWriter on success. Typed read methods then consume fields in the order the caller
 * expects, and a read that would run past the end returns a zero value without moving the cursor.
 * recordBegin and recordEnd bracket a length-prefixed record so a caller can skip fields it does
 * not read, and debug output is indented by record depth.
 */
package com.tormelin.netprotocol.netreader;

import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.tormelin.util.ClickUtil;
import com.tormelin.util.TextReplacer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

public class NetReader {

	/** 数据级别debuger开关 **/
	private boolean debugMode;

	private int actionId = 0;
	private int _result;
	private int rmId;
	private String errorMsg;
	private byte[] data;
	/**
	 * Read cursor into data; every read method advances it by the number of bytes it consumed.
	 */
	private int position;

	/** 是否需要进行字符转换 default:true **/
	private boolean needTranslate = true;

	private String SID;
	private static final String ERROR_DATA_EMPTY = "input binary data is empty!";
	private static final String ERROR_LENGTH = "binary length error!";
	private static final String ERROR_DATA_LENGTH = "data length error!";

	/* 对STL的内容进行记录 */
	private Stack<RecordInfo> recordInfoStack = new Stack<RecordInfo>();

	public NetReader(byte[] data) {
		this.data = data;
		// reset() clears only the cursor and the debug flag, not the record stack or the parsed
		// header fields.
		reset();
	}

	/**
	 * 恢复读指针、关闭debuger开关
	 **/
	public void reset() {
		this.position = 0;
		this.debugMode = false;
	}

	/**
	 * 打开debuger开关
	 **/
	public void openDebugMode() {
		this.debugMode = true;
	}

	/**
	 * 获取结果值
	 **/
	public int getResult() {
		return _result;
	}

	public int getRmId() {
		return rmId;
	}

	/**
	 * 获取错误值
	 **/
	public String getErrorMsg() {
		return errorMsg;
	}

	public String getStrStime() {
		return SID;
	}

	/**
	 * 前检查
	 * @return 检查成功返回true; 检查失败返回false
	 */
	public boolean check() {
		// if data empty, return false
		boolean bResult = false;
		if (data == null) {
			debugOutput(ERROR_DATA_EMPTY);
			return false;
		}

		// if binary length not equal, return false
		int len_check = readInt();
		if (len_check != data.length) {
			errorMsg = ERROR_LENGTH;
			debugOutput(errorMsg);
			return false;
		}

		_result = readInt();
		rmId = readInt();
		errorMsg = readString();

		actionId = readInt();
		SID = readString();
		// Only result 10000 counts as success. Any other code leaves the session id untouched and
		// returns false, while errorMsg and getResult() stay available.
		if (_result == 10000) {
			// 更新sessionID
			if (SID != null && SID.length() > 0 && actionId!=10011) {
				NetWriter.setSessionID(SID);
				if(!SID.equals(ClickUtil.getSessionId())){
					ClickUtil.saveSessionId(SID);
				}
			}
			bResult = true;
		} else {
			bResult = false;
		}
		return bResult;
	}

	public int getActionId() {
		return actionId;
	}

	/**
	 * STL开始标记
	 * 
	 **/
	public void recordBegin() {
		if (this.errorLength(4)) {
			return;
		}
		int nLength = readInt();
		// The record start is taken before the 4-byte length field, so the length counts the field
		// itself: a length of 30 read at offset 20 makes recordEnd jump to offset 50.
		RecordInfo recordInfo = new RecordInfo(position - 4, nLength);
		recordInfoStack.push(recordInfo);
	}

	/**
	 * STL结束标记
	 **/
	public void recordEnd() {
		// Must be paired with an earlier recordBegin. It moves the cursor to the record end no
		// matter how much was read inside the record.
		RecordInfo recordInfo = recordInfoStack.pop();
		if (recordInfo != null) {
			position = recordInfo.getRecordPositionEnd();
		}
	}

	/**
	 * int64
	 **/
	public long readInt64() {
		long result = 0;
		if (this.errorLength(8)) {
			return result;
		}
		// Shifts start at 56 for byte 7 and drop by 8 each step, so byte 0 lands in the lowest
		// bits (little-endian).
		long K = 8 * 8;
		for (int i = 7; i >= 0; i--) {
			K -= 8;
			result = result | ((long) (data[position + i] & 0xff)) << K;
		}
		position += 8;

		this.debugOutput(result + "");
		return result;
	}

	/**
	 * int
	 **/
	public int readInt() {
		int result = 0;
		if (this.errorLength(4)) {
			return result;
		}
		// Little-endian: the bytes 01 00 00 00 give 1.
		result |= (data[position + 3] & 0xff) << 24;
		result |= (data[position + 2] & 0xff) << 16;
		result |= (data[position + 1] & 0xff) << 8;
		result |= data[position] & 0xff;
		position += 4;

		this.debugOutput(result + "");
		return result;
	}

	/**
	 * float
	 **/
	public float readFloat() {
		float result = 0.0f;
		if (this.errorLength(4)) {
			return result;
		}
		byte[] array = new byte[4];

		// 小端字节序转为大端字节序
		array[3] = data[position + 0];
		array[2] = data[position + 1];
		array[1] = data[position + 2];
		array[0] = data[position + 3];

		// DataInputStream reads big-endian, hence the reversed copy; a failure leaves result at
		// 0.0f, but the cursor still advances.
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
		try {
			result = dis.readFloat();
			dis.close();
		} catch (Exception e) {
		}
		position += 4;

		this.debugOutput(result + "");
		return result;
	}

	/**
	 * double
	 **/
	public double readDouble() {
		double result = 0.0;

		if (this.errorLength(8)) {
			return result;
		}

		byte[] array = new byte[8];
		// 小端字节序转为大端字节序
		array[7] = data[position + 0];
		array[6] = data[position + 1];
		array[5] = data[position + 2];
		array[4] = data[position + 3];
		array[3] = data[position + 4];
		array[2] = data[position + 5];
		array[1] = data[position + 6];
		array[0] = data[position + 7];

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
		try {
			result = dis.readDouble();
			dis.close();
		} catch (Exception e) {
		}
		position += 8;

		this.debugOutput(result + "");
		return result;
	}

	/**
	 * byte
	 **/
	public byte readByte() {
		byte result;
		if (this.errorLength(1)) {
			return 0;
		}
		result = data[position];
		position += 1;

		this.debugOutput(result + "");
		return result;
	}

	/**
	 * char
	 **/
	public char readChar() {
		return (char) this.readByte();
	}

	/**
	 * bool
	 **/
	public int readBool() {
		return this.readByte();
	}

	/**
	 * short
	 **/
	public short readShort() {
		short result = 0;
		if (this.errorLength(2)) {
			return result;
		}
		// The high byte is not masked, but the cast to short drops the sign-extended upper bits,
		// so the bytes FF 7F give 32767.
		result = (short) ((data[position] & 0xff) | (data[position + 1] << 8));
		position += 2;

		this.debugOutput(result + "");
		return result;
	}

	/**
	 * string
	 **/
	public String readString() {
		// A string is a 4-byte length followed by that many UTF-8 bytes. A length of 0 or below,
		// or one longer than the remaining data, yields "" with only the length field consumed.
		int nLength = this.readInt();
		String result = "";
		if (nLength > 0 && !this.errorLength(nLength)) {
			try {
				result = new String(data, position, nLength, "utf8");
				// URL-like strings pass through untouched, so links are not changed by the shared
				// text replacer; the global translateEnabled flag must also be on.
				if (needTranslate && !isURL(result)) {
					if (AppConfig2.translateEnabled) {
						StringBuffer sBuffer = new StringBuffer(result);
						conver.replaceInBuffer(sBuffer);
						result = sBuffer.toString();
					}
				}
				position += nLength;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// 出现异常时也要跳过nLength，否则后续读取的字符串是乱码
				position += nLength;
			}
		}
		this.debugOutput(result);
		return result;
	}

	/**
	 * Shared by every reader; replaceInBuffer rewrites the buffer in place.
	 */
	private static TextReplacer conver = new TextReplacer();

	/**
	 * string
	 **/
	public String readString(boolean needTranslate) {
		int nLength = this.readInt();
		String result = "";
		if (nLength > 0 && !this.errorLength(nLength)) {
			try {
				result = new String(data, position, nLength, "utf8");
				// Translation here needs both the argument and the reader-wide needTranslate flag.
				if (needTranslate && this.needTranslate && !isURL(result)) {
					if (AppConfig2.translateEnabled) {
						StringBuffer sBuffer = new StringBuffer(result);
						conver.replaceInBuffer(sBuffer);
						result = sBuffer.toString();
					}
				}
				position += nLength;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// 出现异常时也要跳过nLength，否则后续读取的字符串是乱码
				position += nLength;
			}
		}
		this.debugOutput(result);
		return result;
	}

	/**
	 * 判断是否是url串
	 */
	private boolean isURL(String url) {
		return !TextUtils.isEmpty(url)
				&& (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:") || url.toLowerCase().startsWith("ndaction:"));
	}

	private void debugOutput(String message) {
		// An empty message prints as "Data NULL"; nothing prints unless openDebugMode was called
		// after the last reset.
		if (message == null || message.equals("")) {
			message = "Data NULL";
		}
		if (!debugMode) {
			return;
		}

		for (int i = 0; i < recordInfoStack.size(); i++) {
			message = "    " + message;
		}
		message = "[" + message;
		System.out.println(message);
	}

	private boolean errorLength(int length) {
		// Comparing against data.length - position avoids the int overflow that position + length
		// could hit when a huge length is read from the stream.
		if (position < 0 || length > data.length - position) {
			this.debugOutput(ERROR_DATA_LENGTH);
			return true;
		}
		return false;
	}

	//区间信息
	private class RecordInfo {
		/**
		 * Offset of the record's length field, not of its first data byte.
		 */
		private int position; //开始位置
		private int lentgth; //长度

		public RecordInfo(int position, int length) {
			this.position = position;
			this.lentgth = length;
		}

		public void setPositon(int position) {
			this.position = position;
		}

		public void setLength(int length) {
			this.lentgth = length;
		}

		public int getRecordPositionBegin() {
			return position;
		}

		public int getRecordPositionEnd() {
			return position + lentgth;
		}
	}

	/**
	 * Affects every later readString call on this reader.
	 */
	public void setNeedTranslate(boolean needTranslate) {
		this.needTranslate = needTranslate;
	}

}
