/*
 * Shows parks as rows of name, address and city, and hands a tapped row's ParkModel to the
 * OnParkSelectedListener given to the constructor. The adapter only reads the list and leaves all
 * handling of the choice to the listener.
 */
package com.zalrovo.parkilinowe.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.interfaces.OnParkSelectedListener;
import com.zalrovo.parkilinowe.models.ParkModel;

import java.util.List;

public class ParksRecyclerAdapter extends RecyclerView.Adapter<ParksRecyclerAdapter.MainViewHolder> {

    /**
     * The row count follows this list's size, so changes to it show only after the matching notify
     * call.
     */
    private List<ParkModel> parkModels;
    private Context context;
    /**
     * Called once per tap with the park of the tapped row.
     */
    private OnParkSelectedListener onParkSelectedListener;

    public ParksRecyclerAdapter(Context context, List<ParkModel> parkModels, OnParkSelectedListener onParkSelectedListener) {
        this.context = context;
        this.parkModels = parkModels;
        this.onParkSelectedListener = onParkSelectedListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_park, parent, false);
        return new MainViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // The model is captured by the click listener below, which is replaced on every bind, so a
        // recycled row reports the park it currently shows.
        final ParkModel parkModel = parkModels.get(position);

        holder.nameTv.setText(parkModel.getName());
        holder.addressTv.setText(parkModel.getAddress());
        holder.cityTv.setText(parkModel.getCity());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onParkSelectedListener.onParkSelected(parkModel);
            }
        });
    }


    @Override
    public int getItemCount() {
        return parkModels.size();
    }

    /**
     * View holder for parks list
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView addressTv;
        TextView cityTv;

        /**
         * Looks up the three text views once per inflated row.
         */
        public MainViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.list_row_park_name_tv);
            addressTv = itemView.findViewById(R.id.list_row_park_address_tv);
            cityTv = itemView.findViewById(R.id.list_row_park_city_tv);
        }
    }

}
