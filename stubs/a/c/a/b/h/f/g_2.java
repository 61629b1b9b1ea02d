package a.c.a.b.h.f;

/**
 * Stand-in for Firebase Analytics, under the name the app calls: turns collection on or off.
 */
public class g_2 implements Runnable {
    public final i0 measurement;
    public final Boolean enabled;

    public g_2(i0 measurement, Boolean enabled) {
        this.measurement = measurement;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        measurement.collectionEnabled = enabled;
    }
}
