/*
 * Shows the administrator panel with two buttons: one opens the recruitment data screen, and the
 * other finishes this activity to return to the previous screen. Both buttons use this activity as
 * their click listener, and onClick tells them apart by view id.
 */
package com.zalrovo.parkilinowe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.zalrovo.parkilinowe.R;

/**
 * Activity to show administrator panel.
 */
public class ActivityAdminPanel extends AppCompatActivity implements View.OnClickListener
{

    private Button recruitmentDataBtn, backBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initWidgets, because findViewById only searches the
        // content view and would otherwise return null.
        setContentView(R.layout.activity_admin_panel);

        initWidgets();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.activity_admin_panel_recruitment_data_btn:
                startActivity(new Intent(this, ActivityRecruitmentData.class));
                break;
            case R.id.activity_admin_panel_back_btn:
                finish();
                break;
        }
    }

    /**
     * Method which initialize all widgets in this activity.
     */
    private void initWidgets()
    {
        recruitmentDataBtn = findViewById(R.id.activity_admin_panel_recruitment_data_btn);
        recruitmentDataBtn.setOnClickListener(this);

        backBtn = findViewById(R.id.activity_admin_panel_back_btn);
        backBtn.setOnClickListener(this);
    }
}
