package a.c.a.b.h.f;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Analytics' measurement, under the name the app calls: runs its tasks at
 * once and records each logged event's name and parameters.
 */
public class i0 {
    public final Executor c_4 = Runnable::run;
    public final List<String> events = new ArrayList<>();
    public final List<Bundle> parameters = new ArrayList<>();
    public boolean collectionEnabled;
    public long sessionTimeoutMillis;

    public void b(String origin, String name, Bundle params, boolean foreground, boolean fromApp, Long timestamp) {
        events.add(name);
        parameters.add(params);
    }
}
