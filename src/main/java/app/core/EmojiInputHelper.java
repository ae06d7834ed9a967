/*
 * Keeps two pieces of emoji support on a TextView in step: an emoji input filter in its filter
 * chain and an emoji-wrapping transformation method. The outer class always builds an
 * EnabledEmojiHelper, which forwards to a TextViewEmojiHelper only once EmojiCompat is configured;
 * before that, applyFilters returns the array unchanged, setEnabled does nothing, and
 * setTransformationEnabled only stores the flag. The inner helper's enabled flag drives both
 * pieces: when it is true the filter is appended once and the transformation wrapped, and when it
 * is false every EmojiTextFilter is removed and the wrapper peeled off.
 */
package app.core;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiInputHelper {
    public final EmojiHelper helper;

    public EmojiInputHelper(TextView textView) {
        this.helper = new EnabledEmojiHelper(textView);
    }

    public static class EmojiHelper {
        public InputFilter[] applyFilters(InputFilter[] filters) {
            // The base methods throw NullPointerException through throw null, so every helper that
            // is used must override all three.
            throw null;
        }

        public void setEnabled(boolean enabled) {
            throw null;
        }

        public void setTransformationEnabled(boolean enabled) {
            throw null;
        }
    }

    public static final class EnabledEmojiHelper extends EmojiHelper {
        public final TextViewEmojiHelper textViewHelper;

        public EnabledEmojiHelper(TextView textView) {
            this.textViewHelper = new TextViewEmojiHelper(textView);
        }

        @Override
        public final InputFilter[] applyFilters(InputFilter[] filters) {
            if (!EmojiCompat.isConfigured()) {
                return filters;
            }
            return this.textViewHelper.applyFilters(filters);
        }

        @Override
        public final void setEnabled(boolean enabled) {
            if (!EmojiCompat.isConfigured()) {
                return;
            }
            this.textViewHelper.setEnabled(enabled);
        }

        @Override
        public final void setTransformationEnabled(boolean enabled) {
            TextViewEmojiHelper helper = this.textViewHelper;
            if (!EmojiCompat.isConfigured()) {
                // Storing the flag without touching the view lets later inner-helper calls honour
                // it once EmojiCompat is configured.
                helper.enabled = enabled;
            } else {
                helper.setTransformationEnabled(enabled);
            }
        }
    }

    public static final class TextViewEmojiHelper extends EmojiHelper {
        public final TextView textView;
        public boolean enabled;
        public final EmojiTextFilter emojiFilter;

        public TextViewEmojiHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.emojiFilter = new EmojiTextFilter(textView);
        }

        @Override
        public final InputFilter[] applyFilters(InputFilter[] filters) {
            // The disabled path removes every EmojiTextFilter instance, not only this helper's own
            // filter.
            if (!this.enabled) {
                // drop every emoji filter
                SparseArray sa = new SparseArray(1);
                for (int i = 0; i < filters.length; i++) {
                    InputFilter filt = filters[i];
                    if (filt instanceof EmojiTextFilter) {
                        sa.put(i, filt);
                    }
                }
                // With no emoji filter present the same array comes back and nothing is copied.
                if (sa.size() == 0) {
                    return filters;
                }
                int length = filters.length;
                InputFilter[] kept = new InputFilter[filters.length - sa.size()];
                int idx = 0;
                for (int i = 0; i < length; i++) {
                    if (sa.indexOfKey(i) < 0) {
                        kept[idx] = filters[i];
                        idx++;
                    }
                }
                return kept;
            }

            int length = filters.length;
            int i = 0;
            while (i < length) {
                // Identity comparison: only this helper's own filter counts, so an EmojiTextFilter
                // from another helper does not stop this one being added.
                if (filters[i] == this.emojiFilter) {
                    return filters;
                }
                i++;
            }

            // Example: two existing filters give a three-slot array with the existing filters
            // first in their order and the emoji filter at index 2.
            InputFilter[] result = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, result, 0, length);
            result[length] = this.emojiFilter;
            return result;
        }

        @Override
        public final void setEnabled(boolean enabled) {
            // Only enabling refreshes the transformation; setEnabled(false) leaves the view as it
            // is.
            if (enabled) {
                updateTransformationMethod();
            }
        }

        @Override
        public final void setTransformationEnabled(boolean enabled) {
            // The flag must be set first because both updateTransformationMethod and applyFilters
            // read it; the filter chain is then rebuilt from the view's current array and written
            // back.
            this.enabled = enabled;
            updateTransformationMethod();
            TextView tv = this.textView;
            InputFilter[] filters = applyFilters(tv.getFilters());
            tv.setFilters(filters);
        }

        public final void updateTransformationMethod() {
            TextView tv = this.textView;
            TransformationMethod tm = tv.getTransformationMethod();
            if (this.enabled) {
                // Password masking is never wrapped, and an existing emoji wrapper is not wrapped
                // a second time.
                if (!(tm instanceof EmojiTransformation) && !(tm instanceof PasswordTransformationMethod)) {
                    tm = new EmojiTransformation(tm);
                }
            } else if (tm instanceof EmojiTransformation) {
                // Disabling peels off one wrapper level and restores the method it held.
                tm = ((EmojiTransformation) tm).wrapped;
            }
            tv.setTransformationMethod(tm);
        }
    }
}
