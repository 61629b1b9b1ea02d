/*
 * Inflates the help layout and binds its three button fields with ButterKnife.
 */
package com.belvirio.taskmanager.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import com.belvirio.taskmanager.R;

/**
 * Help screen; HelpActivity_ViewBinding wires its three buttons.
 */
public class HelpActivity extends AppCompatActivity {
    public AppCompatButton btnOpenWhitelist;
    public AppCompatButton btnOpenSettings;
    public AppCompatButton btnSendEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Must run after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
    }
}
