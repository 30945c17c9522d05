/*
 * Shows one list of products that mixes header rows and product rows in a single RecyclerView. A
 * product with a non-null sales header becomes a company-name header, and any other product
 * becomes a row with its sales amount and total price. Each product row has a button that opens a
 * dialog to set the amount. The dialog writes the amount into the shared ProductModel and then
 * redraws the whole list, so the amount and total on screen change together.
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
import com.zalrovo.parkilinowe.models.ProductModel;

import java.util.List;

public class CardOfSalesRecyclerAdapter extends RecyclerView.Adapter<CardOfSalesRecyclerAdapter.MainViewHolder> {

    /**
     * The ordinals serve as the integer view types, and getItemViewType, onCreateViewHolder and
     * onBindViewHolder all compare against them.
     */
    private enum ViewType {
        HEADER,
        ITEM
    }

    /**
     * A shared base type lets one adapter type parameter cover both header and item holders.
     * onBindViewHolder casts back to the concrete subclass.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends MainViewHolder {

        TextView companyNameTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            companyNameTv = itemView.findViewById(R.id.header_card_of_sales_company_name_tv);
        }
    }

    public class ItemViewHolder extends MainViewHolder {
        TextView productNameTv;
        TextView productAmountTv;
        TextView productPriceTv;
        Button setAmountPriceBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            productNameTv = itemView.findViewById(R.id.list_row_card_of_sales_product_name_tv);
            productAmountTv = itemView.findViewById(R.id.list_row_card_of_sales_amount_tv);
            productPriceTv = itemView.findViewById(R.id.list_row_card_of_sales_price_tv);
            setAmountPriceBtn = itemView.findViewById(R.id.list_row_card_of_sales_set_amount_price_btn);
        }
    }

    private Context context;
    private List<ProductModel> productModelList;

    public CardOfSalesRecyclerAdapter(Context context, List<ProductModel> productModelList) {
        this.context = context;
        this.productModelList = productModelList;
    }

    @Override
    public CardOfSalesRecyclerAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder mainViewHolder;

        if (viewType == ViewType.HEADER.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_card_of_sales, parent, false);
            mainViewHolder = new CardOfSalesRecyclerAdapter.HeaderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_card_of_sales, parent, false);
            mainViewHolder = new CardOfSalesRecyclerAdapter.ItemViewHolder(itemView);
        }

        return mainViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a null check decides the row kind, so even an empty-string header makes a header
        // row.
        if (productModelList.get(position).getSalesHeader() != null) {
            return ViewType.HEADER.ordinal();
        } else {
            return ViewType.ITEM.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(CardOfSalesRecyclerAdapter.MainViewHolder holder, int position) {
        // The cast holds because RecyclerView binds each position with a holder that
        // onCreateViewHolder built for that position's view type, and both choices come from
        // getItemViewType.
        if (getItemViewType(position) == ViewType.HEADER.ordinal()) {
            CardOfSalesRecyclerAdapter.HeaderViewHolder headerViewHolder = (CardOfSalesRecyclerAdapter.HeaderViewHolder) holder;
            setupHeaderView(headerViewHolder, position);
        } else {
            CardOfSalesRecyclerAdapter.ItemViewHolder itemViewHolder = (CardOfSalesRecyclerAdapter.ItemViewHolder) holder;
            setupItemView(itemViewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    public List<ProductModel> getProductModelList() {
        return productModelList;
    }

    private void setupHeaderView(CardOfSalesRecyclerAdapter.HeaderViewHolder holder, int position) {
        ProductModel productModel = productModelList.get(position);
        holder.companyNameTv.setText(productModel.getSalesHeader());
    }

    private void setupItemView(CardOfSalesRecyclerAdapter.ItemViewHolder holder, int position) {
        final ProductModel productModel = productModelList.get(position);

        holder.productNameTv.setText(productModel.getProductName());

        // An amount of 0 shows dashes instead of a zero total. Amount 3 at price 2.5 shows "3" and
        // "7.50 zł". String.format uses the default locale, so the decimal separator may be a
        // comma.
        if (productModel.getSalesAmount() != 0) {
            holder.productAmountTv.setText("" + productModel.getSalesAmount());
            holder.productPriceTv.setText(String.format("%.2f zł", ((productModel.getSalesAmount() * productModel.getPrice()))));
        } else {
            holder.productAmountTv.setText("-");
            holder.productPriceTv.setText("-");
        }

        // The listener is set again on every bind, so a recycled row opens the dialog for the
        // product it now shows.
        holder.setAmountPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetAmountPriceDialog(productModel);
            }
        });
    }

    private void showSetAmountPriceDialog(final ProductModel productModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialogTheme)
                .setView(R.layout.dialog_set_amout_price)
                .setPositiveButton(context.getString(R.string.ok), null);

        // Dialog views and buttons exist only after show(), so findViewById and getButton must
        // come after this call.
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);

        final EditText amountEt = dialog.findViewById(R.id.dialog_set_amount_price_amount_et);

        // A zero amount leaves the field empty, so the user does not have to clear a 0 before
        // typing.
        if (productModel.getSalesAmount() != 0) {
            amountEt.setText("" + productModel.getSalesAmount());
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the input is read. An empty field or text that can't be
                // parsed keeps the previous amount, and the click still redraws the list.
                dialog.dismiss();
                if (!amountEt.getText().toString().isEmpty()) {
                    try {
                        productModel.setSalesAmount(Integer.parseInt(amountEt.getText().toString()));
                    } catch (Exception e) {

                    }
                }
                // Redraws every row rather than one, because the dialog only has the model and not
                // its position.
                CardOfSalesRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
