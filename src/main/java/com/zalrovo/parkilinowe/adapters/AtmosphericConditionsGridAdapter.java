/*
 * Fills a grid with one text cell per weather kind, showing its name. The adapter keeps the
 * caller's list and reads it on every call, so later changes to that list show after the grid
 * refreshes.
 */
package com.zalrovo.parkilinowe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.models.WeatherModel;

import java.util.List;

/**
 * Grid adapter for the park's weather kinds: one cell per WeatherModel, showing its name.
 */
public class AtmosphericConditionsGridAdapter extends BaseAdapter {

    private Context context;
    private List<WeatherModel> weatherModels;

    public AtmosphericConditionsGridAdapter(Context context, List<WeatherModel> weatherModels) {
        this.context = context;
        this.weatherModels = weatherModels;
    }

    @Override
    public int getCount() {
        return weatherModels.size();
    }

    @Override
    public Object getItem(int position) {
        return weatherModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the weather's own id, so a click listener's id argument can be sent as
        // is.
        return weatherModels.get(position).getWeatherId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, and only its text changes; the cast assumes
        // grid_item_weather's root view is a TextView.
        TextView nameTv = (TextView) convertView;
        if (nameTv == null)
            nameTv = (TextView) LayoutInflater.from(context).inflate(R.layout.grid_item_weather, parent, false);
        nameTv.setText(weatherModels.get(position).getWeatherName());
        return nameTv;
    }
}
