/*
 * Binds a list of bands to rows that show each band's name, its last count and an editable current
 * count. What the user types goes straight back into that band's model, so whoever holds the list
 * reads the entered counts through getBandModelList. A current count of -1 means no value; it
 * shows as an empty field and is stored when the field is emptied or the text can't be read as a
 * number. Each row keeps one text watcher, and every bind swaps it out so that edits go only to
 * the band the row shows.
 */
package com.zalrovo.parkilinowe.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.models.BandModel;
import com.zalrovo.parkilinowe.utils.LogUtils;

import java.util.List;

public class BandsRecyclerAdapter extends RecyclerView.Adapter<BandsRecyclerAdapter.MainViewHolder> {

    private Context context;
    /**
     * Kept by reference, so setCurrentCountState calls from the rows show up in the caller's list,
     * which getBandModelList hands back as the same object.
     */
    private List<BandModel> bandModelList;

    public class MainViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        EditText numberEt;
        TextView lastCountStateTv;
        /**
         * Holds the watcher added at the last bind, so the next bind can remove exactly that
         * watcher before the row shows another band.
         */
        TextWatcher numberWatcher;

        public MainViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.list_row_band_name_tv);
            numberEt = itemView.findViewById(R.id.list_row_band_number_et);
            lastCountStateTv = itemView.findViewById(R.id.list_row_band_last_count_state_tv);
        }
    }

    public BandsRecyclerAdapter(Context context, List<BandModel> bandModelList) {
        this.context = context;
        this.bandModelList = bandModelList;
    }

    @Override
    public BandsRecyclerAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_bands, parent, false);
        return new BandsRecyclerAdapter.MainViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BandsRecyclerAdapter.MainViewHolder holder, int position) {
        final BandModel bandModel = bandModelList.get(position);

        holder.nameTv.setText(bandModel.getName());

        // Joining with an empty string turns the number into text, so setText does not read it as
        // a string resource id.
        holder.lastCountStateTv.setText("" + bandModel.getLastCountState());

        // A recycled row drops the listener of the band it showed before, then shows this band's
        // entered count.
        holder.numberEt.removeTextChangedListener(holder.numberWatcher);
        // This runs after the old watcher is removed and before the new one is added, so filling
        // in the field does not write into either model. For example, a count of 5 shows "5",
        // while -1 shows an empty field.
        holder.numberEt.setText(bandModel.getCurrentCountState() == -1 ? "" : "" + bandModel.getCurrentCountState());

        // The watcher captures this bind's bandModel, so it writes to the band shown at bind time,
        // not to the one at the current position.
        holder.numberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.log("ET: " + holder.numberEt.getText().toString());

                // -1 marks an empty or invalid count
                if (!holder.numberEt.getText().toString().isEmpty()) {
                    int currentCountState = -1;

                    try {
                        // "12" becomes 12. A value too large for an int, such as "99999999999",
                        // throws, shows the wrong-value toast and stores -1.
                        currentCountState = Integer.parseInt(holder.numberEt.getText().toString());
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.wrong_value), Toast.LENGTH_SHORT).show();
                    }

                    bandModel.setCurrentCountState(currentCountState);
                } else {
                    bandModel.setCurrentCountState(-1);
                }
            }
        };
        holder.numberEt.addTextChangedListener(holder.numberWatcher);
    }

    @Override
    public int getItemCount() {
        return bandModelList.size();
    }

    public List<BandModel> getBandModelList() {
        return bandModelList;
    }
}
