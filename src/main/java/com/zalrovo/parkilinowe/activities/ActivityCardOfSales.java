/*
 * Builds the daily card of sales from the park configuration's products, grouped by company with a
 * header row before each group, and shows it in a RecyclerView. Pressing OK takes the rows with a
 * non-zero sales amount from the adapter and sends them on a background task, with a loader
 * visible while it runs. setupCardOfSalesList must run before initWidgets, because the adapter is
 * created from productModelList. The screen closes only when the server confirms the report.
 */
package com.zalrovo.parkilinowe.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.adapters.CardOfSalesRecyclerAdapter;
import com.zalrovo.parkilinowe.models.ProductModel;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity to handle ParkAdministrator daily card of sale. It shows all created Company Products
 * in ParkConfig.
 */
public class ActivityCardOfSales extends AppCompatActivity implements View.OnClickListener
{
    private List<ProductModel> productModelList;
    private RecyclerView recyclerView;
    private CardOfSalesRecyclerAdapter cardOfSalesRecyclerAdapter;
    private ProgressBar loader;
    private Button okBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_of_daily_sales);

        setupCardOfSalesList();
        initWidgets();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.card_of_sales_ok_btn:
                sendSaleReport();
                break;
        }
    }

    /**
     * Method which initialize all widgets in this activity.
     */
    private void initWidgets()
    {
        recyclerView = findViewById(R.id.card_of_sales_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // sendSaleReport reads the entered amounts back through the adapter's getProductModelList,
        // not through productModelList directly.
        cardOfSalesRecyclerAdapter = new CardOfSalesRecyclerAdapter(this, productModelList);
        recyclerView.setAdapter(cardOfSalesRecyclerAdapter);

        loader = findViewById(R.id.card_of_sales_loader);

        okBtn = findViewById(R.id.card_of_sales_ok_btn);
        okBtn.setOnClickListener(this);
    }

    /**
     * Methods which create list on basis of ParkConfigModel ProductsModel list. It creates
     * list which contains product headers (companyName) followed by the products of that company,
     * each as a separate item in list.
     */
    private void setupCardOfSalesList()
    {
        productModelList = new ArrayList<>();
        // This is a copy, so removing grouped items below does not touch the configuration's own
        // product list.
        List<ProductModel> originalProductModelsList =
                new ArrayList<>(ParkConfig.getInstance().getParkConfigModel().getProductModels());

        List<String> usedCompanyNames = new ArrayList<>();
        String currentUsedCompanyName = null;
        // Each pass takes the first remaining product, adds a header for its company, and moves
        // every product of that company out of the copy. For example, products A1, B1, A2 become
        // A-header, A1, A2, B-header, B1 after two passes.
        while (originalProductModelsList.size() > 0)
        {
            Iterator<ProductModel> it = originalProductModelsList.iterator();
            while (it.hasNext())
            {
                ProductModel productModel = it.next();
                // A header is added only when no company has been chosen yet in this pass, so
                // groups appear in the order their first product appears.
                if (currentUsedCompanyName == null
                        && !usedCompanyNames.contains(productModel.getCompanyModel().getCompanyName()))
                {
                    currentUsedCompanyName = productModel.getCompanyModel().getCompanyName();
                    // The header row keeps the company and park flag, with zero, empty and 0f
                    // placeholders; the company name is passed through setSalesHeader.
                    ProductModel headerModel = new ProductModel(productModel.getCompanyModel(),
                            0, "", 0f, "", productModel.isParkProduct());
                    headerModel.setSalesHeader(productModel.getCompanyModel().getCompanyName());
                    productModelList.add(headerModel);
                }

                if (productModel.getCompanyModel().getCompanyName().equals(currentUsedCompanyName))
                {
                    productModelList.add(productModel);
                    // Removing through the iterator avoids a ConcurrentModificationException, and
                    // it is what empties the copy so the outer loop can end.
                    it.remove();
                }
            }
            // Resetting lets the next pass choose a new company; without it, no later product
            // would match or get a header, and the outer loop would never end.
            currentUsedCompanyName = null;
        }
    }

    /**
     * Method which send day sale report to the server.
     */
    private void sendSaleReport()
    {
        List<ProductModel> productModels = new ArrayList<>();
        for (ProductModel productModel : cardOfSalesRecyclerAdapter.getProductModelList())
        {
            // Only products with a non-zero amount are reported, so a card with every amount at
            // zero sends an empty list.
            if (productModel.getSalesAmount() != 0)
                productModels.add(productModel);
        }

        new SendSaleReportAsyncTask().execute(productModels);
    }

    /**
     * Async task which deals with sending report to server.
     */
    private class SendSaleReportAsyncTask extends AsyncTask<List<ProductModel>, Void, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(List<ProductModel>... productModels)
        {
            // Stays null when the request throws. Only a true result closes the activity; null or
            // a refused report keeps it open with the entered amounts.
            Boolean isSent = null;
            try
            {
                // The user id and device-to-park model come from the shared ParkConfig, and
                // productModels[0] is the single list passed to execute; an exception here, such
                // as a missing current user, falls into the catch.
                isSent = new NetworkUtils().sendSaleReport(ParkConfig.getInstance().getCurrentUser().getUserId(),
                        ParkConfig.getInstance().getDeviceToParkModel(), productModels[0]);
            } catch (Exception exc)
            {
                exc.printStackTrace();
            }
            return isSent;
        }

        @Override
        protected void onPostExecute(Boolean sent)
        {
            super.onPostExecute(sent);
            loader.setVisibility(View.GONE);
            // The null check comes first so that a null Boolean is never unboxed.
            if (sent != null && sent)
                finish();
        }
    }
}
