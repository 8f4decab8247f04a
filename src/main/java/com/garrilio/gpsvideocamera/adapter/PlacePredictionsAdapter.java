/*
 * Feeds a list widget with place predictions, one text row per prediction. getView uses the holder
 * pattern: a new row is inflated and its views are cached in a ViewHolder stored as the row's tag,
 * while a recycled row gets its holder back from that tag. Each row shows the prediction's trimmed
 * address.
 */
package com.garrilio.gpsvideocamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.classes.PredictionsData;

import java.util.ArrayList;

public class PlacePredictionsAdapter extends BaseAdapter {

    ArrayList<PredictionsData> array_all_apps = new ArrayList<PredictionsData>();
    public LayoutInflater mInflater;
    private Context mContext;
    PredictionsData all_apps_data;

    public PlacePredictionsAdapter(Context context,ArrayList<PredictionsData> array_all_apps) {
        try {
            mContext = context;
            this.array_all_apps = array_all_apps;
            // The inflater is fetched once from the system service and reused for every new row.
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_all_apps.size();
    }

    @Override
    public PredictionsData getItem(int position) {
        return array_all_apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's looked-up views so recycled rows skip findViewById.
     */
    public class ViewHolder {

        RelativeLayout rel_main_layout;
        TextView txt_place_name;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        try {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.row_predictions, null);

                holder.rel_main_layout = (RelativeLayout) view.findViewById(R.id.predictions_row_rel_main);
                holder.txt_place_name = (TextView) view.findViewById(R.id.predictions_row_txt_name);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Set the results into TextViews
            all_apps_data = getItem(position);

            final String place_name = all_apps_data.place_name.trim();
            final String place_address = all_apps_data.place_address.trim();

            // The row shows the address; place_name is read and trimmed but not displayed.
            holder.txt_place_name.setText(place_address);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

}
