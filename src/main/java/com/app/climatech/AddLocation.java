package com.app.climatech;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.app.climatech.database.LocationHelper;
import com.app.climatech.utility.UtilityFunctions;

/**
 * Asks for a location name and stores it; the caller reloads its list on RESULT_OK.
 */
public class AddLocation extends BaseActivity {
	EditText location;
	Button add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_location);
		location = (EditText) findViewById(R.id.location);
		add = (Button) findViewById(R.id.add);
		add.setText(UtilityFunctions.getLangList(this).add);
		add.setOnClickListener(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(UtilityFunctions.getLangList(this).add_location);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add) {
			String name = location.getText().toString().trim();
			if (name.length() == 0) {
				showToast(UtilityFunctions.getLangList(this).no_location);
			} else {
				// The insert runs on the serial task queue, so the caller's reload comes after it.
				LocationHelper.getInstance(this).insertLocation(name);
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
