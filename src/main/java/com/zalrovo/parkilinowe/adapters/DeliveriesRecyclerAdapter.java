/*
 * Shows a list of ordered products, each row with the product name, its quantity and a button that
 * opens a dialog for typing a new quantity. The dialog writes the parsed number straight into that
 * row's ProductOrderModel, so the list returned by getProductOrderModels reflects the edits. Each
 * confirmation of the dialog redraws the whole list.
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
import com.zalrovo.parkilinowe.models.ProductOrderModel;

import java.util.List;

public class DeliveriesRecyclerAdapter extends RecyclerView.Adapter<DeliveriesRecyclerAdapter.MainViewHolder> {

    /**
     * Used to build the quantity dialog and to fetch the OK label text.
     */
    private Context context;
    private List<ProductOrderModel> productOrderModels;

    public DeliveriesRecyclerAdapter(Context context, List<ProductOrderModel> productOrderModels) {
        this.context = context;
        this.productOrderModels = productOrderModels;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_deliveries, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Final so the click listener can capture it; the listener is replaced on every bind, so a
        // recycled row never edits the item it showed before.
        final ProductOrderModel productOrderModel = productOrderModels.get(position);
        holder.productNameTv.setText(productOrderModel.getName());
        // Concatenation turns the int into text; passing the int directly would call setText(int),
        // which treats the number as a string resource id.
        holder.productAmountTv.setText("" + productOrderModel.getQuantity());
        holder.setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetAmountDialog(productOrderModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return productOrderModels.size();
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        TextView productNameTv;
        TextView productAmountTv;
        Button setBtn;

        public MainViewHolder(View view) {
            super(view);
            productNameTv = view.findViewById(R.id.list_row_deliveries_product_name_tv);
            productAmountTv = view.findViewById(R.id.list_row_deliveries_products_amount_tv);
            setBtn = view.findViewById(R.id.list_row_deliveries_set_btn);
        }
    }

    /**
     * Swaps the whole list reference and redraws every row, with no per-item change tracking.
     */
    public void setProductOrderModels(List<ProductOrderModel> productOrderModels) {
        this.productOrderModels = productOrderModels;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so quantities changed through the dialog are visible to the
     * caller.
     */
    public List<ProductOrderModel> getProductOrderModels() {
        return productOrderModels;
    }

    private void showSetAmountDialog(final ProductOrderModel productOrderModel) {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(context, R.style.CustomDialogTheme)
                .setView(R.layout.dialog_set_amout_price)
                .setPositiveButton(context.getString(R.string.ok), null);
        // show() creates the dialog's views, so the EditText and the positive button can be looked
        // up only after this call.
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        final EditText amountEt = dialog.findViewById(R.id.dialog_set_amount_price_amount_et);
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replaces the null listener given to the builder, so this handler runs when OK is
        // pressed.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Input "5" sets the quantity to 5; empty input, or text that fails parsing such
                // as "12a" or a number beyond int range, leaves the quantity unchanged.
                if (!amountEt.getText().toString().isEmpty()) {
                    try {
                        productOrderModel.setQuantity(Integer.parseInt(amountEt.getText().toString()));
                    } catch (Exception ignore) {
                    }
                }
                // Runs even when nothing changed, rebinding all rows.
                notifyDataSetChanged();
            }
        });
    }
}
