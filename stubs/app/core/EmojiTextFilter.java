// Stand-in for emoji2's package-private EmojiInputFilter; see README.
package app.core;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/** Lets EmojiCompat mark the emoji of typed text once its font has loaded; before that the text is kept as is. */
public final class EmojiTextFilter implements InputFilter {
    public final TextView textView;

    public EmojiTextFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!EmojiCompat.isConfigured() || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // Emoji2 reprocesses after loading; this stub does not.
            return null;
        }
        return EmojiCompat.get().process(source.subSequence(start, end));
    }
}
