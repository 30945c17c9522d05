/*
 * Lists procedures with a done check box and a done-by line. Tapping a row marks its procedure
 * done and redraws that row. Marking only goes one way here: a tap never clears done. The edited
 * list is exposed through getProceduresModelList.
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
import com.zalrovo.parkilinowe.models.ProceduresModel;

import java.util.List;

/**
 * Procedures recycler view adapter
 */

public class ProceduresRecyclerAdapter extends RecyclerView.Adapter<ProceduresRecyclerAdapter.MainViewHolder> {


    /**
     * Shared list whose models are changed in place by row taps.
     */
    private List<ProceduresModel> proceduresModelList;
    private Context context;

    public ProceduresRecyclerAdapter(Context context, List<ProceduresModel> proceduresModelList) {
        this.context = context;
        this.proceduresModelList = proceduresModelList;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_procedure, parent, false);
        return new MainViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        final ProceduresModel proceduresModel = proceduresModelList.get(position);
        holder.nameTv.setText(proceduresModel.getName());
        // The done-by line needs both the done flag and a non-null, non-empty user name. A done
        // procedure without a name shows only the checked box.
        if (proceduresModel.isDone() && proceduresModel.getUserWhoDone() != null && !proceduresModel.getUserWhoDone().isEmpty()) {
            holder.doneByTv.setVisibility(View.VISIBLE);
            holder.doneByTv.setText(context.getString(R.string.done_by) + " " + proceduresModel.getUserWhoDone());

        } else {
            holder.doneByTv.setVisibility(View.GONE);
        }
        // The box mirrors the model on every bind, so a recycled row drops its previous state.
        holder.doneCbx.setChecked(proceduresModel.isDone());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the done flag is set here. Tapping a row that is already done changes
                // nothing, but the row is still redrawn.
                if (!proceduresModel.isDone()) {
                    proceduresModel.setDone(true);
                }
                // Redraws the row at the position captured at bind, so onBindViewHolder refreshes
                // the box and the done-by line.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return proceduresModelList.size();
    }

    /**
     * Returns the same list the adapter edits, so callers see the taps that have been applied.
     */
    public List<ProceduresModel> getProceduresModelList() {
        return proceduresModelList;
    }

    /**
     * View holder for procedures list
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        CheckBox doneCbx;
        TextView doneByTv;

        /**
         * Finds the row views once per inflated row.
         */
        public MainViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.list_row_procedure_name_tv);
            doneByTv = itemView.findViewById(R.id.list_row_procedure_done_by_tv);
            doneCbx = itemView.findViewById(R.id.list_row_procedure_cbx);
        }
    }
}
