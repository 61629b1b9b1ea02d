package app.support;

import a.c.a.d.a.i.a_2;
import a.c.a.d.a.i.r;

public final class NoOpRequestListener implements a_2 {
    public static final NoOpRequestListener instance = new NoOpRequestListener();
    private NoOpRequestListener() { }

    @Override
    public final void a(r request) {
        //no-op
    }
}
