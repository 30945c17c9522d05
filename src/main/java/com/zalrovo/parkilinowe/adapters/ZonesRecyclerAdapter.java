/*
 * Lists zones that can be chosen for assignment. Each row shows the name, the description, an
 * optional line of already assigned users and a check box that mirrors the wrapper's assigned
 * flag. A tap toggles that flag in the shared list and redraws the row, and the caller reads the
 * choices back through getAssignToZoneModels.
 */
package com.zalrovo.parkilinowe.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.models.AssignToZoneModel;
import com.zalrovo.parkilinowe.models.ZoneModel;

import java.util.List;

/**
 * Recycler view adapter for zones list
 */

public class ZonesRecyclerAdapter extends RecyclerView.Adapter<ZonesRecyclerAdapter.MainViewHolder> {

    /**
     * Each entry wraps a ZoneModel together with the assigned flag that taps toggle. The adapter
     * changes nothing else.
     */
    private List<AssignToZoneModel> assignToZoneModels;
    private Context context;

    public ZonesRecyclerAdapter(Context context, List<AssignToZoneModel> assignToZoneModels) {
        this.context = context;
        this.assignToZoneModels = assignToZoneModels;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_zone, parent, false);
        return new MainViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        ZoneModel zoneModel = assignToZoneModels.get(position).getZoneModel();
        holder.nameTv.setText(zoneModel.getZoneName());
        holder.descriptionTv.setText(zoneModel.getZoneDescription());
        // A null or empty name list hides the line. Otherwise the text is the prefix string
        // followed by the names, the first after a space and the rest after a comma and space.
        // Example: prefix P with names X, Y and Z gives "P X, Y, Z".
        if (zoneModel.getAssignedUserNames() != null && !zoneModel.getAssignedUserNames().isEmpty()) {
            holder.assignedUsersTv.setVisibility(View.VISIBLE);
            String alreadyAssignedText = context.getString(R.string.already_assigned);
            for (int i = 0; i < zoneModel.getAssignedUserNames().size(); i++) {
                String userName = zoneModel.getAssignedUserNames().get(i);
                if (i == 0) {
                    alreadyAssignedText += " " + userName;
                } else {
                    alreadyAssignedText += ", " + userName;
                }
            }
            holder.assignedUsersTv.setText(alreadyAssignedText);
        } else {
            holder.assignedUsersTv.setVisibility(View.GONE);
        }

        // Set on every bind from the wrapper, so a recycled row never keeps its previous box
        // state.
        holder.assignedCbx.setChecked(assignToZoneModels.get(position).isAssigned());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag, so a second tap undoes the first. It uses the position captured
                // at bind.
                assignToZoneModels.get(position).setAssigned(!assignToZoneModels.get(position).isAssigned());
                // Rebinding the row refreshes the box from the flag just changed.
                notifyItemChanged(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return assignToZoneModels.size();
    }

    /**
     * Returns the same list the taps edit, so callers read the current assignment choices from it.
     */
    public List<AssignToZoneModel> getAssignToZoneModels() {
        return assignToZoneModels;
    }

    /**
     * View holder for recycler view
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView descriptionTv;
        TextView assignedUsersTv;
        CheckBox assignedCbx;

        /**
         * Finds the row views once per inflated row.
         */
        public MainViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.list_row_zone_name_tv);
            descriptionTv = itemView.findViewById(R.id.list_row_zone_description_tv);
            assignedUsersTv = itemView.findViewById(R.id.list_row_zone_assigned_users_tv);
            assignedCbx = itemView.findViewById(R.id.list_row_zone_cbx);
        }
    }


}
