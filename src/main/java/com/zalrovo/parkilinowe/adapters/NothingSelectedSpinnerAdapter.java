package com.zalrovo.parkilinowe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner adapter and puts a "nothing selected" row at position 0. Every other position
 * shows the wrapped adapter's item one place earlier.
 */
public class NothingSelectedSpinnerAdapter extends BaseAdapter {

    private SpinnerAdapter adapter;
    private int nothingSelectedLayout;
    private Context context;

    public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int nothingSelectedLayout, Context context) {
        this.adapter = adapter;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are not recycled across the two kinds of row, so the wrapped adapter always
        // inflates its own.
        if (position == 0)
            return LayoutInflater.from(context).inflate(nothingSelectedLayout, parent, false);
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0)
            return LayoutInflater.from(context).inflate(nothingSelectedLayout, parent, false);
        return adapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }
}
