/*
 * Handles the alarm-issues HTTP response: it parses the body as JSON and hands app_alarm_issues
 * and blog_url from qualifying TASKIE_APP entries to the listener. The listener is cast to
 * AlarmIssuesCallback, so any other listener type throws ClassCastException. Bad JSON and an HTTP
 * failure both log Server_Connect_Fail through the callback's activity and show its not-found
 * state.
 */
package app.net.handlers;

import app.listener.AlarmIssuesCallback;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlarmIssuesHandler extends AsyncHttpResponseHandler {
    public final AlarmIssuesListener listener;

    @Override
    public void onSuccess(int statusCode, final Header[] headers, final byte[] responseBytes) {
        try {
            String message = new String(responseBytes);
            Log.d("Response", message);
            JSONObject json = new JSONObject(new String(responseBytes));
            // Without a TASKIE_APP key, neither the callback nor the not-found path runs.
            if (json.has("TASKIE_APP")) {
                JSONArray array = json.getJSONArray("TASKIE_APP");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    // onAlarmIssuesLoaded runs for every entry lacking "success", so several entries
                    // show several times.
                    if (!object.has("success")) {
                        // A missing key throws JSONException into the catch, which shows not-found
                        // even when earlier entries were already delivered.
                        String blog_url = object.getString("blog_url");
                        String app_alarm_issues = object.getString("app_alarm_issues");
                        ((AlarmIssuesCallback) listener).onAlarmIssuesLoaded(app_alarm_issues, blog_url);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ((AlarmIssuesCallback) listener).activity.statusBarHelper.logEvent("Server_Connect_Fail");
            ((AlarmIssuesCallback) listener).activity.showNotFound();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        System.out.println(throwable.getMessage());
        ((AlarmIssuesCallback) listener).activity.statusBarHelper.logEvent("Server_Connect_Fail");
        ((AlarmIssuesCallback) listener).activity.showNotFound();
    }

    public AlarmIssuesHandler(AlarmIssuesListener listener) {
        this.listener = listener;
    }
}
