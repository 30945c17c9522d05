/*
 * Shows the park's weather options in a grid taken from the shared ParkConfig. Tapping a cell
 * sends that option's weather id to the server along with the current user's id and the
 * device-to-park assignment. Success shows a toast and closes the screen, while failure only hides
 * the loader, so the user can tap again. The back button closes the screen without sending
 * anything.
 */
package com.zalrovo.parkilinowe.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.adapters.AtmosphericConditionsGridAdapter;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

public class AtmosphericConditionsActivity extends AppCompatActivity implements  View.OnClickListener {
  private GridView
      gridView;
  private AtmosphericConditionsGridAdapter
      atmosphericConditionsGridAdapter;
  private Button
      backBtn;
  private ProgressBar
      loader;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_weather_conditions);

    initWidgets();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      // Only the back button is registered with this listener, so this is the only case handled.
      case R.id.atmospheric_conditions_back_btn : {
        finish();
        break;
      }
    }
  }

  private void initWidgets() {
    gridView = findViewById(R.id.weather_conditions_grid_view);
    // Both the adapter and the click handler read getWeatherModels() from ParkConfig, so a grid
    // position indexes the same list the adapter shows, as long as that list is not replaced in
    // between.
    atmosphericConditionsGridAdapter =
        new AtmosphericConditionsGridAdapter(this,
            ParkConfig.getInstance().getParkConfigModel().getWeatherModels());
    gridView.setAdapter(atmosphericConditionsGridAdapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new SetWeatherConditionsAsyncTask().execute(
            ParkConfig.getInstance().getParkConfigModel().getWeatherModels().get(position).getWeatherId());
      }
    });

    backBtn = findViewById(R.id.atmospheric_conditions_back_btn);
    backBtn.setOnClickListener(this);

    loader = findViewById(R.id.atmospheric_conditions_loader);
  }

  private class SetWeatherConditionsAsyncTask extends AsyncTask<Integer, Void, Boolean> {
    @Override protected void onPreExecute() {
      super.onPreExecute();
      loader.setVisibility(View.VISIBLE);
    }

    @Override protected Boolean doInBackground(Integer... params) {
      try {
        // Any exception, whether in reading ParkConfig or in the request, is turned into false so
        // that onPostExecute keeps the screen open.
        return new NetworkUtils().setWeatherConditions(ParkConfig.getInstance().getCurrentUser().getUserId(),
            ParkConfig.getInstance().getDeviceToParkModel(),
            params[0]);
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }

    @Override protected void onPostExecute(Boolean set) {
      super.onPostExecute(set);

      loader.setVisibility(View.GONE);

      // The toast and finish happen only on true; on false the loader just disappears.
      if(set) {
        Toast.makeText(
            getApplicationContext(), getString(R.string.weather_set), Toast.LENGTH_LONG).show();
        finish();
      }
    }
  }
}
