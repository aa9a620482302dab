package com.app.climatech;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.app.climatech.data.ClimatechPreferences;
import com.app.climatech.utility.Language.AppStrings;
import com.app.climatech.utility.UtilityFunctions;

import java.util.ArrayList;

/**
 * Lists the languages loaded into AppStrings; picking one saves it, so the screens' texts follow.
 */
public class LanguageList extends BaseActivity implements AdapterView.OnItemClickListener {
	ListView list;
	ArrayList<String> languages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_list);
		languages = AppStrings.getInstance().languages;
		list = (ListView) findViewById(R.id.list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, languages));
		list.setItemChecked(languages.indexOf(ClimatechPreferences.getPreferenceInstance(this).getLang()), true);
		list.setOnItemClickListener(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		getSupportActionBar().setTitle(UtilityFunctions.getLangList(this).langs);
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClimatechPreferences.getPreferenceInstance(this).setLang(languages.get(position));
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
