/*
 * Holds app-wide data shared through one lazily created instance: the brand list, language names,
 * help links and a map from language name to its string set. getLanguage picks the string set for
 * the language saved in preferences, so the map needs filling before text is requested.
 */
package com.app.climatech.utility.Language;

import android.content.Context;

import com.app.climatech.data.ClimatechPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class AppStrings {


    public ArrayList<BrandObject> brands = new ArrayList<>();
    public ArrayList<String> languages = new ArrayList<>();

    /**
     * Instructions
     **/
    public String instruction_url = "http://vendor.example/instructions/";
    public String faq_url = "http://support.vendor.example/kb/";


    public HashMap<String, LangList> supportedlanguages = new HashMap<String, LangList>();

    private static AppStrings mInstance = null;

    /**
     * Returns the strings for the saved language, falling back to English.
     **/
    public LangList getLanguage(Context c) {

        // The map lookup is exact-case but the fallback test ignores case: a missing "Spanish"
        // yields the English set, while a missing "english" yields null because no other set is
        // tried.
        String lang = ClimatechPreferences.getPreferenceInstance(c).getLang();

        if(supportedlanguages != null && supportedlanguages.get(lang) != null)
            return supportedlanguages.get(lang);
        else if(!lang.equalsIgnoreCase("English"))
            return supportedlanguages.get("English");

        return null;
    }


    public static class BrandObject {
        String name;
        String code;
        public BrandObject(String name,String code){
            this.name = name;
            this.code = code;
        }
        public String getName(){
            return this.name;
        }
        public String getCode(){
            return this.code;
        }
    }


    /**
     * Created on first call; later calls return the same object, so its lists and map act as
     * shared state.
     */
    public static AppStrings getInstance() {
        if (mInstance == null) {
            mInstance = new AppStrings();
        }
        return mInstance;
    }


}
