/*
 * Feeds the side menu list with one text row per label, each with a left icon picked by position
 * from imgs. Labels come from the left_menu_items list returned by UtilityFunctions.getLangList.
 * When that list is null or empty, they fall back to the left_menu_items string array resource.
 * The first row also shows firstItemTitle in parentheses. setData and setFirstItemTitle replace
 * this state and call notifyDataSetChanged so the list redraws.
 */
package com.app.climatech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.climatech.R;
import com.app.climatech.utility.UtilityFunctions;

import java.util.ArrayList;
import java.util.Collections;

public class SideMenuListAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * getView indexes this array by row position, so each position must be below five, its length.
     */
    private int[] imgs = {R.drawable.bg_controller, R.drawable.bg_add_device, R.drawable.bg_settings,
            R.drawable.bg_help, R.drawable.bg_share};
    private ArrayList<String> text;
    private String firstItemTitle = "";

    public SideMenuListAdapter(Context ctx) {
        super();
        this.mContext = ctx;

        if (UtilityFunctions.getLangList(mContext) != null)
            text = UtilityFunctions.getLangList(mContext).left_menu_items;
        if (text == null)
            text = new ArrayList<String>();
        if (text.size() == 0) {
            String[] tempArr = ctx.getResources().getStringArray(R.array.left_menu_items);
            Collections.addAll(text, tempArr);
        }
    }

    public ArrayList<String> getdata() {
        return text;
    }

    public void setData(ArrayList<String> text) {
        this.text = text;
        notifyDataSetChanged();
    }

    /**
     * Reloads the labels the same way the constructor does, then redraws; getLangList must return
     * non-null here because its field is read directly.
     */
    public void setData() {
        text = UtilityFunctions.getLangList(mContext).left_menu_items;
        if (text == null)
            text = new ArrayList<String>();
        if (text.size() == 0) {
            String[] tempArr = mContext.getResources().getStringArray(R.array.left_menu_items);
            Collections.addAll(text, tempArr);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (text == null)
            return 0;
        return text.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; callers read the labels through getdata.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setFirstItemTitle(String firstItemTitle) {
        this.firstItemTitle = firstItemTitle;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(R.layout.left_menu_item, null);
            holder.text = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // For example, the label Controller with firstItemTitle Kitchen shows Controller
        // (Kitchen); the default empty title gives Controller ().
        if (position == 0) {
            holder.text.setText(String.format("%1$s (%2$s)", text.get(position), firstItemTitle));
        } else {
            holder.text.setText(text.get(position));
        }

        // Sets a left icon only; the zeros mean no top, right or bottom drawable.
        holder.text.setCompoundDrawablesWithIntrinsicBounds(imgs[position], 0, 0, 0);
        return view;
    }

    class ViewHolder {
        TextView text;
    }
}
