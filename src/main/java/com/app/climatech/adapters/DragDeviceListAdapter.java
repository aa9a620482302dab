package com.app.climatech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.climatech.R;
import com.app.climatech.database.DeviceControllerHelper.DeviceObject;
import com.app.climatech.utility.UtilityFunctions;

import java.util.ArrayList;

/**
 * Flat list of location headers (type 0) each followed by its devices (type 1). Mode 1 restricts
 * every header row; mode 0 restricts only the Default header (id 0).
 */
public class DragDeviceListAdapter extends BaseAdapter {
    private Context mContext;
    private int mode;
    private ArrayList<DeviceObject> data;

    /**
     * Refilled on every setData, so a controller holding this list keeps up with the rows.
     */
    private ArrayList<Integer> restrictedIds = new ArrayList<>();

    public DragDeviceListAdapter(Context ctx, int mode) {
        super();
        this.mContext = ctx;
        this.mode = mode;
    }

    /**
     * Keeps its own copy, so the rows stay as shown while a caller edits its list before handing it
     * back here.
     */
    public void setData(ArrayList<DeviceObject> data) {
        this.data = data == null ? null : new ArrayList<>(data);
        restrictedIds.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                DeviceObject obj = data.get(i);
                if (obj.getType() == 0 && (mode == 1 || obj.getId() == 0)) {
                    restrictedIds.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @return adapter positions of the rows that may be neither dragged nor removed
     */
    public ArrayList<Integer> getRestrictedIds() {
        return restrictedIds;
    }

    @Override
    public int getCount() {
        if (data == null)
            return 0;
        return data.size();
    }

    @Override
    public DeviceObject getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        DeviceObject obj = data.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(obj.getType() == 0 ? R.layout.drag_header_item
                    : R.layout.drag_device_item, parent, false);
            holder.text = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The Default location is stored under the resource text and shown in the chosen language.
        if (obj.getType() == 0 && obj.getName().contentEquals(mContext.getString(R.string.default_txt))) {
            holder.text.setText(UtilityFunctions.getLangList(mContext).default_txt);
        } else {
            holder.text.setText(obj.getName());
        }
        return view;
    }

    class ViewHolder {
        TextView text;
    }
}
