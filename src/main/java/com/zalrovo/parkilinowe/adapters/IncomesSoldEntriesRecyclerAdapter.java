/*
 * Lists routes from a caller-supplied list, each row showing the route name and its sold
 * half-price and normal ticket counts. Each row's button opens a dialog that edits both counts in
 * that route's model. The dialog then redraws every row, and the caller sees the new counts
 * through the shared list that getRouteModelList returns.
 */
package com.zalrovo.parkilinowe.adapters;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.models.RouteModel;

import java.util.List;

public class IncomesSoldEntriesRecyclerAdapter extends RecyclerView.Adapter<IncomesSoldEntriesRecyclerAdapter.MainViewHolder> {

    public class MainViewHolder extends RecyclerView.ViewHolder {

        TextView routeNameTv;
        TextView soldEntriesHalfTicketsTv;
        TextView soldEntriesNormalTicketsTv;
        Button setBtn;

        public MainViewHolder(View itemView) {
            super(itemView);

            routeNameTv = itemView.findViewById(R.id.list_row_incomes_sold_entries_name_tv);
            soldEntriesHalfTicketsTv = itemView.findViewById(R.id.list_row_sold_entries_half_tickets_tv);
            soldEntriesNormalTicketsTv = itemView.findViewById(R.id.list_row_sold_entries_normal_tickets_tv);
            setBtn = itemView.findViewById(R.id.list_row_incomes_sold_entries_set_btn);
        }
    }

    private Context context;
    /**
     * Kept by reference, so the dialog's updates to each RouteModel show in the caller's list.
     */
    private List<RouteModel> routeModelList;

    public IncomesSoldEntriesRecyclerAdapter(Context context, List<RouteModel> routeModelList) {
        this.context = context;
        this.routeModelList = routeModelList;
    }

    @Override
    public IncomesSoldEntriesRecyclerAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent,
                                                                               int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_row_incomes_sold_entries, parent, false);
        return new IncomesSoldEntriesRecyclerAdapter.MainViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final RouteModel routeModel = routeModelList.get(position);

        holder.routeNameTv.setText(routeModel.getRouteName());
        // The half-ticket column reads getSoldEntriesHalfNormal, and the normal column reads
        // getSoldEntriesNormal.
        holder.soldEntriesHalfTicketsTv.setText("" + routeModel.getSoldEntriesHalfNormal());
        holder.soldEntriesNormalTicketsTv.setText("" + routeModel.getSoldEntriesNormal());

        // The listener is set on every bind, so a recycled row edits the route it now shows.
        holder.setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoldEntriesSetDialog(routeModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return routeModelList.size();
    }

    public List<RouteModel> getRouteModelList() {
        return routeModelList;
    }

    private void showSoldEntriesSetDialog(final RouteModel routeModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialogTheme)
                .setView(R.layout.dialog_incomes_sold_entries)
                .setPositiveButton(context.getString(R.string.ok), null);

        // The fields and the positive button exist only after show(), so the lookups below must
        // follow it.
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);

        final EditText normalTicketsEt = dialog.findViewById(R.id.dialog_incomes_sold_normal_tickets_et);
        final EditText halfTicketsEt = dialog.findViewById(R.id.dialog_incomes_sold_half_tickets_et);

        // Zero counts leave their fields empty instead of showing 0.
        if (routeModel.getSoldEntriesNormal() != 0) {
            normalTicketsEt.setText("" + routeModel.getSoldEntriesNormal());
        }

        if (routeModel.getSoldEntriesHalfNormal() != 0) {
            halfTicketsEt.setText("" + routeModel.getSoldEntriesHalfNormal());
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before anything is read, so bad input closes it without any
                // message. Each field is handled on its own: with normal set to "4" and half left
                // empty, normal becomes 4 and half keeps its old value.
                dialog.dismiss();

                if (!normalTicketsEt.getText().toString().isEmpty()) {
                    try {
                        // Text that can't be parsed, such as a number beyond the int range, keeps
                        // the previous normal count.
                        routeModel.setSoldEntriesNormal(Integer.parseInt(normalTicketsEt.getText().toString()));
                    } catch (Exception e) {

                    }
                }

                if (!halfTicketsEt.getText().toString().isEmpty()) {
                    try {
                        routeModel.setSoldEntriesHalfNormal(Integer.parseInt(halfTicketsEt.getText().toString()));
                    } catch (Exception e) {

                    }
                }

                // Redraws all rows because the dialog only has the model and not its position.
                IncomesSoldEntriesRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
