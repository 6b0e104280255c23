/*
 * Builds signed request URLs as query strings. Each writer gathers "name=value" pairs in
 * mStrUserData, starting from the shared static session id and St value. signUrl then puts the
 * base URL in front, adds default device and app parameters that are not yet present, and appends
 * the signature from UrlSign, falling back to an empty sign parameter. The static helpers re-sign
 * or extend existing URLs by parsing their parameters into a fresh writer. Constructors also load
 * a host replacement map from the online config service into ApplicationInit.configMap when none
 * exists yet.
 */
package com.tormelin.netprotocol.netreader;

import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.ChannelInfo;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.util.digest.Md5Digest;
import com.tormelin.common.UrlSign;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ClickUtil;
import com.tormelin.util.DeviceInfo;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetWriter {

	public NetWriter() {
		resetData();
		// An empty config value makes seHostMap return early and leaves the map null, so later
		// constructions fetch again.
		if (ApplicationInit.configMap == null) {
			sUmengHost = OnlineConfigAgent.getInstance().getConfigParams(ApplicationInit.appContext, "replace_url_map");
			seHostMap();
		}
	}

	public NetWriter(String url) {
		resetData();
		if (ApplicationInit.configMap == null) {
			sUmengHost = OnlineConfigAgent.getInstance().getConfigParams(ApplicationInit.appContext, "replace_url_map");
			seHostMap();
		}
		// A null or empty url falls back to the default server URL when signUrl runs.
		mBaseUrl = url;
	}

	public static String initDefaultURL() {
		return AppConfig2.defaultServerUrl;
	}

	private String mStrPostData = "";
	private String mStrUserData = "";

	public static final String DEFAULT_ENCODE = "UTF-8";

	/**
	 * 设置默认数据
	 **/
	public void resetData() {
		// Falls back to the persisted session id when the in-memory one is empty, so the first
		// writer after start-up reuses the last saved session.
		if (s_strSessionID == null || (s_strSessionID != null && s_strSessionID.length() == 0)) {
			s_strSessionID = ClickUtil.getSessionId();
		}

		if (s_strSessionID == null) {
			s_strSessionID = "";
		}
		mStrPostData = "";
		// Every writer's data starts with these two pairs; later setSessionID or setStime calls
		// affect only writers created or reset afterwards.
		mStrUserData = String.format("Sid=%s&St=%s", s_strSessionID, s_strSt);
	}

	/**
	 * Summary:追加数字内容
	 * 
	 * @param name
	 *            : 别名
	 * @param value
	 *            : 数值
	 */
	public void append(String name, int value) {
		// Numbers are written without URL encoding, e.g. "&page=2".
		mStrUserData += String.format("&%s=%s", name, String.valueOf(value));
	}

	/**
	 * Summary: 追加浮点型内容
	 * 
	 * @param name
	 *            : 别名
	 * @param value
	 *            : 数值
	 */
	public void append(String name, float value) {
		mStrUserData += String.format("&%s=%s", name, String.valueOf(value));
	}

	/**
	 * Summary: 追加String型内容
	 * 
	 * @param name
	 *            : 别名
	 * @param value
	 *            : 数值
	 */
	public void append(String name, String value) {
		if (value == null) {
	        value = "";
		}
		try {
			// If encoding throws, the raw value is kept; a null result from the encoder becomes
			// "".
			value = UrlEncoder.encode(value, "utf-8");//java 层 urlencode
		} catch (Exception e) {
			e.printStackTrace();
		}    
        if (value == null) {
        	value = "";
		}
		mStrUserData += "&"+name+"=";
		mStrUserData += value;
	}
	
	/**
	 * 直接添加字符串,不再urlencode,不用于客户端接受的参数
	 * @param name
	 * @param value
	 */
	private void appendString(String name, String value){
		if (value == null) {
	        return;
		}
		mStrUserData += "&"+name+"=";
		mStrUserData += value;
	}

	/**
	 * Summary: 追加长整型内容
	 * 
	 * @param name
	 *            : 别名
	 * @param value
	 *            : 数值
	 */
	public void append(String name, long value) {
		mStrUserData += String.format("&%s=%s", name, String.valueOf(value));
	}

	/**
	 * Summary: 追加bool型内容
	 * 
	 * @param name
	 *            : 别名
	 * @param value
	 *            : 数值
	 */
	public void append(String name, boolean value) {
		mStrUserData += String.format("&%s=%s", name, String.valueOf(value));
	}

	/**
	 * Summary: 追加动作号内容
	 * 
	 * @param nActID
	 *            : 数值
	 */
	public void appendActID(int nActID) {
		mStrUserData += String.format("&%s=%s", "ActionID", String.valueOf(nActID));
	}

	public void writeBuf(String name, byte[] aData, int nLength) {
	}

	// 缓存当前session
	private static String s_strSessionID = "";
	/**
	 * St value sent with every request; only setStime changes it, while the session id above is
	 * also refreshed by NetReader.check.
	 */
	private static String s_strSt = "";
	/**
	 * Raw host-map string from the online config service, parsed by seHostMap.
	 */
	private static String sUmengHost = "";

	public static String GeDefaultUrl() {
		return initDefaultURL();
	}

	/**
	 * Summary: 获取友盟服务器下发的Host
	 */
	public static Map<String, String> GeUmengHost() {
		// An empty map is treated like a missing one and fetched again. When the config service
		// returns nothing, AppConfig2.defaultHostMap is returned and configMap is left as it was.
		if (ApplicationInit.configMap == null || ApplicationInit.configMap.size() == 0) {
			sUmengHost = OnlineConfigAgent.getInstance().getConfigParams(ApplicationInit.appContext, "replace_url_map");
			if (sUmengHost == null || sUmengHost.length() == 0) {
				return AppConfig2.defaultHostMap;
			}
			seHostMap();
		}
		return ApplicationInit.configMap;
	}

	/**
	 * 计算bytes 的MD5
	 * 
	 * @param bytes
	 */
	public static String getMd5String(byte[] bytes) {
		Md5Digest md5Digest = new Md5Digest();
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		String result = md5Digest.digest(in);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 计算字符串的MD5
	 * 
	 * @param value
	 */
	public static String getMd5String(String value) {
		// getBytes() uses the platform default charset, so non-ASCII input is hashed in that
		// encoding.
		return getMd5String(value.getBytes());
	}

	private String mBaseUrl;

	public String url(int actionID) {
		// Each call appends another ActionID pair, so one writer should produce one URL.
		appendActID(actionID);
		return signUrl();
	}

	public String url() {
		return signUrl();
	}

	private String signUrl() {
		if (TextUtils.isEmpty(mBaseUrl)) {
			mBaseUrl = initDefaultURL();
		}
		// A base URL without "?" gets one added; a base that already has a query is used as is,
		// and the user data follows it directly.
		if (mBaseUrl.contains("?")) {
			mStrPostData = mBaseUrl;
		} else {
			mStrPostData = mBaseUrl + "?";
		}

		// 增加默认签名字段
		{
			// The checks look for "&name=", so a key counts as present only when it follows
			// another pair; Sid and St, which open the data, are never matched this way.
			if (!mStrUserData.contains("&ver=")) {
				append("ver", 125);
			}
			if (!mStrUserData.contains("&mt=")) {
				append("mt", "4");
			}
			// Unlike the guarded keys, mobilestorever, appad and skinid are appended every time
			// signUrl runs.
			if (ChannelInfo.getInstance().isMobileStore()) {
				append("mobilestorever", 125);
			}
			if (!ChannelInfo.getInstance().isAdEnabled()) {
				append("appad", false);
			}

			
			if (!mStrUserData.contains("&device=")) {
				append("device", android.os.Build.MODEL);
			}
			
			if (!mStrUserData.contains("&sysreleasever=")) {
				append("sysreleasever", android.os.Build.VERSION.RELEASE);
			}
			
			if (!mStrUserData.contains("&sw=")) {
				// sw and sh are added together, keyed only on whether sw is already present.
				int[] wh = ClickUtil.getScreenSize();
				append("sw", wh[0]);
				append("sh", wh[1]);
			}

			if (!mStrUserData.contains("&imei=")) {
				append("imei", DeviceInfo.getImei());
			}
			
			if (!mStrUserData.contains("&guid=")) {
				append("guid", ClickUtil.getGuid());
			}
			
			if (!mStrUserData.contains("&chl=")) {
				append("chl", ApplicationInit.deviceId);
			}
			
			if (!mStrUserData.contains("&xguid=")) {
				append("xguid", ApplicationInit.channel);
			}
			if (!mStrUserData.contains("&MacToken=")) {
				append("MacToken", ClickUtil.getGuid());
			}
			if (!mStrUserData.contains("&appver=")) {
				append("appver", ApplicationInit.versionName);
			}
			
			if (!mStrUserData.contains("&x=")) {
				append("x", AppConfig2.xParamValue);
			}
			try {
				int skinid = SkinManager.getInstance().getWorkSkinId();
				// When getWorkSkinId returns Integer.MAX_VALUE, no skin id is sent; a skin lookup
				// failure is logged and skipped.
				if (skinid != Integer.MAX_VALUE)
					append("skinid", skinid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 添加签名; 签名失败时使用未签名的数据
		String unsignedData = mStrUserData + "&sign=";
		String str = "";
		try {
			// UrlSign.sign gets only the parameter string, not the base URL. Both exceptions and
			// errors are caught, so a signing failure never stops URL building.
			str = UrlSign.sign(mStrUserData, ApplicationInit.appContext);
		} catch (Exception e) {
			e.printStackTrace();			
		} catch (Error e) {
			e.printStackTrace();
		}
		
		// The signed string is appended in place of mStrUserData, not after it.
		if (TextUtils.isEmpty(str)) {
			mStrPostData += unsignedData;
		} else {
			mStrPostData += str;
		}
		return mStrPostData;
	}

	private static void seHostMap() {
		// Parses a config value like "a=b&c=d" into a→b and c→d. Pairs without "=" are skipped,
		// and for "a=b=c" only b is kept. An existing map is cleared first, so keys missing from
		// the new value are dropped.
		if (sUmengHost == null || sUmengHost.length() <= 0) {
			return;
		}
		if (ApplicationInit.configMap == null) {
			ApplicationInit.configMap = new HashMap<String, String>();
		} else {
			ApplicationInit.configMap.clear();
		}
		try {
			String[] configsString = sUmengHost.split("&");
			int configCount = configsString.length;
			for (int i = 0; i < configCount; i++) {
				String[] curEntry = configsString[i].split("=");
				if (curEntry.length > 1) {
					ApplicationInit.configMap.put(curEntry[0], curEntry[1]);
				}
			}
		} catch (Exception e) {
		}
	}

	public static String urlSign(String url) {
		return urlSign(url, false);
	}

	public static String finalSign(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Unlike urlSign, this always rebuilds the URL: the existing sign, st and sid values are
		// dropped, so the current session and a fresh signature replace them.
		HashMap<String, String> map = NetWriter.splitParameters(url);
		Iterator<String> keyIt = null;
		NetWriter netWriter = null;
		if (url.indexOf("?") > 0) {
			String[] array = url.split("\\?");
			// Only the path before "?" is reused as the base; a URL without a query falls back to
			// the default server URL.
			netWriter = new NetWriter(array[0]);
		} else {
			netWriter = new NetWriter();
		}
		String keyString = null;
		keyIt = map.keySet().iterator();
		while (keyIt.hasNext()) {
			keyString = keyIt.next();
			// HashMap iteration order decides the parameter order, so the rebuilt query need not
			// follow the original order.
			if (!keyString.equalsIgnoreCase("sign") && !keyString.equalsIgnoreCase("st") && !keyString.equalsIgnoreCase("sid")) {
				if (keyString.equalsIgnoreCase("act") || keyString.equalsIgnoreCase("qt")) {
					// act and qt are renamed to actionID and URL-encoded through append; all other
					// values are copied raw.
					netWriter.append("actionID", map.get(keyString));
				} else
					netWriter.appendString(keyString, map.get(keyString));
			}
		}
		return netWriter.signUrl();
	}

	/**
	 * url签名算法
	 * 
	 * @param url
	 *            : url
	 * @return String : 返回签名结果
	 */
	public static String urlSign(String url, boolean ignoreReplaceURL) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// A URL that already contains "St=" or "Sid" is returned unchanged.
		if (url.contains("St=") || url.contains("Sid")) {
			return url;// 已经有Sid 。或者st 不进行签名
		}
		HashMap<String, String> map = NetWriter.splitParameters(url);
		Iterator<String> keyIt = null;
		NetWriter netWriter = null;
		boolean bhaveAction = false;
		// With ignoreReplaceURL true, the writer keeps the default server URL instead of the URL's
		// own path.
		if (url.indexOf("?") > 0 && !ignoreReplaceURL) {
			String[] array = url.split("\\?");
			netWriter = new NetWriter(array[0]);
		} else {
			netWriter = new NetWriter();
		}
		String keyString = null;
		int size = map.size();
		if (size > 0) {
			keyIt = map.keySet().iterator();
			while (keyIt.hasNext()) {
				keyString = keyIt.next();
				if (!keyString.equalsIgnoreCase("sign")) {
					if (keyString.equalsIgnoreCase("act") || keyString.equalsIgnoreCase("qt")) {
						netWriter.append("actionID", map.get(keyString));
						bhaveAction = true;
					} else {
						netWriter.appendString(keyString, map.get(keyString));
					}
					if (keyString.equalsIgnoreCase("actionID")) {
						bhaveAction = true;
					}
				}
			}
			if (bhaveAction) {
				url = netWriter.signUrl();
			} else {
				url = addBaseParatoUrl(url, true);
			}
		} else {

			// No parameters were parsed, so a "?" starts the query.
			url = addBaseParatoUrl(url, false);
		}
		return url;
	}

	public static String addBaseParatoUrl(String url, boolean ext) {
		if (ext) {
			// Values are concatenated without URL encoding, and no signature is added.
			url = url + "&Sid=" + s_strSessionID + "&St=" + s_strSt;
		} else {
			url = url + "?Sid=" + s_strSessionID + "&St=" + s_strSt;
		}

		if (!url.contains("&ver=")) {
			url += "&ver=125";
		}
		if (!url.contains("&imei=")) {
			url += ("&imei=" + DeviceInfo.getImei());
		}
		if (!url.contains("&chl=")) {
			url += ("&chl=" + ApplicationInit.deviceId);
		}
		if (!url.contains("&xguid=")) {
			url += ("&xguid=" + ApplicationInit.channel);
		}
		if (!url.contains("&mt=")) {
			url += "&mt=4";
		}
		if (!url.contains("&appver=")) {
			url += ("&appver=" + ApplicationInit.versionName);
		}
		if (!url.contains("&x=")) {
			url += ("&x=" + AppConfig2.xParamValue);
		}
		return url;
	}

	/**
	 * 拼接字符串中，url键值对处理。
	 * 
	 * @param url
	 *            待处理的字符串
	 * @return 解析出的url参数対
	 */
	public static HashMap<String, String> splitParameters(String url) {
		HashMap<String, String> arguments = new HashMap<String, String>();
		if (TextUtils.isEmpty(url)) {
			return arguments;
		}
		int position = url.indexOf("?");
		int maxLenght = url.length() - 1;
		// A "?" at index 0, or as the last character, yields no parameters.
		if (position <= 0 || position >= maxLenght) {
			return arguments;
		}
		String[] array = url.substring(position + 1).split("&");
		if (array == null || array.length <= 0) {
			return arguments;
		}
		for (String argument : array) {
			if (TextUtils.isEmpty(argument)) {
				continue;
			}
			// "a=1" maps a→1, "a" and "a=" both map a to "", and "a=b=c" also maps a to "" because
			// the split has three parts; for a repeated key the last value wins.
			String[] item = argument.split("=");
			if (item.length == 2) {
				arguments.put(item[0], item[1]);
			} else {
				arguments.put(item[0], "");
			}
		}
		return arguments;
	}

	public static void setSessionID(String sessionID) {
		// A null is ignored, so a missing id cannot wipe the cached session.
		if (sessionID != null) {
			s_strSessionID = sessionID;
		}
	}

	public static void setStime(String st) {
		if (st != null) {
			s_strSt = st;
		}
	}

	/**
	 * 替换地址中的host,当前直接返回原地址
	 * @param url
	 * @return
	 */
	public static synchronized String replaceUrlHost(String url) {
		return url;
	}
}
