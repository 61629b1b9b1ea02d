/*
 * Shows the completed tasks from DatabaseHelper in a ListView, and a long press deletes one.
 * onCreateView creates the helper and the adapter before the first load, because
 * loadCompletedTasks uses both. The list handed to the adapter is refilled in place on each
 * reload, and the adapter is notified afterwards.
 */
package app.fragment;

import app.db.DatabaseHelper;
import app.model.CompletedTask;
import ui.CompletedTaskAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belvirio.taskmanager.R;

import java.util.ArrayList;

/**
 * The completed tasks; a long press deletes one.
 */
public class CompletedFragment extends Fragment {
    public DatabaseHelper databaseHelper;
    public final ArrayList<CompletedTask> completedTasks = new ArrayList<>();
    public CompletedTaskAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_completed, container, false);
        databaseHelper = new DatabaseHelper(getActivity());
        adapter = new CompletedTaskAdapter(getActivity(), completedTasks);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            // Deletes by the taskName at the pressed position, then reloads so that positions
            // match the database again; returning true consumes the long press.
            databaseHelper.deleteCompletedTask(completedTasks.get(position).taskName);
            loadCompletedTasks();
            return true;
        });
        loadCompletedTasks();
        return listView;
    }

    public void loadCompletedTasks() {
        // Clearing first keeps a reload from appending the same rows a second time.
        completedTasks.clear();
        completedTasks.addAll(databaseHelper.getCompletedTasks());
        adapter.notifyDataSetChanged();
    }
}
