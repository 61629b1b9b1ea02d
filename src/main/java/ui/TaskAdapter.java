/*
 * RecyclerView adapter that lists tasks from filteredTasks. Each task's due day is labelled Today,
 * Tomorrow or a date, and its time follows the device's 12- or 24-hour setting. The built-in
 * filter builds filteredTasks from allTasks by case-insensitive text search and then refreshes the
 * list. allTasks must be set before filtering, and filteredTasks starts empty, so no rows appear
 * until a result is published or the field is set directly. A tap on a row passes the task at that
 * holder's current position to listener, if one is set.
 */
package ui;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Task;
import app.support.DateFormatter;

import com.belvirio.taskmanager.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> implements Filterable {

    /**
     * This is the source list for filtering and is never read when binding. An empty constraint
     * returns this list object itself, not a copy.
     */
    public List<Task> allTasks;
    public List<Task> filteredTasks = new ArrayList<>();
    public OnTaskClickListener listener;

    public TaskAdapter() {
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_row_task, parent, false);
        return new TaskViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        // The holder's adapter position is used instead of the position argument, so the task matches
        // the holder's current place.
        Task task = filteredTasks.get(holder.getAdapterPosition());

        holder.title.setText(task.title);
        holder.description.setText(task.description);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(task.dateTime);

        String time = "";
        // The branches differ only in the time pattern for days other than today and tomorrow.
        boolean is24 = DateFormat.is24HourFormat(holder.itemView.getContext().getApplicationContext());
        try {
            if (is24) {
                // Subtracting one day tests whether the due time falls tomorrow. For example, a
                // task due tomorrow at 09:00 becomes today at 09:00, which isToday accepts. This
                // check runs first so such a task never reaches the dated branch.
                if (DateUtils.isToday(cal.getTime().getTime() - DateUtils.DAY_IN_MILLIS)) {
                    time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(cal.getTime());
                    holder.date.setText("Tomorrow");
                    holder.time.setText(time);
                } else if (!DateUtils.isToday(cal.getTime().getTime())) {
                    holder.date.setText(DateFormatter.formatDate(task.dateTime, "yyyy-MM-dd"));
                    holder.time.setText(DateFormatter.formatDate(task.dateTime, "HH:mm"));
                } else {
                    time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(cal.getTime());
                    holder.date.setText("Today");
                    holder.time.setText(time);
                }
            } else {
                if (DateUtils.isToday(cal.getTime().getTime() - DateUtils.DAY_IN_MILLIS)) {
                    time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(cal.getTime());
                    holder.date.setText("Tomorrow");
                    holder.time.setText(time);
                } else if (!DateUtils.isToday(cal.getTime().getTime())) {
                    holder.date.setText(DateFormatter.formatDate(task.dateTime, "yyyy-MM-dd"));
                    holder.time.setText(DateFormatter.formatDate(task.dateTime, "hh:mm a"));
                } else {
                    time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(cal.getTime());
                    holder.date.setText("Today");
                    holder.time.setText(time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // publishResults stores null when allTasks is null and the constraint is empty, so null is
        // counted as no rows.
        return filteredTasks == null ? 0 : filteredTasks.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public final Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            List<Task> filtered = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filtered = allTasks;
            } else {
                // The query is lowercased and trimmed after the empty check. A constraint of only
                // spaces therefore becomes "", and since every string contains "", it matches all
                // tasks.
                String query = constraint.toString().toLowerCase().trim();
                for (Task task : allTasks) {
                    // A match in either the title or the description keeps the task. Both fields
                    // must be non-null.
                    if (task.title.toLowerCase().contains(query) || task.description.toLowerCase().contains(query)) {
                        filtered.add(task);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filtered;
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The whole list is replaced and every row is rebound, with no per-item change events.
            filteredTasks = (List<Task>) results.values;
            notifyDataSetChanged();
        }
    };

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView description;
        public final TextView date;
        public final TextView time;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_task_title);
            description = itemView.findViewById(R.id.text_description);
            date = itemView.findViewById(R.id.text_task_date);
            time = itemView.findViewById(R.id.text_task_time);

            // The listener is read when the click happens, so it can be set after holders exist.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION is skipped. It occurs when the holder's item has been removed or a
                // layout update is still pending.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onTaskClick(filteredTasks.get(position));
                }
            });
        }
    }

    public interface OnTaskClickListener {
        void onTaskClick(Task task);
    }
}
