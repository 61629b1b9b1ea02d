/*
 * Parses the notices response into a list of Notice objects, one per TASKIE_APP entry in array
 * order, and delivers the whole list to the listener cast to NoticeDataListener. A body without
 * TASKIE_APP, bad JSON and an HTTP failure all end in onError with the same message, and no
 * partial list is delivered.
 */
package app.net.handlers;

import app.listener.NoticeDataListener;
import app.model.Notice;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeHandler extends AsyncHttpResponseHandler {
    public final NoticeListener listener;

    public NoticeHandler(NoticeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, final Header[] headers, final byte[] responseBytes) {
        try {
            // The raw body is logged at error level under the tag Response.
            Log.e("Response", new String(responseBytes));
            JSONObject json = new JSONObject(new String(responseBytes));
            if (json.has("TASKIE_APP")) {
                JSONArray array = json.getJSONArray("TASKIE_APP");
                // An empty array still yields an empty list for onNoticesLoaded.
                ArrayList<Notice> notices = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {

                    // Missing keys fall back to defaults: empty strings for id, title, description
                    // and created_date, "0" for is_read and "1" for is_new. Unlike the other
                    // handlers, this one does not filter out entries with a success key.
                    String notice_id = array.getJSONObject(i).has("id") ? array.getJSONObject(i).getString("id") : "";
                    String title = array.getJSONObject(i).has("notice_title") ? array.getJSONObject(i).getString("notice_title") : "";
                    String description = array.getJSONObject(i).has("notice_description") ? array.getJSONObject(i).getString("notice_description") : "";
                    String created_date = array.getJSONObject(i).has("created_date") ? array.getJSONObject(i).getString("created_date") : "";
                    String is_read = array.getJSONObject(i).has("is_read") ? array.getJSONObject(i).getString("is_read") : "0";
                    String is_new = array.getJSONObject(i).has("is_new") ? array.getJSONObject(i).getString("is_new") : "1";

                    notices.add(new Notice(notice_id, title, description, created_date, is_read, is_new));

                }
                ((NoticeDataListener) listener).onNoticesLoaded(notices);
            } else {
                ((NoticeDataListener) listener).onError("Something went wrong");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ((NoticeDataListener) listener).onError("Something went wrong");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        System.out.println(throwable.getMessage());
        ((NoticeDataListener) listener).onError("Something went wrong");
    }
}
