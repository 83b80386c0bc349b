/*
 * Lists resort names that are served from one airport code. When there is more than one resort, an
 * "All resorts" entry with id -1 is put at the top. Names and ids are kept as parallel arrays, so
 * getItemId returns the resort id at a position instead of the position itself. Each row shows the
 * resort name together with the same IATA code.
 */
package com.callarix.travelapp.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callarix.travelapp.Datas.Data_SearchData;
import com.callarix.travelapp.R;
import com.callarix.travelapp.utils.InitialDataParser;

public class Resorts_ListAdapter extends BaseAdapter {

    private String[] names;
    private int[] ids;
    private String iata;
    private Data_SearchData searchData = InitialDataParser.getSearchData();
    private Typeface tf;

    private Context context;

    private static class ViewHolder {
        TextView itemname;
        TextView servedby;
    }

    /**
     * A caller can read getItemId to tell the "All resorts" entry (-1) from a real resort. For
     * example, names {A, B} with ids {4, 9} become {"All resorts", A, B} with ids {-1, 4, 9}.
     * idarr must be at least as long as namearr.
     */
    public Resorts_ListAdapter(Context context, String[] namearr, int[] idarr, String iata) {
        if (namearr.length > 1) {
            names = new String[namearr.length + 1];
            ids = new int[idarr.length + 1];
            names[0] = "All resorts";
            ids[0] = -1;
            for (int i = 0; i < namearr.length; i++) {
                names[i + 1] = namearr[i];
                ids[i + 1] = idarr[i];
            }
        } else {
            // With one resort or none, the caller's arrays are used as given and no "All resorts"
            // entry is added.
            names = namearr;
            ids = idarr;
        }

        tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf");
        this.iata = iata;
        this.context = context;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return ids[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.resorts_listitem, null);

            holder = new ViewHolder();
            holder.itemname = (TextView) convertView.findViewById(R.id.resortname);
            holder.servedby = (TextView) convertView.findViewById(R.id.servedbyiata);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.itemname.setTypeface(tf);
        holder.itemname.setText(names[position]);
        // Every row shows the same code that was passed to the constructor, not a code for each
        // resort.
        holder.servedby.setText(iata);

        return convertView;
    }
}
