/*
 * Hosts an EventFragment in the add_device_parent container. When the launching intent carries
 * extras, is_from_edit is copied into the fragment's arguments; without extras the fragment gets
 * no arguments and the action bar is hidden. The up button finishes the activity.
 */
package com.app.climatech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.app.climatech.fragments.AddDeviceControllerFragment;
import com.app.climatech.fragments.EventFragment;
import com.app.climatech.utility.UtilityFunctions;

public class EventActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(UtilityFunctions.getLangList(this).event_setup);
		
		EventFragment fragment = new EventFragment();
		Bundle b = new Bundle();
		if(getIntent().getExtras()!=null)
		{
			b.putBoolean("is_from_edit", getIntent().getBooleanExtra("is_from_edit",false));
			fragment.setArguments(b);
		}
		else
		{
			getSupportActionBar().hide();
		}

		// The fragment is tagged with AddDeviceControllerFragment's class name, so a lookup by
		// that tag returns this EventFragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.add_device_parent, fragment, AddDeviceControllerFragment.class.getName()).commit();

	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {


		return super.onPrepareOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==android.R.id.home)
		{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.d("dd","requestCode"+requestCode);
		
		super.onActivityResult(requestCode, resultCode, data);
	}

}
