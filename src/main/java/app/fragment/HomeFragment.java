/*
 * Lists the open tasks, filters them by the search text, and hands new or tapped tasks to
 * CreateTaskActivity. Both the FAB and onTaskClick start that activity with REQUEST_TASK.
 * onActivityResult takes the returned task, inserts or updates it depending on its id, schedules
 * its reminder and reloads. loadTasks skips completed tasks, gives the adapter the full list and
 * reapplies the current search text, so a reload keeps the filter.
 */
package app.fragment;

import alarm.AlarmHelper;
import app.db.DatabaseHelper;
import app.model.Task;
import ui.TaskAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.taskmanager.R;
import com.belvirio.taskmanager.ui.CreateTaskActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tasks, filtered by the search field; the FAB and a tapped task open CreateTaskActivity,
 * whose result is stored and gets its reminder.
 */
public class HomeFragment extends Fragment implements TaskAdapter.OnTaskClickListener {
    /**
     * The request code that onActivityResult matches; the FAB and a tapped task both start the
     * form with it.
     */
    public static final int REQUEST_TASK = 1;

    public DatabaseHelper databaseHelper;
    public AlarmHelper alarmHelper;
    public TaskAdapter adapter;
    public EditText search;
    public FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        databaseHelper = new DatabaseHelper(getActivity());
        alarmHelper = new AlarmHelper(getActivity());

        adapter = new TaskAdapter();
        // The adapter reports row taps to onTaskClick through this field.
        adapter.listener = this;
        RecyclerView recyclerView = view.findViewById(R.id.rv_tasks);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        search = view.findViewById(R.id.edt_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters the adapter's full list with the whole current text,
                // including an empty one.
                adapter.getFilter().filter(s);
            }
        });

        fab = view.findViewById(R.id.fab_add_task);
        fab.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), CreateTaskActivity.class), REQUEST_TASK));

        loadTasks();
        return view;
    }

    public void loadTasks() {
        List<Task> tasks = new ArrayList<>();
        // The rows are read from the database again on every load, and completed tasks never reach
        // the adapter.
        for (Task task : databaseHelper.taskDao.getAllTasks()) {
            if (!task.completed) {
                tasks.add(task);
            }
        }
        adapter.allTasks = tasks;
        // Reapplying the current text, rather than showing everything, keeps a typed search in
        // place after a save.
        adapter.getFilter().filter(search.getText());
    }

    @Override
    public void onTaskClick(Task task) {
        Intent intent = new Intent(getActivity(), CreateTaskActivity.class);
        // The task goes out as a Serializable extra under task_object, the same key that
        // onActivityResult reads it back from.
        intent.putExtra("task_object", task);
        startActivityForResult(intent, REQUEST_TASK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled form, another request code or a missing intent leaves both the database and
        // the list untouched.
        if (requestCode == REQUEST_TASK && resultCode == Activity.RESULT_OK && data != null) {
            Task task = (Task) data.getSerializableExtra("task_object");
            // A task read from the database has an id; a new one still has 0.
            if (task.id == 0) {
                databaseHelper.insertTask(task);
            } else {
                databaseHelper.updateTask(task);
            }
            // The reminder is scheduled only after the save, for new tasks and edited tasks alike.
            alarmHelper.scheduleAlarmSafely(task);
            loadTasks();
        }
    }
}
