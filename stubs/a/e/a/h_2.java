package a.e.a;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the StyleableToast library, under the name the app calls: shows the text as a
 * plain toast; the style is not applied.
 */
public class h_2 {
    public final Context context;
    public final String text;
    public final int style;

    public h_2(Context context, String text, int style) {
        this.context = context;
        this.text = text;
        this.style = style;
    }

    public static h_2 a(Context context, String text, int style) {
        return new h_2(context, text, style);
    }

    public void b() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
