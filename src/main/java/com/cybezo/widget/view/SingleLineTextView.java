/*
 * A text view that ellipsizes single-line text by hand. After the normal draw, if max lines is 1,
 * ellipsize is END and the text measures wider than the padded width, ellipsizeText trims it.
 * Space is kept for any DrawableBackgroundSpan padding, and the shorter text goes back through
 * setText, which triggers a new layout and draw.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

public class SingleLineTextView extends AppCompatTextView {
   public SingleLineTextView(Context context) {
      super(context);
   }

   public SingleLineTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Sums horizontalPadding over the DrawableBackgroundSpans; text that is not a SpannedString
    * counts as 0.
    */
   private int getSpanWidth(CharSequence str) {
      int width = 0;
      if (str instanceof SpannedString) {
         DrawableBackgroundSpan[] spans = ((SpannedString) str).getSpans(0, str.length(), DrawableBackgroundSpan.class);
         for (DrawableBackgroundSpan span : spans) {
            width += span.horizontalPadding;
         }
      }
      return width;
   }

   /**
    * Walks pos back one character at a time until the prefix, the ellipsis and the span padding
    * fit, or pos reaches 0. For example, with 100px available, a 12px ellipsis and 8px of span
    * padding, the prefix must measure 80px or less.
    */
   private CharSequence ellipsizeText(CharSequence text, float availableWidth, TextPaint paint, String ellipsis) {
      if (TextUtils.isEmpty(text) || text.length() <= 0) {
         return text;
      }
      float textWidth = paint.measureText(text, 0, text.length());
      // Text that already fits comes back unchanged.
      if (textWidth <= availableWidth) {
         return text;
      }
      int pos = text.length() - 1;
      float ellipsisWidth = paint.measureText(ellipsis);
      int spanWidth = getSpanWidth(text);

      while (true) {
         float measureText = paint.measureText(text, 0, pos);
         float spaceForText = availableWidth - ellipsisWidth - spanWidth;
         if (measureText <= spaceForText || pos <= 0) {
            break;
         }
         pos--;
      }
      // For SpannedString input, the tail is replaced in a builder so spans on the kept prefix
      // survive, after stepping back one more character. Other text comes back as a plain String.
      if (text instanceof SpannedString) {
         SpannedString string = (SpannedString) text;
         SpannableStringBuilder builder = new SpannableStringBuilder(string);
         try {
            --pos;
            text = new SpannedString(builder.replace(pos, builder.length(), ellipsis));
         } catch (Exception e) {
            throw e;
         }
      } else {
         text = text.toString().substring(0, pos).concat(ellipsis);
      }
      return text;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Ellipsize single-line text by hand on API 17 to 22
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
         && getMaxLines() == 1 && TextUtils.TruncateAt.END.equals(getEllipsize()) && getWidth() >= 0) {
         CharSequence text = getText();
         float textWidth = getPaint().measureText(text, 0, text.length());
         float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
         if (textWidth > availableWidth) {
            try {
               // Any exception from trimming is printed, and the text is left as it was.
               CharSequence charSequence = ellipsizeText(text, getWidth() - getPaddingLeft() - getPaddingRight(), getPaint(), "...");
               setText(charSequence);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }
}
