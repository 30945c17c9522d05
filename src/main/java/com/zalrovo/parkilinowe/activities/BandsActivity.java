/*
 * Shows the band entries passed in the starting intent under the extra "bands" in an editable
 * list. On OK it checks that every entry has a count, then sends them all to the server with the
 * current user's id and the device-to-park assignment. While sending, the whole layout is hidden
 * behind the loader; success closes the screen, and failure brings the layout back so the counts
 * can be sent again. A layout listener hides OK and Cancel while the soft keyboard is up, tracking
 * that state in isOpened.
 */
package com.zalrovo.parkilinowe.activities;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.adapters.BandsRecyclerAdapter;
import com.zalrovo.parkilinowe.models.BandModel;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that lets waiter enter counts of bands (groups of people) at the park
 */

public class BandsActivity extends AppCompatActivity implements View.OnClickListener {
  private ArrayList<BandModel>
      bandModels;
  private RelativeLayout
      mainLayout;
  private ProgressBar
      loader;
  private RecyclerView
      recyclerView;
  private BandsRecyclerAdapter
      bandsRecyclerAdapter;
  private Button
      okBtn,
      cancelBtn;
  /**
   * Remembers whether the keyboard was judged open on the previous layout pass, so the buttons
   * change visibility only when that state flips.
   */
  private boolean
      isOpened;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bands);

    initWidgets();
  }

  @Override public void onClick(View v) {
    switch( v.getId() ) {
      case R.id.bands_ok_btn : {
        validateAndSend();
        break;
      }
      case R.id.bands_cancel_btn : {
        finish();
        break;
      }
    }
  }

  private void initWidgets() {
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    // These entries fill the adapter; validateAndSend later reads the counts back from the
    // adapter, not from this field.
    bandModels = getIntent().getParcelableArrayListExtra("bands");

    mainLayout = findViewById(R.id.bands_layout);
    loader = findViewById(R.id.bands_loader);

    recyclerView = findViewById(R.id.bands_recycler_view);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(linearLayoutManager);
    bandsRecyclerAdapter = new BandsRecyclerAdapter(this, bandModels);
    recyclerView.setAdapter(bandsRecyclerAdapter);
    okBtn = findViewById(R.id.bands_ok_btn);
    okBtn.setOnClickListener(this);
    cancelBtn = findViewById(R.id.bands_cancel_btn);
    cancelBtn.setOnClickListener(this);

    setListenerToRootView();
  }

  public void setListenerToRootView(){
    // A height gap over 100 dp between the root view's bottom and the bottom of the window's
    // visible frame, which ends above the soft keyboard and the navigation bar, is taken as the
    // keyboard being open. For example, 1920 - 1100 = 820 px at 3x density hides the buttons.
    final View activityRootView = getWindow().getDecorView().findViewById(R.id.bands_main_layout);
    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      // hides the buttons while the soft keyboard is shown
      @Override
      public void onGlobalLayout(){
        Rect visibleFrame = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(visibleFrame);
        int heightDiff = activityRootView.getRootView().getHeight() - visibleFrame.bottom;
        // The threshold scales with density: 100 dp is 150 px at density 1.5 and 300 px at density
        // 3.
        if (heightDiff > 100 * getResources().getDisplayMetrics().density) {
          // The buttons are hidden only on the transition into the open state, although isOpened
          // is set on every open pass.
          if(!isOpened) {
            okBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
          }
          isOpened = true;
        } else if(isOpened){
          okBtn.setVisibility(View.VISIBLE);
          cancelBtn.setVisibility(View.VISIBLE);
          isOpened = false;
        }
      }
    });
  }

  private void validateAndSend() {
    // This local list shadows the field and holds the adapter's current entries.
    List<BandModel> bandModels = bandsRecyclerAdapter.getBandModelList();

    boolean gotAll = true;

    for(BandModel bandModel : bandModels) {
      // A count of -1 marks an entry with no value yet, while 0 is accepted; the loop stops at the
      // first -1. An empty list passes the check and is sent as it is.
      if(bandModel.getCurrentCountState() == -1) {
        gotAll = false;
        break;
      }
    }

    if(gotAll) {
      new SetBandsAsyncTask().execute(bandModels);
    } else {
      Toast.makeText(
          this, getString(R.string.enter_all_bands_numbers), Toast.LENGTH_SHORT).show();
    }
  }
  
  private class SetBandsAsyncTask extends AsyncTask<List<BandModel>, Void, Boolean> {
    
    @Override protected void onPreExecute() {
      super.onPreExecute();

      loader.setVisibility(View.VISIBLE);
      // Hiding the layout keeps OK and Cancel out of reach while the request runs.
      mainLayout.setVisibility(View.GONE);
    }

    @Override protected Boolean doInBackground(List<BandModel>... params) {
      try {
        return new NetworkUtils().setBands(ParkConfig.getInstance().getCurrentUser().getUserId(),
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

      if(set) {
        finish();
      } else {
        // On failure the layout comes back with the adapter's entries unchanged, ready for another
        // try.
        mainLayout.setVisibility(View.VISIBLE);
      }
    }
  }
}
