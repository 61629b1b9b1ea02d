/*
 * Shows three buttons, each of which opens one screen: Settings, Notices or Alarm issues. All
 * three go through open, so every start uses the same pair of slide animations.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvirio.taskmanager.R;
import com.belvirio.taskmanager.ui.AlarmIssuesActivity;
import com.belvirio.taskmanager.ui.NoticeActivity;
import com.belvirio.taskmanager.ui.SettingsActivity;

/**
 * Entries to Settings, Notices and Alarm issues.
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        view.findViewById(R.id.btn_profile_settings).setOnClickListener(v -> open(SettingsActivity.class));
        view.findViewById(R.id.btn_profile_notices).setOnClickListener(v -> open(NoticeActivity.class));
        view.findViewById(R.id.btn_profile_alarm_issues).setOnClickListener(v -> open(AlarmIssuesActivity.class));
        return view;
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(getActivity(), screen));
        // Must follow startActivity, because overridePendingTransition replaces the animation of
        // the start that was just made.
        getActivity().overridePendingTransition(R.anim.activity_secondary_in, R.anim.activity_primary_out);
    }
}
