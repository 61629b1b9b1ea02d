package app.listener;

import android.view.View;

import app.model2.Notice;
import app.net.handlers.NoticeListener;

import com.belvirio.taskmanager.ui.NoticeActivity;

import java.util.ArrayList;

public class NoticeDataListener implements NoticeListener {
    public final NoticeActivity activity;

    public void onError(String err) {
        NoticeActivity.setLoading(this.activity, false);
        NoticeActivity noticesActivity = this.activity;
        noticesActivity.emptyView.setVisibility(View.VISIBLE);
        noticesActivity.contentView.setVisibility(View.GONE);
        noticesActivity.listView.setVisibility(View.GONE);
    }

    public void onNoticesLoaded(ArrayList<Notice> data) {
        NoticeActivity.setLoading(this.activity, false);

        if (data.size() > 0) {
            this.activity.notices.clear();
            this.activity.notices.addAll(data);
            this.activity.adapter.b.a();
        } else {
            NoticeActivity noticesActivity = this.activity;
            noticesActivity.emptyView.setVisibility(View.VISIBLE);
            noticesActivity.contentView.setVisibility(View.GONE);
            noticesActivity.listView.setVisibility(View.GONE);
        }
    }

    public NoticeDataListener(NoticeActivity activity) {
        this.activity = activity;
    }
}
