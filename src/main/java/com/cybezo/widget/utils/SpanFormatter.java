/*
 * Replaces format specifiers in a text one at a time, letting String.format render each argument,
 * except that a Spanned argument for %s is inserted as is so its spans survive. The scan index
 * always moves past inserted text, so percent signs inside arguments are never read as specifiers.
 */
package com.cybezo.widget.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanFormatter {

    // Matches a format specifier: argument index or "<", modifiers, and the conversion (including %t/%T forms)
    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");

    /*
    Formats like String.format, but a Spanned argument for %s is inserted as it is,
    so its spans are kept in the result.
     */
    public static SpannedString format(CharSequence format, Object... objects) {
        return format(Locale.getDefault(), format, objects);
    }

    public static SpannedString format(Locale locale, CharSequence format, Object... args) {
        SpannableStringBuilder out = new SpannableStringBuilder(format);
        int i = 0;
        // Index of the last argument taken by a plain specifier. It starts at -1 so the first
        // plain one takes args[0], and %< reuses the same index.
        int argAt = -1;

        while (i < out.length()) {

            // A new matcher is made on each pass, since replace changes the builder's length and
            // content.
            Matcher m = PLACEHOLDER_PATTERN.matcher(out);
            if (!m.find(i)) {
                break;
            }
            i = m.start();
            int substitutionEnd = m.end();

            String argTerm = m.group(1);
            String modTerm = m.group(2);
            String typeTerm = m.group(3);

            int argumentIndex;
            if (typeTerm.equals("%")) {
                out.replace(i, substitutionEnd, "%");
                i += 1;
                continue;
            } else if (typeTerm.equals("n")) {
                out.replace(i, substitutionEnd, "\n");
                i += 1;
                continue;
            } else if (argTerm.equals("")) {
                argumentIndex = ++argAt;
            } else if (argTerm.equals("<")) {
                argumentIndex = argAt;
            } else {
                String argstr = argTerm.substring(0, argTerm.length() - 1);
                // Explicit indexes are 1-based: in %2$s the group is 2$, which gives args[1].
                argumentIndex = Integer.parseInt(argstr) - 1;
            }

            Object argument = args[argumentIndex];
            CharSequence substitution;
            if (typeTerm.equals("s") && argument instanceof Spanned) {
                substitution = (Spanned) argument;
            } else {
                // Other arguments are formatted one at a time with their own flags and width, so
                // %05d with 42 gives 00042.
                substitution = String.format(locale, "%" + modTerm + typeTerm, argument);
            }

            out.replace(i, substitutionEnd, substitution);

            i += substitution.length();
        }

        return new SpannedString(out);
    }

}
