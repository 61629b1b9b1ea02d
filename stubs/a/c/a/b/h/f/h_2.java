package a.c.a.b.h.f;

/**
 * Stand-in for Firebase Analytics, under the name the app calls: sets the session timeout.
 */
public class h_2 implements Runnable {
    public final i0 measurement;
    public final long timeoutMillis;

    public h_2(i0 measurement, long timeoutMillis) {
        this.measurement = measurement;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        measurement.sessionTimeoutMillis = timeoutMillis;
    }
}
