/*
 * Builds the rows of a side menu from an array of labels. Row 0 gets a dark background and all
 * other rows a light one. Row 5 also gets a taller background, a top margin on its text and icon,
 * and a visible settings icon. Because rows are recycled through a ViewHolder, each bind first
 * resets the icon and margins to their defaults, and only then applies the row-specific changes.
 */
package com.callarix.travelapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.travelapp.Consts;
import com.callarix.travelapp.R;

public class OffCanvasAdapter extends BaseAdapter {

    private String[] dataList;
    private Context context;

    /**
     * Holds the row's background container, label and settings icon, so binding does not call
     * findViewById again.
     */
    private static class ViewHolder {
        LinearLayout itemBg;
        TextView itemText;
        ImageView settingsIcon;
    }

    public OffCanvasAdapter(Context context, String[] dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.length;
    }

    @Override
    public Object getItem(int position) {
        return dataList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.off_canvas_item, null, false);
            holder = new ViewHolder();
            holder.itemBg = (LinearLayout) convertView.findViewById(R.id.off_canvas_bg);
            holder.itemText = (TextView) convertView.findViewById(R.id.off_canvas_text);
            holder.settingsIcon = (ImageView) convertView.findViewById(R.id.settings_icon);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Hidden first on every bind, because a view recycled from row 5 would otherwise keep
        // showing the icon on another row.
        holder.settingsIcon.setVisibility(View.GONE);
        // Likewise the top margins that row 5 sets are taken back.
        ((LinearLayout.LayoutParams) holder.itemText.getLayoutParams()).topMargin = 0;
        ((LinearLayout.LayoutParams) holder.settingsIcon.getLayoutParams()).topMargin = 0;

        if (position == 0)
            holder.itemBg.setBackgroundResource(R.drawable.dark_blue_option);
        else {
            // The light background is set for every row after the first and is then overwritten
            // for row 5 only.
            holder.itemBg.setBackgroundResource(R.drawable.light_blue_option);
            // item 5 gets the taller background, a top margin and the settings icon
            if (position == 5) {
                holder.itemBg.setBackgroundResource(R.drawable.light_blue_option_high);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.itemText.getLayoutParams();
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.settingsIcon.getLayoutParams();

                // The value 10 is passed through Consts.convertPxToDp, and the result is used as
                // the same top margin on both the label and the icon so they stay aligned.
                int topMargin = Consts.convertPxToDp(context, 10);
                lp.topMargin = topMargin;
                lp2.topMargin = topMargin;
                holder.settingsIcon.setVisibility(View.VISIBLE);
            }
        }

        holder.itemText.setText(dataList[position]);

        return convertView;
    }

}
