/*
 * Builds a cache path under the "/download/vido/" storage folder, named by the URL's hashCode.
 */
package com.tormelin.realvoice;

import android.content.Context;

import com.tormelin.changdulib.util.storage.StorageUtils;

public class DefaultCachePathResolver implements CachePathResolver {

	Context context;
	
	public DefaultCachePathResolver(Context c){
		this.context = c;
	}
	
	@Override
	public String resolveCachePath(String url) {
		String path = "";
		try {
    		int point = url.lastIndexOf(".");
    		path = StorageUtils.getPath("/download/vido/")+"/"+url.hashCode()+(point > url.lastIndexOf("/") ? url.substring(point) : "");
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return path;
	}

}
