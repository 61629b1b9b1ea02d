package io.github.muddz.styleabletoast;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the StyleableToast library (not served by any registry): shows the text as a plain
 * toast; the style is not applied.
 */
public class StyleableToast {
    public final Context context;
    public final String text;
    public final int style;

    public StyleableToast(Context context, String text, int style) {
        this.context = context;
        this.text = text;
        this.style = style;
    }

    public static StyleableToast makeText(Context context, String text, int style) {
        return new StyleableToast(context, text, style);
    }

    public void show() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
