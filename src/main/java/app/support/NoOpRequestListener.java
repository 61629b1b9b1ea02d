/*
 * A single shared completion listener for Task<Void> that ignores the result, whether the task
 * succeeded or failed.
 */
package app.support;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class NoOpRequestListener implements OnCompleteListener<Void> {
    public static final NoOpRequestListener instance = new NoOpRequestListener();
    private NoOpRequestListener() { }

    @Override
    public final void onComplete(Task<Void> request) {
        //no-op
    }
}
