/*
 * Loads the list of parks from the server in the background, shows it in a list, and asks for
 * confirmation in a dialog when a park is picked. A yes answer sends the device's unique id
 * together with the park's id, name, address and city to the server. An HTTP 200 reply leads to
 * storing that assignment in the local database, and a successful store opens MainActivity and
 * closes this screen. The three background tasks run one after another, each started from the
 * previous step's result on the UI thread, and all of them share the single loader bar. A network
 * error, a non-200 reply or a failed store only hides the loader and leaves the screen as it is,
 * with no message.
 */
package com.zalrovo.parkilinowe.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.adapters.ParksRecyclerAdapter;
import com.zalrovo.parkilinowe.database.DbHelper;
import com.zalrovo.parkilinowe.interfaces.OnParkSelectedListener;
import com.zalrovo.parkilinowe.models.DeviceToParkModel;
import com.zalrovo.parkilinowe.models.ParkModel;
import com.zalrovo.parkilinowe.models.ServerResponseDeviceToParkModel;
import com.zalrovo.parkilinowe.utils.IdentifiingUtils;
import com.zalrovo.parkilinowe.utils.NetworkUtils;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Activity allowing for assigning unique device id to particular park (that park waiter is working
 * at)
 */

public class AssignDeviceToParkActivity extends AppCompatActivity implements OnParkSelectedListener {
  private RecyclerView
      parksRecyclerView;
  private ProgressBar
      loader;
  private LinearLayout
      contentLayout;
  private ParksRecyclerAdapter
      parksRecyclerAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_assign_device_to_park);

    initWidgets();
  }

  /**
   * Called by the adapter when a row is tapped, because setupParksContent passes this activity to
   * it as the listener.
   */
  @Override public void onParkSelected(ParkModel parkModel) {
    showParkSelectedDialog(parkModel);
  }

  private void initWidgets() {
    contentLayout = findViewById(R.id.parks_content_layout);
    loader = findViewById(R.id.parks_loader);

    parksRecyclerView = findViewById(R.id.parks_recycler_view);

    // The fetch starts as soon as the views are found, and contentLayout is made visible only once
    // a non-null list arrives.
    new GetParksAsyncTask().execute();
  }

  private void setupParksContent(List<ParkModel> parkModels) {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    parksRecyclerView.setLayoutManager(linearLayoutManager);
    // The activity serves as both the context and the OnParkSelectedListener for the adapter.
    parksRecyclerAdapter = new ParksRecyclerAdapter(this, parkModels, this);
    parksRecyclerView.setAdapter(parksRecyclerAdapter);

    contentLayout.setVisibility(View.VISIBLE);
  }

  private void showParkSelectedDialog(final ParkModel parkModel) {
    // The message puts the description, then the park name on its own line, then "address, city?"
    // on the last line.
    String messageString =
        String.format("%s:\n%s\n%s, %s?", getString(R.string.assign_park_description),
            parkModel.getName(), parkModel.getAddress(), parkModel.getCity());
    new AlertDialog.Builder(this, R.style.CustomDialogTheme)
        .setTitle(getString(R.string.assign_park))
        .setMessage(messageString)
        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // The assignment request starts only from the positive button; the negative button
            // lets the dialog close and nothing else.
            new AssignParkAsyncTask().execute(parkModel);
          }
        })
        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // do nothing
          }
        }).show();
  }

  private void checkAssignToParkServerResponse(ServerResponseDeviceToParkModel
      serverResponseDeviceToParkModel) {
    // Only an exact 200 continues the flow, so any other code, 201 included, silently ends it
    // here.
    if (serverResponseDeviceToParkModel.getResponseCode() == HttpURLConnection.HTTP_OK) {
      // app should store assigned park id in db and close activity (show main activity)
      new StoreAssignedParkAsyncTask()
          .execute(serverResponseDeviceToParkModel.getDeviceToParkModel());
    }
  }

  private void showMainActivity() {
    startActivity(new Intent(this, MainActivity.class));
    // Finishing here removes this screen, so pressing back in MainActivity does not return to the
    // park list.
    finish();
  }

  private class GetParksAsyncTask extends AsyncTask<Void, Void, List<ParkModel>> {
    @Override protected void onPreExecute() {
      super.onPreExecute();
      loader.setVisibility(View.VISIBLE);
    }

    @Override protected List<ParkModel> doInBackground(Void... params) {
      try {
        // A ConnectException is caught separately so an unreachable server prints no stack trace,
        // but both paths return null.
        return NetworkUtils.getInstance().getParksList();
      } catch (ConnectException ce) {
        return null;
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }

    @Override protected void onPostExecute(List<ParkModel> parkModels) {
      super.onPostExecute(parkModels);
      loader.setVisibility(View.GONE);
      // On null the loader is hidden and the list is never shown, and nothing starts a retry.
      if(parkModels != null)
        setupParksContent(parkModels);
    }
  }

  private class AssignParkAsyncTask extends AsyncTask<ParkModel, Void,
      ServerResponseDeviceToParkModel> {
    @Override protected void onPreExecute() {
      super.onPreExecute();
      loader.setVisibility(View.VISIBLE);
    }

    @Override protected ServerResponseDeviceToParkModel doInBackground(ParkModel... params) {
      try {
        DeviceToParkModel deviceToParkModel =
            new DeviceToParkModel(IdentifiingUtils.getUniqueDeviceId(), "" + params[0].getParkId());
        deviceToParkModel.setParkName(params[0].getName());
        deviceToParkModel.setParkAddress(params[0].getAddress());
        deviceToParkModel.setParkCity(params[0].getCity());

        return NetworkUtils.getInstance().assignDeviceToPark(deviceToParkModel);
      } catch (Exception e) {
        e.printStackTrace();
        // Any exception, including one from the device id lookup, becomes null, which
        // onPostExecute treats as the end of the flow.
        return null;
      }
    }

    @Override protected void onPostExecute(ServerResponseDeviceToParkModel
                                               serverResponseDeviceToParkModel) {
      super.onPostExecute(serverResponseDeviceToParkModel);
      loader.setVisibility(View.GONE);
      if(serverResponseDeviceToParkModel != null)
        checkAssignToParkServerResponse(serverResponseDeviceToParkModel);
    }
  }

  private class StoreAssignedParkAsyncTask extends AsyncTask<DeviceToParkModel, Void, Boolean> {
    @Override protected void onPreExecute() {
      super.onPreExecute();
      loader.setVisibility(View.VISIBLE);
    }

    @Override protected Boolean doInBackground(DeviceToParkModel... params) {
      // The database write runs off the UI thread, with a new DbHelper for each run.
      DbHelper dbHelper = new DbHelper(getApplicationContext());
      return dbHelper.addAssignedParkId(params[0]);
    }

    @Override protected void onPostExecute(Boolean storedSuccessfully) {
      super.onPostExecute(storedSuccessfully);
      loader.setVisibility(View.GONE);
      // MainActivity opens only when the store reports true; otherwise the loader is hidden and
      // the list stays on screen.
      if(storedSuccessfully) {
        showMainActivity();
      }
    }
  }
}
