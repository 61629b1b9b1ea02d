package app.listener;

import android.view.View;

import app.model.Notice;
import app.net.handlers.NoticeListener;

import com.belvirio.taskmanager.ui.NoticeActivity;

import java.util.ArrayList;

public class NoticeDataListener implements NoticeListener {
    public final NoticeActivity activity;

    public void onError(String err) {
        NoticeActivity.showLoading(this.activity, false);
        NoticeActivity noticesActivity = this.activity;
        noticesActivity.emptyView.setVisibility(View.VISIBLE);
        noticesActivity.progressBar.setVisibility(View.GONE);
        noticesActivity.recyclerView.setVisibility(View.GONE);
    }

    public void onNoticesLoaded(ArrayList<Notice> data) {
        NoticeActivity.showLoading(this.activity, false);

        if (data.size() > 0) {
            this.activity.noticeList.clear();
            this.activity.noticeList.addAll(data);
            this.activity.adapter.notifyDataSetChanged();
        } else {
            NoticeActivity noticesActivity = this.activity;
            noticesActivity.emptyView.setVisibility(View.VISIBLE);
            noticesActivity.progressBar.setVisibility(View.GONE);
            noticesActivity.recyclerView.setVisibility(View.GONE);
        }
    }

    public NoticeDataListener(NoticeActivity activity) {
        this.activity = activity;
    }
}
