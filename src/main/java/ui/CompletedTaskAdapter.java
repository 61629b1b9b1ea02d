/*
 * ListView adapter that shows completed tasks, one row each, with the task name and its time on a
 * 12-hour clock with an AM/PM marker. It reads the caller's list directly and does not copy it.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.CompletedTask;
import app.support.DateFormatter;

import com.belvirio.taskmanager.R;

import java.util.ArrayList;

public class CompletedTaskAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<CompletedTask> items;

    public CompletedTaskAdapter(Context context, ArrayList<CompletedTask> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        // A recycled row is reused as it is. A new row is inflated without attaching it to the
        // parent, because the ListView adds it itself.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.completed_task_row, viewGroup, false);
        }
        CompletedTask item = (CompletedTask) this.getItem(i);

        TextView textViewTitle = row.findViewById(R.id.completedTasKTitle);
        TextView textViewTime = row.findViewById(R.id.completedTasKTime);

        textViewTitle.setText(item.taskName);
        textViewTime.setText(DateFormatter.formatDate(item.taskTime, "dd MMM yy hh:mm a"));
        return row;
    }
}
