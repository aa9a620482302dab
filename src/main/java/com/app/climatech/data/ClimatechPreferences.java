/*
 * Keeps user settings in the private CLIMATECH_PREF SharedPreferences file behind one process-wide
 * instance: the language, the current device and event ids, an XML version, a launch counter and a
 * flag to stop showing the rater. Each setter writes through the single shared Editor and calls
 * commit, which writes to disk before returning.
 */
package com.app.climatech.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.climatech.R;

public class ClimatechPreferences {

	private Context mContext;
	private static ClimatechPreferences instance = null;
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	
	private ClimatechPreferences(Context ctx) {
		this.mContext = ctx;
		preference = mContext.getSharedPreferences("CLIMATECH_PREF", Context.MODE_PRIVATE);
		editor = preference.edit();
	}
	
	/**
	 * Not synchronized; the Context from the first call is kept for the life of the process, and
	 * later ctx arguments are ignored.
	 */
	public static ClimatechPreferences getPreferenceInstance(Context ctx){
		if(instance==null)
			instance = new ClimatechPreferences(ctx);
		return instance;
	}

	
	public String getLang() {
		// Falls back to the english string resource when no language has been saved.
		return preference.getString(ClimatechConstants.LANGUAGE_KEY, mContext.getString(R.string.english));
	}

	public void setLang(String lang) {
		editor.putString(ClimatechConstants.LANGUAGE_KEY, lang);
		editor.commit();
	}
	
	public int getCurrentDeviceId() {
		return preference.getInt(ClimatechConstants.DEVICE_KEY, ClimatechConstants.EVENT_STATUS);
	}
	
	public void setCurrentDeviceId(int id) {
		editor.putInt(ClimatechConstants.DEVICE_KEY, id);
		editor.commit();
	}

	public int getCurrentEventId() {
		return preference.getInt(ClimatechConstants.EVENT_KEY, ClimatechConstants.EVENT_STATUS);
	}

	public void setCurrentEventId(int id) {
		editor.putInt(ClimatechConstants.EVENT_KEY, id);
		editor.commit();
	}

	public int getXmlVersion() {
		return preference.getInt(ClimatechConstants.VERSION_KEY, ClimatechConstants.EVENT_STATUS);
	}

	public void setXmlVersion(int version) {
		editor.putInt(ClimatechConstants.VERSION_KEY, version);
		editor.commit();
	}
	
	public void saveLaunchcount(){
		// Reads, adds one and writes back, so the first call stores 1 and the second stores 2.
		int laucnCount = preference.getInt(ClimatechConstants.LAUNCH_KEY, 0)+1;
		editor.putInt(ClimatechConstants.LAUNCH_KEY, laucnCount );
		editor.commit();
	
	}
	
	public int  getLaunchCount(){
		return preference.getInt(ClimatechConstants.LAUNCH_KEY,0);
	}
	
	public void dontShowRater(boolean b){
		editor.putBoolean(ClimatechConstants.RATER_KEY, b);
		editor.commit();
	}
	
	/**
	 * Stays false until dontShowRater(true) has been called.
	 */
	public boolean getdontShowRater(){
		return preference.getBoolean(ClimatechConstants.RATER_KEY,false);	
		}
}
