/*
 * Static preference helpers over two SharedPreferences files: "realvoice" holds the buy-alert flag
 * and the saved quality, "wifi_voice" one per-key flag for listening without Wi-Fi.
 * getNetworkState combines that flag with the active network into 0, 1 or 2. Writes use commit,
 * which writes synchronously.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadManager;

public class VoicePrefs {
    static final String PREFS_REALVOICE="realvoice";
    static final String PREFS_WIFI_VOICE="wifi_voice";
    
	public static void setShowBuyAlert(boolean buy) {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(PREFS_REALVOICE, Context.MODE_PRIVATE);
		sp.edit().putBoolean("isShowBuyAlert", buy).commit();
	}
	
	public static boolean isShowBuyAlert(){
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(PREFS_REALVOICE, Context.MODE_PRIVATE);
		return sp.getBoolean("isShowBuyAlert", true);
	}
    
	public static boolean isWifiRestricted(String key) {
		return getNetworkState(key, 0)==2;
	}

	/**
	 * Returns 0 only when an active network exists but is unavailable; with no active network at
	 * all it gives 1. A true flag for key gives 1 on any network; otherwise a non-Wi-Fi network
	 * gives 2 and Wi-Fi gives 1.
	 */
	public static int getNetworkState(String key, int defalut) {
		ConnectivityManager manager = (ConnectivityManager) ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if(info != null && !info.isAvailable()){
			return 0;
		} else {
			boolean hasVoiceWifi = ApplicationInit.appContext.getSharedPreferences(PREFS_WIFI_VOICE,Context.MODE_PRIVATE).getBoolean(key, false);
			if(hasVoiceWifi){ // listening without wifi was already allowed for this key
				return 1;
			} else {
				if(info !=null && info.getType() != ConnectivityManager.TYPE_WIFI){
					return 2;
				} else {
					return 1;
				}
			}
		}
	}
	
	/**
	 * Values other than 3 pass through unchanged.
	 */
	public static int getEffectiveQuality() {
		int quality = getSavedQuality();
		// quality 3 resolves to 2 or 0 depending on the download setting
		if(quality == 3) return DownloadManager.isWifiOnly() ? 2 : 0;
		return quality;
	}

	public static int getSavedQuality() {
		// Defaults to 2 when nothing is saved.
		return ApplicationInit.appContext.getSharedPreferences(PREFS_REALVOICE, Context.MODE_PRIVATE).getInt("voicequality", 2);
	}
	
	public static void setSavedQuality(int quality) {
		ApplicationInit.appContext.getSharedPreferences(PREFS_REALVOICE, Context.MODE_PRIVATE).edit().putInt("voicequality", quality).commit();
	}
	
	public static void setWifiVoiceEnabled(String key, boolean enabled) {
		ApplicationInit.appContext.getSharedPreferences(PREFS_WIFI_VOICE, Context.MODE_PRIVATE).edit().putBoolean(key, enabled).commit();
	}
    
}
