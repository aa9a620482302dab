/*
 * Lets the user reorder and delete locations, and move devices between them, in a drag-sort list
 * where each location header is followed by its devices. Each DEVICE_CONTROLLER_GET result is
 * cloned into listData and deviceCountByLocation, so that local edits change the copies and not
 * the helper's list and counts. drop either moves a device under another header and saves its new
 * location, or swaps two location blocks and their stored positions. remove moves a location's
 * devices to location 0 and deletes the location. Location deletes and updates, and newly added
 * locations, reload the device list. The changed flag makes finish return RESULT_OK.
 */
package com.app.climatech;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.view.MenuItem;
import com.app.climatech.adapters.DragDeviceListAdapter;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.database.DeviceControllerHelper.DeviceObject;
import com.app.climatech.database.LocationHelper;
import com.app.climatech.dslv.DragSortController;
import com.app.climatech.dslv.DragSortListView;
import com.app.climatech.dslv.DragSortListView.DragSortListener;
import com.app.climatech.fragments.AlertDialogFragment;
import com.app.climatech.fragments.AlertDialogFragment.OnAlertDialogButtonClickListener;
import com.app.climatech.utility.UtilityFunctions;

import java.util.ArrayList;

public class DragLocationList extends BaseActivity implements DragSortListener {
	DragSortListView list;
	DragDeviceListAdapter adapter;
	private DragSortController mController;

	/**
	 * These settings configure the controller in buildController, and dragEnabled is applied to
	 * the list in onCreate.
	 */
	public int dragStartMode = 2;
	public boolean removeEnabled = true;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;
	DeviceControllerHelper deviceHelper;
	LocationHelper locationHelper;
	ArrayList<DeviceObject> listData;
	/**
	 * Device counts keyed by location id; they give how many device rows follow each header, which
	 * remove and drop rely on when moving blocks.
	 */
	SparseIntArray deviceCountByLocation;
	boolean changed = false;
	Button addLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_list);

		list = (DragSortListView) findViewById(R.id.list);
		deviceHelper = DeviceControllerHelper.getInstance(this);
		deviceHelper.setQueryListener(this);
		deviceHelper.getDeviceList();
		locationHelper = LocationHelper.getInstance(this);
		locationHelper.setQueryListener(this);
		mController = buildController(list);
		list.setFloatViewManager(mController);
		list.setOnTouchListener(mController);
		list.setDragEnabled(dragEnabled);
		list.setDragSortListener(this);
		list.setRemoveListener(this);
		adapter = new DragDeviceListAdapter(this, 0);
		list.setAdapter(adapter);
		addLocation = (Button) findViewById(R.id.add_location);
		addLocation.setOnClickListener(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	protected void onResume() {

		getSupportActionBar().setTitle(
				UtilityFunctions.getLangList(this).locations);
		addLocation.setText(UtilityFunctions.getLangList(this).add_location);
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
		// The controller is built on the list field; onCreate passes that same view as dslv.
		DragSortController controller = new CustomController(list);
		controller.setDragHandleId(R.id.text);
		controller.setFlingHandleId(R.id.text);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setRemoveMode(removeMode);
		controller.setDragInitMode(dragStartMode);

		return controller;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.add_location) {
			Intent i = new Intent(DragLocationList.this, AddLocation.class);
			startActivityForResult(i, ADD_LOCATION);
		}
		super.onClick(v);
	}

	@Override
	public void OnQueryCompleted(Object object, int queryType) {

		switch (queryType) {
		// A deleted or updated location triggers a reload of the device list.
		case LOCATION_DELETE:
		case LOCATION_UPDATE:
			deviceHelper.getDeviceList();
			break;
		case DEVICE_CONTROLLER_GET:
			// ArrayList.clone is shallow, so the row order is private to this screen but the
			// DeviceObject instances are shared with the helper, and setLocation in drop changes
			// them there too.
			listData = (ArrayList<DeviceObject>) deviceHelper.listForLoaction
					.clone();
			deviceCountByLocation = deviceHelper.deviceCountByLocation.clone();
			adapter.setData(listData);
			// Set again after every reload so the controller's restricted positions follow the new
			// layout.
			mController.setRestrictedPositions(adapter.getRestrictedIds());
			break;

		}

	}

	/**
	 * Remembers which row a drag starts from, so that onDragFloatView can limit where that row's
	 * float view may go.
	 */
	class CustomController extends DragSortController {

		private int mPos;

		public CustomController(DragSortListView dslv) {
			super(dslv);
		}

		/**
		 * The hit position is stored before the drag starts; onDragFloatView compares it with 0.
		 */
		public int startDragPosition(MotionEvent ev) {
			mPos = super.dragHandleHitPosition(ev);
			return super.startDragPosition(ev);
		}

		/**
		 * Clamps the float view's y. For a row past position 0 it cannot rise above the first
		 * visible child's bottom plus the divider; for example, bottom 120 and divider 2 give a
		 * limit of 122, so y 80 becomes 122. Position 0 is kept at or above that child's top,
		 * minus the divider and its own height.
		 */
		public void onDragFloatView(View floatView, Point floatPoint,
				Point touchPoint) {
			final View first = list.getChildAt(0);
			final int height = list.getDividerHeight();
			if (first != null) {
				// when dragging down, limit float view y val based on
				// height of first item
				if (mPos > 0) {
					int limit = first.getBottom() + height;
					if (floatPoint.y < limit)
						floatPoint.y = limit;
				} else {
					// otherwise keep the float view above the first item
					int limit = first.getTop() - height - floatView.getHeight();
					if (floatPoint.y > limit)
						floatPoint.y = limit;
				}
			}
		}
	}

	@Override
	public void remove(int which) {
		// The row is a location header, and its getId is the location id used below as the count
		// key and for the deletion.
		final DeviceObject obj = adapter.getItem(which);

		AlertDialogFragment alert = new AlertDialogFragment();
		alert.setDialogButtonClickListener(new OnAlertDialogButtonClickListener() {

			@Override
			public void onOk(View view) {
				changed = true;
				// Both counts are read before the list is changed.
				int removedCount = deviceCountByLocation.get(obj.getId());
				int defaultCount = deviceCountByLocation.get(0);
				ArrayList<DeviceObject> temp = new ArrayList<DeviceObject>();
				// The header goes first, so the location's devices now start at index which.
				listData.remove(which);

				// move the devices of the removed location to the default location
				if (removedCount > 0) {
					// Each pass takes the row just after the removed header and then removes index
					// which, so the next device moves up into that slot. This runs removedCount times.
					for (int i = 0; i < removedCount; i++) {
						temp.add(adapter.getItem(which + i + 1));
						listData.remove(which);
					}
					// Location 0 takes over the moved devices, and the removed location's count
					// entry is deleted.
					deviceCountByLocation.put(0, removedCount + defaultCount);
					deviceCountByLocation.delete(obj.getId());
					// The moved devices are inserted after location 0's header and its defaultCount
					// devices. This assumes location 0's header is at index 0. For example, with
					// defaultCount = 2 they go in at index 3.
					listData.addAll(defaultCount + 1, temp);

				}

				// Passed the location id, unlike updateDevice in updateDeviceLocation, which takes
				// a device id. A location with no devices only loses its header in the list.
				ContentValues val = new ContentValues();
				val.put("location", UtilityFunctions.getLangList(DragLocationList.this).default_txt);
				val.put("location_id", 0);
				deviceHelper.updateDeviceLocation(val, obj.getId());
				adapter.setData(listData);
				// The LOCATION_DELETE callback reloads the device list from storage.
				locationHelper.deleteLocation(obj.getId() + "");

			}

			@Override
			public void onCancel(View view) {

				adapter.notifyDataSetChanged();
			}
		});
		Bundle b = new Bundle();
		b.putString("title", UtilityFunctions.getLangList(this).cornfirm);
		b.putString("msg", UtilityFunctions.getLangList(this).want_to_delete_location+" '"+obj.getName()+"'");
		b.putString("cancel", UtilityFunctions.getLangList(this).cancel);
		b.putString("ok", UtilityFunctions.getLangList(this).cornfirm_delete);

		alert.setArguments(b);

		alert.show(getSupportFragmentManager(),
				AlertDialogFragment.class.getName());

	}

	@Override
	public void drop(int from, int to) {

		// from and to are positions in the list before this move is applied.
		DeviceObject fromObj = adapter.getItem(from);

		// a device row, not a location header
		if (fromObj.getType() == ITEM) {

			if (from != to) {
				changed = true;
				int fromLocationId = fromObj.getLocationId();
				int toLocationId;
				String name;
				// A row moved up lands above the row that was at to, so its new location comes
				// from the row at to - 1. That row is either a device (use its location) or a
				// header (use its name). For example, moving from 5 to 2 under a header at row 1
				// with id 3 gives location 3.
				if (to < from) {

					toLocationId = adapter.getItem(to - 1).getLocationId();
					if (adapter.getItem(to - 1).getType() == ITEM) {
						name = adapter.getItem(to - 1).getLocation();
					} else {
						name = adapter.getItem(to - 1).getName();
					}

				} else {
					// A row moved down ends up below the row that was at to, since the rows in
					// between shift up by one. So the row at to gives the new location.
					toLocationId = adapter.getItem(to).getLocationId();

					if (adapter.getItem(to).getType() == ITEM) {
						name = adapter.getItem(to).getLocation();
					} else {
						name = adapter.getItem(to).getName();
					}
					System.out.println("seconf");
				}
				System.out.println(from + " " + to + " " + toLocationId + " " + name);
				// A move within the same location changes neither the list nor storage.
				if (toLocationId != fromLocationId) {
					deviceCountByLocation.put(fromLocationId, deviceCountByLocation.get(fromLocationId) - 1);
					deviceCountByLocation.put(toLocationId, deviceCountByLocation.get(toLocationId) + 1);
					fromObj.setLocation(name);
					fromObj.setLocationId(toLocationId);
					// ArrayList.remove followed by add at to puts the device exactly at its drop
					// position.
					listData.remove(from);
					listData.add(to, fromObj);
					adapter.setData(listData);
					updateDeviceLocation(toLocationId, name, fromObj.getId());
				}
			}
		} else {
			if (from != to) {
				// Location blocks are swapped only when a header is dropped onto another header's
				// row.
				if (adapter.getItem(to).getType() == HEADER)

				{
					changed = true;
					// The swap is symmetric, so from is made the upper header and to the lower
					// one.
					if (from > to) {
						int temp = from;
						from = to;
						to = temp;
					}
					ArrayList<DeviceObject> temp = new ArrayList<DeviceObject>();

					DeviceObject fromObject = adapter.getItem(from);
					DeviceObject toObject = adapter.getItem(to);
					// A header's getLocation is parsed as its stored position; a value that is not
					// numeric throws NumberFormatException.
					long fromPosition = Long.parseLong(fromObject.getLocation());
					long toPosition = Long.parseLong(toObject.getLocation());
					int toCount = deviceCountByLocation.get(toObject.getId());

					// temp collects the lower header plus its toCount devices; with toCount 2,
					// three rows are inserted at from, above the upper location's block.
					temp.add(adapter.getItem(to));
					listData.remove(to);
					// The lower header and its toCount devices are taken out from index to and
					// reinserted at from, above the upper location block.
					for (int i = 0; i < toCount; i++) {
						temp.add(adapter.getItem(to + i + 1));
						listData.remove(to);
					}
					listData.addAll(from, temp);

					adapter.setData(listData);

					// The two locations exchange stored positions; each update's LOCATION_UPDATE
					// callback reloads the list.
					updateLocationPosition(fromObject.getId(), toPosition);
					updateLocationPosition(toObject.getId(), fromPosition);

				}
			}

		}
	}

	/**
	 * Empty on purpose here; all list changes are made once the row is dropped.
	 */
	@Override
	public void drag(int from, int to) {

	}

	/**
	 * Writes only location_position for the given location id.
	 */
	private void updateLocationPosition(int locationId, long position) {
		ContentValues val = new ContentValues();
		val.put("location_position", position);
		locationHelper.updateLocation(val, locationId);

	}

	/**
	 * Saves a device's new location name and id; drop has already changed the in-memory row.
	 */
	private void updateDeviceLocation(int locationId, String name, int deviceId) {
		ContentValues val = new ContentValues();
		val.put("location", name);
		val.put("location_id", locationId);
		deviceHelper.updateDevice(val, deviceId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a location that was added (request ADD_LOCATION) triggers a reload and marks this
		// screen as changed.
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_LOCATION) {
				changed = true;
				deviceHelper.getDeviceList();

			}

		}
	}

	@Override
	public void finish() {
		// RESULT_OK tells the caller that locations or device assignments changed.
		if (changed) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
