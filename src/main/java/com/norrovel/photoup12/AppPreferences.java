/*
 * Keeps app settings in one private SharedPreferences file named after the package, read directly
 * and written through one editor created in the constructor. Every setter puts its value and
 * commits at once, so a value put by one method is also committed by the next commit from any
 * other. The keys cover an ad flag, sticker purchase flags, the last chosen image URI, a counter
 * that decides when a preview screen shows, unzip status, share entries, photo ratio, download
 * links and OBB download state. Getters return a fixed default when a key is absent.
 */
package com.norrovel.photoup12;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class AppPreferences {

	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	
	private String isShowAds = "isShowAds";
	
	
	
	
	public AppPreferences(Context context) {
		this.appSharedPrefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	public boolean isShowAds() {
		boolean isOn = false;
		try {
			// Defaults to true when the key is absent; if the key holds a non-boolean the
			// exception is printed and false is returned.
			isOn = appSharedPrefs.getBoolean(isShowAds, true);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		return isOn;
	} 
	public void setShowAds(boolean _isShow) {
 
		prefsEditor.putBoolean(isShowAds, _isShow);
		prefsEditor.commit();
	} 
	
	
	/**
	 * The sticker id is the key itself, so an id equal to any other key used in this class reads
	 * and writes that same entry.
	 */
	public void setStickerBuy(String stickerid, boolean isbuy) {
		 
		prefsEditor.putBoolean(stickerid, isbuy);
		prefsEditor.commit();
	} 
	
	public boolean getStickerBuy(String stickerid) {
		boolean isOn = false;
		try {
			isOn = appSharedPrefs.getBoolean(stickerid, false);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		return isOn;
	} 
	
	private final String  keypathimageselect= "PathImageSelect";
	public void setPathImageSelect(Uri uri) {
		 
		// A null uri throws NullPointerException here before anything is stored.
		prefsEditor.putString(keypathimageselect, uri.toString());
		prefsEditor.commit();
	} 
	
	public Uri getPathImageSelect() { 
		// When the key is absent the stored default is "", so callers get an empty Uri, not null.
		Uri myUri = Uri.parse("");
		try {
			String Path = appSharedPrefs.getString(keypathimageselect, "");
			myUri = Uri.parse(Path); 
			
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		return myUri;
	} 
	
	private final String KEY_PACKAGESHARESIZE = "PackAgeShareSize";
	
	private final String KEY_RATIOPHOTO = "RaitoPhoto";
	
	private final String KEY_DOWNLOADFILEOBBPATH = "OBBPATH";
	
	
	
	
	public boolean getStatusShowApppreview(String classname) {
		int countshow = appSharedPrefs.getInt("StatusShowApppreview", 1);
		String CurrentClass = appSharedPrefs.getString("CurrentClass", "");
		// The stored class is the simple name written by setStatusShowApppreview, so classname
		// must be a simple name to match; the counter defaults to 1.
		return (countshow == 1) && classname.equals(CurrentClass);
	}
	
	public boolean setStatusShowApppreview(String classname) { 
		// With no '.' in classname, lastIndexOf gives -1 and index 0, so the whole string is kept.
		int index = classname.lastIndexOf('.') + 1;
		String cuurclass = classname.substring(index);
		boolean ret = false;
		
		int countshow = appSharedPrefs.getInt("StatusShowApppreview", 1);
		int flagcountshow = appSharedPrefs.getInt("StatusShowApppreviewflag", 0);
		String CurrentClass = appSharedPrefs.getString("CurrentClass", "");
		 
		// A nonzero flag skips exactly one call: the counter and class are left unchanged, the
		// flag is reset to 0 and false is returned.
		if (flagcountshow==0) {
			if (cuurclass.equals(CurrentClass) ) {
				countshow++;
				// The counter advances only on repeat calls from the same class and wraps past 4
				// to 0; e.g. stored 3 gives 4 and false, the next call gives 5, then 0, and true.
				countshow = (countshow > 4) ? 0 : countshow;
			}
			
			// Splash forces 0 (so this call returns true) and InAppPreview forces 1, overriding
			// the step above.
			if (cuurclass.equals("SplashActivity") ) {
				countshow = 0; 
				prefsEditor.putInt("StatusShowApppreviewflag", 0);
			}
			if (cuurclass.equals("InAppPreview")) {
				countshow = 1;
			} 
			 
			ret = (countshow == 0) ? true : false;
			
			prefsEditor.putInt("StatusShowApppreview", countshow);
			prefsEditor.putString("CurrentClass", cuurclass);
			prefsEditor.commit();
			Log.d("test","test setStatusShowApppreview:" + countshow + "," + CurrentClass + "," +cuurclass);
		} 
		else {
			setStatusShowApppreviewflag(0);
		}
		return ret;
	}
	
	public void setStatusShowApppreviewflag(int typeop){ 
		prefsEditor.putInt("StatusShowApppreviewflag", typeop);  
		prefsEditor.commit(); 
	}
	
	public void setStatusUnzipOpenApp(boolean isunzip) {
		prefsEditor.putBoolean("StatusUnzipOpenApp", isunzip);  
		prefsEditor.commit(); 
	}
	
	public boolean getStatusUnzipOpenApp() {
		boolean isunzip = appSharedPrefs.getBoolean("StatusUnzipOpenApp", false); 
		return isunzip; 
	}

	public void SetPackAgeShareSize(int size){
		prefsEditor.putInt(KEY_PACKAGESHARESIZE, size);
		prefsEditor.commit();
	}
	
	public void SetPackAgeShare(String keyindex, String url){
		prefsEditor.putString(keyindex, url);
		prefsEditor.commit();
		
	}
	
	public void SetPackAgeShareName(String keyindex, String url){
		prefsEditor.putString(keyindex, url);
		prefsEditor.commit();
		
	}
	
	public void SetPackAgeShareUrlicon(String keyindex, String url){
		prefsEditor.putString(keyindex, url);
		prefsEditor.commit();
		
	}
	//GetPackAgeShareSize
	public int GetPackAgeShareSize(){
		// Defaults to 0 when no size was stored.
		int size = appSharedPrefs.getInt(KEY_PACKAGESHARESIZE, 0);
		return size;
		
	}
	
	public String GetPackAgeShare(String keyindex){
		String url = appSharedPrefs.getString(keyindex, "");
		return url;
		
	}
	
	public String GetPackAgeShareName(String keyindex){
		String url = appSharedPrefs.getString(keyindex, "");
		return url;
		
	}
	
	public String GetPackAgeShareUrlicon(String keyindex){
		String url = appSharedPrefs.getString(keyindex, "");
		return url;
		
	}
	public void SetRaitoPhoto(int val)
	{
		prefsEditor.putInt(KEY_RATIOPHOTO, val);
		prefsEditor.commit();
	}
	public int GetRatioPhoto(){
		// Defaults to 11 when unset.
		return appSharedPrefs.getInt(KEY_RATIOPHOTO, 11);
	}
	public void SetLinkDownloadApp(String keyindex, String url){
		prefsEditor.putString(keyindex, url);
		prefsEditor.commit();
		
	}
	 
	public String GetLinkDownloadApp(String keyindex){
		String url = appSharedPrefs.getString(keyindex, "");
		return url;
		
	}
	
	
	
	public boolean getdownloadfileOBB(String key){
		// Reads false until setdownloadfileOBB has run with the same key; no method here writes
		// false back.
		boolean iscompletedownloadfileOBB = appSharedPrefs.getBoolean(key, false);
		return iscompletedownloadfileOBB;
		
	}
	
	public void setdownloadfileOBB(String key){
		prefsEditor.putBoolean(key, true);
		prefsEditor.commit();
	}
	
	public String getdownloadfileOBBPATH(){
		String path = appSharedPrefs.getString(KEY_DOWNLOADFILEOBBPATH, "");
		return path;
	}
	
	public void setdownloadfileOBBPATH(String path){
		prefsEditor.putString(KEY_DOWNLOADFILEOBBPATH ,path);
		prefsEditor.commit();
	}
	
}
