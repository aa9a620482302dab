package com.app.climatech;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.app.climatech.fragments.AddDeviceControllerFragment;
import com.app.climatech.utility.UtilityFunctions;

/**
 * Hosts AddDeviceControllerFragment for adding a device, or editing one when the intent carries
 * from_edit; the intent extras become the fragment's arguments.
 */
public class AddDeviceController extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getBooleanExtra("from_edit", false)
				? UtilityFunctions.getLangList(this).edit_device_setup
				: UtilityFunctions.getLangList(this).add_device);

		AddDeviceControllerFragment fragment = new AddDeviceControllerFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.add_device_parent, fragment, AddDeviceControllerFragment.class.getName()).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
