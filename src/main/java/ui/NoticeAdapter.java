/*
 * RecyclerView adapter for notices. Each row shows a title, a reformatted date, a badge for new
 * items and HTML content in a web view. The holder sets up each web view once as static content
 * that ignores links and long presses. Each bind then loads fresh HTML and replaces the
 * link-blocking client. The notice list is read directly and is not copied.
 */
package ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Notice;

import com.belvirio.taskmanager.R;
import com.belvirio.taskmanager.util.LollipopFixedWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    public final List<Notice> notices;

    public NoticeAdapter(final List<Notice> notices) {
        this.notices = notices;
    }

    @Override
    public void onBindViewHolder(final NoticeViewHolder holder, final int i) {
        final Notice notice = this.notices.get(i);
        holder.title.setText(notice.title);
        // The notice content is placed as raw HTML between a fixed head and the closing tags. The
        // head declares a font from the app's assets and sets gray body text.
        final String html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/nunito_regular.ttf\")}body{font-family: MyFont;color: #8b8b8b;}</style></head><body>"
                + notice.content
                + "</body></html>";
        // With a null base URL and a null history URL, the string is loaded as a standalone page.
        holder.description.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // This replaces the holder's client on every bind; it blocks links too.
        holder.description.setWebViewClient(new DescriptionWebViewClient(this));
        String date = notice.date;
        try {
            // Input is expected as "yyyy-MM-dd HH:mm:ss"; on a parse failure the raw string is
            // shown unchanged.
            Date myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
            // The output uses the default locale: day, short month name, four-digit year, then a
            // 12-hour time with an AM/PM marker.
            SimpleDateFormat formattedDate = new SimpleDateFormat("dd MMM yyyy hh:mm aaa");
            date = formattedDate.format(myDate);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.date.setText(date);
        // The badge must be non-null. Any value other than the string "0" marks the notice as new.
        boolean isNew = !notice.badge.equals("0");
        holder.newBadge.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row_notice, viewGroup, false);
        return new NoticeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.notices.size();
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public ImageView newBadge;
        public LollipopFixedWebView description;

        @SuppressWarnings("deprecation")
        public NoticeViewHolder(final View noticeView) {
            super(noticeView);
            this.title = noticeView.findViewById(R.id.text_title);
            this.newBadge = noticeView.findViewById(R.id.img_is_new);
            this.description = noticeView.findViewById(R.id.text_description);
            this.date = noticeView.findViewById(R.id.text_date);
            // The row background shows through the web view.
            this.description.setBackgroundColor(Color.TRANSPARENT);
            // The web view takes no focus and shows no scroll bars, so it behaves like fixed text
            // inside the row.
            this.description.setFocusableInTouchMode(false);
            this.description.setVerticalScrollBarEnabled(false);
            this.description.setHorizontalScrollBarEnabled(false);
            this.description.setFocusable(false);
            // UTF-8 matches the encoding passed to loadDataWithBaseURL when binding.
            this.description.getSettings().setDefaultTextEncodingName("UTF-8");
            // Returning true stops the web view from navigating when a link is tapped.
            this.description.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            // disable un wanted touch longs!!!!!!
            this.description.setOnLongClickListener(ConsumeLongClickListener.INSTANCE);
            // setOnLongClickListener makes the view long-clickable, so this call must come after
            // it to turn that off again.
            this.description.setLongClickable(false);
            this.description.setHapticFeedbackEnabled(false);
        }
    }
}
