/*
 * Feeds loaded notices into the notice screen, or switches it to the empty state when loading
 * fails or returns nothing.
 */
package app.listener;

import android.view.View;

import app.model.Notice;
import app.net.handlers.NoticeListener;

import com.belvirio.taskmanager.ui.NoticeActivity;

import java.util.ArrayList;

public class NoticeDataListener implements NoticeListener {
    public final NoticeActivity activity;

    /**
     * The error text is not shown; the failure looks the same to the user as an empty result.
     */
    public void onError(String err) {
        NoticeActivity.showLoading(this.activity, false);
        this.activity.emptyView.setVisibility(View.VISIBLE);
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.recyclerView.setVisibility(View.GONE);
    }

    public void onNoticesLoaded(ArrayList<Notice> data) {
        NoticeActivity.showLoading(this.activity, false);

        // Non-empty results replace the contents of the existing list in place, then the adapter
        // is told to redraw everything. In that branch the empty view's visibility is left as it
        // was.
        if (data.size() > 0) {
            this.activity.noticeList.clear();
            this.activity.noticeList.addAll(data);
            this.activity.adapter.notifyDataSetChanged();
        } else {
            // An empty list hides both the progress bar and the list, leaving only the empty view.
            this.activity.emptyView.setVisibility(View.VISIBLE);
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.recyclerView.setVisibility(View.GONE);
        }
    }

    public NoticeDataListener(NoticeActivity activity) {
        this.activity = activity;
    }
}
