/*
 * Shows registered employees by user name, one per row, and passes a tapped row's UserModel to the
 * OnRegisteredEmployeeSelectedListener given to the constructor. The adapter never changes the
 * list or its models.
 */
package com.zalrovo.parkilinowe.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.interfaces.OnRegisteredEmployeeSelectedListener;
import com.zalrovo.parkilinowe.models.UserModel;

import java.util.List;

/**
 * Recycler view adapter for registered employees list
 */

public class RegisterAddedEmployeeRecyclerAdapter extends RecyclerView.Adapter<RegisterAddedEmployeeRecyclerAdapter.MainViewHolder> {

    /**
     * The row count follows this list's size. Each row shows the user name of its entry.
     */
    private List<UserModel> userModelList;
    private Context context;
    private OnRegisteredEmployeeSelectedListener onRegisteredEmployeeSelectedListener;

    public RegisterAddedEmployeeRecyclerAdapter(Context context, List<UserModel> userModelList, OnRegisteredEmployeeSelectedListener onRegisteredEmployeeSelectedListener) {
        this.userModelList = userModelList;
        this.context = context;
        this.onRegisteredEmployeeSelectedListener = onRegisteredEmployeeSelectedListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_employee, parent, false);
        return new MainViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Captured by the click listener below, which is replaced on every bind, so a recycled row
        // reports the user it currently shows.
        final UserModel userModel = userModelList.get(position);
        holder.nameTv.setText(userModel.getUserName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One callback per tap, carrying only the tapped model.
                onRegisteredEmployeeSelectedListener.onRegistedEmployeeSelected(userModel);
            }
        });
    }


    @Override
    public int getItemCount() {
        return userModelList.size();
    }

    /**
     * View holder for recycler view
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;

        /**
         * Finds the name view once per inflated row.
         */
        public MainViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.list_row_employee_name_tv);
        }
    }


}
