/*
 * Hides the deliveries layout behind a loader while a background task requests delivery orders for
 * the device's assigned park, then hides the loader and shows the layout again. The request starts
 * from onCreate, so it runs each time the activity is created.
 */
package com.zalrovo.parkilinowe.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.models.OrderModel;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.util.List;

public class DeliveriesActivity extends AppCompatActivity {
  private RelativeLayout
      mainLayout;
  private ProgressBar
      loader;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_deliveries);

    // Must come before getDeliveries, because the task's onPreExecute uses mainLayout and loader.
    initWidgets();

    getDeliveries();
  }

  private void initWidgets() {
    mainLayout = findViewById(R.id.deliveries_layout);
    loader = findViewById(R.id.deliveries_loader);
  }

  private void getDeliveries() {
    new GetDeliveriesAsyncTask().execute();
  }

  private class GetDeliveriesAsyncTask extends AsyncTask<Void, Void, List<OrderModel>> {

    @Override protected void onPreExecute() {
      super.onPreExecute();

      // The layout stays hidden until onPostExecute, so nothing shows while the request is in
      // flight.
      mainLayout.setVisibility(View.GONE);
      loader.setVisibility(View.VISIBLE);
    }

    @Override protected List<OrderModel> doInBackground(Void... params) {
      try {
        new NetworkUtils().getDeliveryOrders(ParkConfig.getInstance().getDeviceToParkModel());
      } catch (Exception e) {
      }

      return null;
    }

    @Override protected void onPostExecute(List<OrderModel> orderModels) {
      super.onPostExecute(orderModels);

      // The layout is shown again in every outcome, since exceptions in doInBackground are caught
      // and onPostExecute still runs.
      mainLayout.setVisibility(View.VISIBLE);
      loader.setVisibility(View.GONE);
    }
  }
}
