/*
 * Shows the device controllers, grouped under location headers, in a drag-sort list where rows can
 * be flung away to delete them but not reordered. onCreate asks DeviceControllerHelper for the
 * device list, and the helper's OnQueryCompleted callback fills the adapter and the per-location
 * counts. Tapping a device row hands that device to the helper and opens AddDeviceController in
 * edit mode. Removing a row asks for confirmation, then deletes the device's events and the
 * device, and drops a header left with no devices. A successful edit or delete sets changed, which
 * finish reports to the caller as RESULT_OK.
 */
package com.app.climatech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.app.climatech.adapters.DragDeviceListAdapter;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.database.DeviceControllerHelper.DeviceObject;
import com.app.climatech.database.EventControllerHelper;
import com.app.climatech.dslv.DragSortController;
import com.app.climatech.dslv.DragSortListView;
import com.app.climatech.dslv.DragSortListView.RemoveListener;
import com.app.climatech.fragments.AlertDialogFragment;
import com.app.climatech.fragments.AlertDialogFragment.OnAlertDialogButtonClickListener;
import com.app.climatech.utility.UtilityFunctions;

import java.util.ArrayList;

public class DeviceList extends BaseActivity implements RemoveListener {
	DragSortListView list;
	
	DragDeviceListAdapter mAdapter;
	

	private DragSortController mController;

	
	/**
	 * These settings are applied to the controller in buildController; sortEnabled is false here,
	 * so this screen does not reorder rows.
	 */
	public int dragStartMode = -1;
	public boolean removeEnabled = true;
	public int removeMode = 1;
	public boolean sortEnabled = false;
	public boolean dragEnabled = false;
	 DeviceControllerHelper deviceHelper;

	
	/**
	 * Device counts keyed by location id; remove uses them to tell when a header has no devices
	 * left under it.
	 */
	SparseIntArray deviceCountByLocation;
	ArrayList<DeviceObject> listData;
	/**
	 * Set after a successful edit or delete, and read only in finish.
	 */
	boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);

		list = (DragSortListView) findViewById(R.id.list);
		deviceHelper = DeviceControllerHelper.getInstance(this);
		deviceHelper.setQueryListener(this);
		// The device list loads asynchronously, and OnQueryCompleted with DEVICE_CONTROLLER_GET
		// fills the adapter and the per-location counts once it arrives.
		deviceHelper.getDeviceList();
		mController = buildController(list);
		list.setFloatViewManager(mController);
		list.setOnTouchListener(mController);
		mAdapter = new DragDeviceListAdapter(this,1);
		list.setAdapter(mAdapter);
		list.setRemoveListener(this);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// only a device row opens the edit screen
				if (mAdapter.getItemViewType(pos) == ITEM) {
					deviceHelper.setTempDevice(mAdapter.getItem(pos));
					Intent i = new Intent(DeviceList.this,
							AddDeviceController.class);
					i.putExtra("from_edit", true);
					i.putExtra("current", false);
					// Request code UPDATE_DEVICE is matched in onActivityResult, so that a successful edit
					// marks this screen as changed.
					startActivityForResult(i, UPDATE_DEVICE);
				}

			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {

		getSupportActionBar().setTitle(
				UtilityFunctions.getLangList(this).device_controllers);
		// Reuses the helper's current list so the screen is refreshed when returning from the edit
		// screen; before DEVICE_CONTROLLER_GET has completed, this may still be empty or stale.
		listData = deviceHelper.listForDevice;
		mAdapter.setData(listData);
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called in onCreate to set up the controller.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		// The controller is built on the list field, not on dslv; onCreate passes that same view,
		// and it must run after list is assigned.
		DragSortController controller = new DragSortController(list);
		controller.setFlingHandleId(R.id.text);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setRemoveMode(removeMode);
		
		controller.setDragInitMode(dragStartMode);

		return controller;
	}

	@Override
	public void OnQueryCompleted(Object object, int queryType) {

		switch (queryType) {
		case DEVICE_CONTROLLER_DELETE:
			Log.v("dd", "Event Deleted");
			break;
		case DEVICE_CONTROLLER_GET:
			listData = deviceHelper.listForDevice;
			deviceCountByLocation = deviceHelper.deviceCountByLocation;
			mAdapter.setData(listData);
			// Recomputed after each setData so the controller's restricted positions match the new
			// row layout.
			mController.setRestrictedPositions(mAdapter.getRestrictedIds());
			break;

		}

	}
	
	@Override
	public void finish() {
		// The caller gets RESULT_OK only if something was edited or deleted; otherwise no result
		// is set.
		if (changed) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled or failed edit leaves changed as it was.
		if (requestCode == UPDATE_DEVICE && resultCode == RESULT_OK) {
			changed = true;
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}
	@Override
	public void remove(final int which) {
		// The row is read now, because which is a position in the list as it is when the fling
		// happens.
		final DeviceObject obj = mAdapter.getItem(which);

		AlertDialogFragment alert = new AlertDialogFragment();
		alert.setDialogButtonClickListener(new OnAlertDialogButtonClickListener() {

			@Override
			public void onOk(View view) {
				// The last device cannot be removed; the toast explains why, and
				// notifyDataSetChanged redraws the list with its data unchanged.
				if (deviceHelper.count() > 1) {

					int id = obj.getLocationId();
					// deviceCountByLocation is filled only by DEVICE_CONTROLLER_GET, so it stays null
					// if that query has not completed yet.
					deviceCountByLocation.put(id, deviceCountByLocation.get(id) - 1);
					listData.remove(which);
					// drop the location header once it has no devices left
					if (mAdapter.getItemViewType(which - 1) == HEADER) {
						if (deviceCountByLocation.get(id) == 0) {
							listData.remove(which - 1 );
						}
					}
					// The listener is set first so that the event deletion reports back to this
					// activity.
					EventControllerHelper.getInstance(DeviceList.this)
							.setQueryListener(DeviceList.this);
					EventControllerHelper
							.getInstance(DeviceList.this).deleteEvent(obj.getId());
					// The DEVICE_CONTROLLER_DELETE callback only logs; the list on screen was
					// already updated above.
					deviceHelper.deleteDevice(obj.getId());
					mAdapter.setData(listData);
					changed = true;
				} else {
					showToast(UtilityFunctions.getLangList(DeviceList.this).last_device_remove);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onCancel(View view) {

				mAdapter.notifyDataSetChanged();
			}
		});
		// AlertDialogFragment reads its title, message and button labels from these argument keys.
		Bundle b = new Bundle();
		b.putString("title", UtilityFunctions.getLangList(this).cornfirm);
		b.putString("msg", UtilityFunctions.getLangList(this).want_to_delete_device+" '"+obj.getName()+"'");
		b.putString("cancel", UtilityFunctions.getLangList(this).cancel);
		b.putString("ok", UtilityFunctions.getLangList(this).cornfirm_delete);

		alert.setArguments(b);

		alert.show(getSupportFragmentManager(),
				AlertDialogFragment.class.getName());

	}

}
