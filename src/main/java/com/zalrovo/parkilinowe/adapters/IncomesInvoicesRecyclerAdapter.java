/*
 * Keeps its own list of income invoices, which starts empty and grows only through this adapter's
 * dialog. One dialog serves both cases: addNewInvoice opens it for a new model, and each row's
 * button opens it for that row's model. The dialog accepts input only when the name, price, number
 * of people and payment type are all filled in. It then writes the values into the model and
 * either appends the new invoice or redraws the list after an edit. Callers read the result
 * through getInvoiceModelList.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.models.IncomesInvoiceModel;

import java.util.ArrayList;
import java.util.List;

public class IncomesInvoicesRecyclerAdapter extends RecyclerView.Adapter<IncomesInvoicesRecyclerAdapter.MainViewHolder> {

    public class MainViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView priceTv;
        TextView cashCardTv;
        TextView numberOfPeopleTv;
        Button setBtn;

        public MainViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.list_row_incomes_invoices_name_tv);
            priceTv = itemView.findViewById(R.id.list_row_incomes_invoices_price_tv);
            cashCardTv = itemView.findViewById(R.id.list_row_incomes_invoices_cash_card_tv);
            numberOfPeopleTv = itemView.findViewById(R.id.list_row_incomes_invoices_number_of_people_tv);
            setBtn = itemView.findViewById(R.id.list_row_incomes_invoices_set_btn);
        }
    }

    private Context context;
    private List<IncomesInvoiceModel> invoiceModelList;

    /**
     * The list is created here rather than passed in, so entries come only from confirmed dialogs
     * opened through addNewInvoice.
     */
    public IncomesInvoicesRecyclerAdapter(Context context) {
        this.context = context;
        this.invoiceModelList = new ArrayList<>();
    }

    @Override
    public IncomesInvoicesRecyclerAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_incomes_invoices, parent, false);
        return new IncomesInvoicesRecyclerAdapter.MainViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IncomesInvoicesRecyclerAdapter.MainViewHolder holder, int position) {
        final IncomesInvoiceModel incomesInvoiceModel = invoiceModelList.get(position);

        // An empty name shows as "-".
        if (incomesInvoiceModel.getName().isEmpty()) {
            holder.nameTv.setText("-");
        } else {
            holder.nameTv.setText(incomesInvoiceModel.getName());
        }

        holder.priceTv.setText(String.format("%.2f zł", incomesInvoiceModel.getPrice()));

        // A null type shows "-". CASH shows the cash label, and any other type shows the transfer
        // label.
        if (incomesInvoiceModel.getInvoiceType() != null) {
            if (incomesInvoiceModel.getInvoiceType() == IncomesInvoiceModel.InvoiceType.CASH) {
                holder.cashCardTv.setText(context.getString(R.string.cash));
            } else {
                holder.cashCardTv.setText(context.getString(R.string.transfer));
            }
        } else {
            holder.cashCardTv.setText("-");
        }

        // Joining with an empty string makes the count text instead of a resource id.
        holder.numberOfPeopleTv.setText("" + incomesInvoiceModel.getNumberOfPeople());

        holder.setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetInvoiceDataDialog(incomesInvoiceModel, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return invoiceModelList.size();
    }

    /**
     * The new model joins the list only when OK is pressed with valid input. Cancel drops it, and
     * the list stays unchanged.
     */
    public void addNewInvoice() {
        showSetInvoiceDataDialog(new IncomesInvoiceModel(), true);
    }

    public List<IncomesInvoiceModel> getInvoiceModelList() {
        return invoiceModelList;
    }

    private void showSetInvoiceDataDialog(final IncomesInvoiceModel incomesInvoiceModel, final boolean newInvoice) {
        // The negative button keeps the default behaviour and dismisses with no changes. The
        // positive listener is replaced after show(), and the dialog stays open while the input is
        // invalid because that listener calls dismiss only on success.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialogTheme)
                .setView(R.layout.dialog_incomes_invoice)
                .setPositiveButton(context.getString(R.string.ok), null)
                .setNegativeButton(context.getString(R.string.cancel), null);

        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);

        final EditText nameEt = dialog.findViewById(R.id.dialog_incomes_invoice_name_et);
        final EditText priceEt = dialog.findViewById(R.id.dialog_incomes_invoice_price_et);
        final EditText numberOfPeopleEt = dialog.findViewById(R.id.dialog_incomes_invoice_number_of_people_et);

        final RadioGroup typeRadioGroup = dialog.findViewById(R.id.dialog_incomes_invoice_type_radio_group);
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        final RadioButton cashRadioBtn = dialog.findViewById(R.id.dialog_incomes_invoice_type_cash_rb);
        final RadioButton cardRadioBtn = dialog.findViewById(R.id.dialog_incomes_invoice_type_card_rb);

        // When editing, the fields are filled from the model. A price of 12.5 shows as "12.50", or
        // "12,50" in a locale that uses a comma, which the parse step below accepts.
        if (!newInvoice) {
            nameEt.setText(incomesInvoiceModel.getName());
            priceEt.setText(String.format("%.2f", incomesInvoiceModel.getPrice()));
            numberOfPeopleEt.setText("" + incomesInvoiceModel.getNumberOfPeople());

            // Any type other than CASH, null included, pre-checks the card button.
            if (incomesInvoiceModel.getInvoiceType() == IncomesInvoiceModel.InvoiceType.CASH) {
                typeRadioGroup.check(R.id.dialog_incomes_invoice_type_cash_rb);
            } else {
                typeRadioGroup.check(R.id.dialog_incomes_invoice_type_card_rb);
            }
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three text fields must be non-empty and one of the two type buttons must be
                // checked. Otherwise the toast appears and the model stays untouched.
                if (!nameEt.getText().toString().isEmpty() && !priceEt.getText().toString().isEmpty() &&
                        !numberOfPeopleEt.getText().toString().isEmpty() &&
                        (cardRadioBtn.isChecked() || cashRadioBtn.isChecked())) {
                    incomesInvoiceModel.setName(nameEt.getText().toString());

                    try {
                        // Commas become dots before parsing, so "12,50" is read as 12.5. Text that
                        // still can't be parsed leaves the model's previous price in place, and
                        // the name and type are still saved.
                        incomesInvoiceModel.setPrice(Float.parseFloat(priceEt.getText().toString().replace(",", ".")));
                    } catch (Exception e) {

                    }

                    try {
                        // Text that can't be parsed, such as a value beyond the int range, keeps
                        // the previous number of people.
                        incomesInvoiceModel.setNumberOfPeople(Integer.parseInt(numberOfPeopleEt.getText().toString()));
                    } catch (Exception e) {

                    }

                    // The validation above guarantees one button is checked, so anything other
                    // than cash is stored as CARD.
                    if (typeRadioGroup.getCheckedRadioButtonId() == R.id.dialog_incomes_invoice_type_cash_rb) {
                        incomesInvoiceModel.setInvoiceType(IncomesInvoiceModel.InvoiceType.CASH);
                    } else {
                        incomesInvoiceModel.setInvoiceType(IncomesInvoiceModel.InvoiceType.CARD);
                    }

                    // A new invoice is appended and only its row is announced. With two invoices
                    // already in the list, the new one gets index 2. An edited invoice is already
                    // in the list, so every row is redrawn.
                    if (newInvoice) {
                        invoiceModelList.add(incomesInvoiceModel);
                        IncomesInvoicesRecyclerAdapter.this.notifyItemInserted(invoiceModelList.size() - 1);
                    } else {
                        IncomesInvoicesRecyclerAdapter.this.notifyDataSetChanged();
                    }

                    dialog.dismiss();

                } else {
                    Toast.makeText(context, context.getString(R.string.fill_fields_before_proceed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
