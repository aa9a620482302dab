package com.app.climatech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.climatech.R;
import com.app.climatech.database.LocationHelper;
import com.app.climatech.utility.UtilityFunctions;

import java.util.ArrayList;

/**
 * Location rows for picking a device's location. Only the selected row is enabled, which both
 * highlights it and tells the click handler that tapping it clears the selection.
 */
public class LocationListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LocationHelper.LocationObject> locations;
    private int selectedPosition = -1;

    public LocationListAdapter(Context ctx, ArrayList<LocationHelper.LocationObject> locations) {
        super();
        this.mContext = ctx;
        this.locations = locations;
    }

    /**
     * -1 selects no row.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public LocationHelper.LocationObject getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(R.layout.location_list_item, parent, false);
            holder.text = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        String name = locations.get(position).getName();
        // The Default location is stored under the resource text and shown in the chosen language.
        if (name.contentEquals(mContext.getString(R.string.default_txt))) {
            holder.text.setText(UtilityFunctions.getLangList(mContext).default_txt);
        } else {
            holder.text.setText(name);
        }
        view.setEnabled(position == selectedPosition);
        return view;
    }

    class ViewHolder {
        TextView text;
    }
}
