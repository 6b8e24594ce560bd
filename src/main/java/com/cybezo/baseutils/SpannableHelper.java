/*
 * Builds coloured text for TextViews by attaching ForegroundColorSpans in three ways: colorAll
 * marks every plain occurrence of a part, parseMarkup strips the server's match markers and
 * colours what they enclosed, and a regular expression finds @-mentions. Most public methods are
 * thin wrappers that pick a colour, either the theme colour resource or a fixed ARGB value, and
 * set the result on a view.
 */
package com.cybezo.baseutils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Coloured parts of texts: a given part, search matches marked by the server with
 * &lt;matchedKeywords&gt;…&lt;/matchedKeywords&gt;, and @-mentions ("@" followed by a name up to
 * the next blank; "@" + the "all" label mentions everyone).
 */
public class SpannableHelper {

    private static final String MATCH_START = "<matchedKeywords>";
    private static final String MATCH_END = "</matchedKeywords>";
    private static final Pattern MENTION = Pattern.compile("@[^\\s@]+");

    private SpannableHelper() {
    }

    private static int themeColor(Context context) {
        return ContextCompat.getColor(context, R.color.application_theme_color);
    }

    private static void colorAll(SpannableString span, String text, String part, int color) {
        // Null or empty parts are skipped; an empty part would otherwise never advance the search
        // loop below.
        if (TextUtils.isEmpty(part)) {
            return;
        }
        int index = text.indexOf(part);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so occurrences never overlap; e.g. "aaaa" with
            // part "aa" gets spans at 0-2 and 2-4, and "aaa" only at 0-2.
            index = text.indexOf(part, index + part.length());
        }
    }

    /** The text with every occurrence of part in the colour. */
    public static CharSequence highlight(CharSequence text, String part, int color) {
        if (text == null) {
            // Null text gives an empty string, not a Spannable.
            return "";
        }
        String source = text.toString();
        SpannableString span = new SpannableString(text);
        colorAll(span, source, part, color);
        return span;
    }

    public static CharSequence highlightPart(CharSequence text, String part, int color) {
        return highlight(text, part, color);
    }

    /** Shows text with every occurrence of part in the colour. */
    public static void colorPartOfText(TextView view, String part, String text, int color) {
        view.setText(highlight(text, part, color));
    }

    public static void setHighlightText(TextView view, String part, String text, int color) {
        view.setText(highlight(text, part, color));
    }

    public static void setTextWithHighlightedPart(TextView view, String part, String text, int color) {
        view.setText(highlight(text, part, color));
    }

    /** Like setHighlightText, with the colour given as a colour resource. */
    public static void setHighlightedText(TextView view, String part, String text, int colorRes) {
        view.setText(highlight(text, part, ContextCompat.getColor(view.getContext(), colorRes)));
    }

    /** Shows text with every occurrence of part (e.g. the "all" mention label) in the colour. */
    public static void setTextWithColoredPart(TextView view, String text, String part, int color) {
        view.setText(highlight(text, part, color));
    }

    /** The whole text in the theme colour (a matching label). */
    public static void setHighlightText(TextView view, String text) {
        // Uses the text as its own part, so a non-empty text is coloured from start to end.
        view.setText(highlight(text, text, themeColor(view.getContext())));
    }

    /**
     * The text with each keyword in its colour (keywords[i] in colors[i]); keywords without a
     * colour are left plain.
     */
    public static CharSequence colorKeywords(String text, String[] keywords, int[] colors) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (keywords != null && colors != null) {
            // Pairs stop at the shorter array, so extra keywords or extra colours are ignored.
            for (int i = 0; i < keywords.length && i < colors.length; i++) {
                colorAll(span, text, keywords[i], colors[i]);
            }
        }
        return span;
    }

    /** Removes the match markers and colours the marked parts. */
    private static CharSequence parseMarkup(String markup, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (markup == null) {
            return builder;
        }
        int position = 0;
        while (true) {
            // Each round copies the plain text before a start marker, then the marked text as a
            // coloured span, and moves past the end marker; e.g.
            // "a<matchedKeywords>b</matchedKeywords>c" becomes "abc" with "b" coloured at 1-2.
            int start = markup.indexOf(MATCH_START, position);
            if (start < 0) {
                break;
            }
            int end = markup.indexOf(MATCH_END, start + MATCH_START.length());
            // An unclosed start marker ends the scan, and the rest of the text, marker included,
            // is appended as plain text.
            if (end < 0) {
                break;
            }
            builder.append(markup, position, start);
            int spanStart = builder.length();
            builder.append(markup, start + MATCH_START.length(), end);
            // Span positions come from the builder, not the markup, because each removed marker
            // shifts every later character.
            builder.setSpan(new ForegroundColorSpan(color), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            position = end + MATCH_END.length();
        }
        builder.append(markup, position, markup.length());
        return builder;
    }

    /** Text with &lt;matchedKeywords&gt; markers turned into the highlight blue. */
    public static CharSequence fromMarkup(String markup) {
        // Uses a fixed colour, not the theme colour that highlightMatchedKeywords applies.
        return parseMarkup(markup, 0xFF5A8DFF);
    }

    /** Shows a search result text, its matched keywords in the theme colour. */
    public static void highlightMatchedKeywords(TextView view, String markup) {
        view.setText(parseMarkup(markup, themeColor(view.getContext())));
    }

    /** The content with the mentions coloured (theme blue when color is null). */
    public static CharSequence buildColoredText(String content, String allLabel, Integer color) {
        return formatMentions(content, allLabel, color);
    }

    /** The content with its @-mentions (and "@" + allLabel) coloured; color null gives blue. */
    public static CharSequence formatMentions(String content, String allLabel, Integer color) {
        if (content == null) {
            return "";
        }
        // Falls back to the same fixed colour as fromMarkup.
        int mentionColor = color != null ? color : 0xFF5A8DFF;
        SpannableString span = new SpannableString(content);
        Matcher matcher = MENTION.matcher(content);
        while (matcher.find()) {
            span.setSpan(new ForegroundColorSpan(mentionColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(allLabel)) {
            // Runs after the regex pass so that a label containing blanks, which the pattern would
            // cut at the first blank, is coloured in full.
            colorAll(span, content, "@" + allLabel, mentionColor);
        }
        return span;
    }

    /** Shows a comment with its mentions in the theme colour. */
    public static void highlightMentions(TextView view, String content, String allLabel) {
        view.setText(formatMentions(content, allLabel, themeColor(view.getContext())));
    }

    /** True when the content mentions the signed-in user, or everyone (collaborators / reviewers). */
    public static boolean hasMention(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // Plain substring tests against both localized "all" labels, so the mention may appear
        // anywhere in the content.
        if (content.contains("@" + context.getString(R.string.all_collaber))
                || content.contains("@" + context.getString(R.string.all_reviewer))) {
            return true;
        }
        UserInfo user = AppDataCache.getCurrentUser();
        // Also a substring test, so "@" plus the user's name matches even when more characters
        // follow it; no signed-in user, or an empty name, gives false.
        return user != null && !TextUtils.isEmpty(user.getName()) && content.contains("@" + user.getName());
    }
}
