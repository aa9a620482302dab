package com.app.climatech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.climatech.R;
import com.app.climatech.utility.Language.AppStrings;

import java.util.ArrayList;

/**
 * Brand picker rows, each showing a brand name.
 */
public class BrandListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AppStrings.BrandObject> brands;

    public BrandListAdapter(Context ctx, ArrayList<AppStrings.BrandObject> brands) {
        super();
        this.mContext = ctx;
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public AppStrings.BrandObject getItem(int position) {
        return brands.get(position);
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
            view = layoutInflater.inflate(R.layout.brand_list_item, parent, false);
            holder.text = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.text.setText(brands.get(position).getName());
        return view;
    }

    class ViewHolder {
        TextView text;
    }
}
