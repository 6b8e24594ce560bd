/*
 * Orders strings naturally. Each string is cut into alternating runs of ASCII digits and runs of
 * other characters, and the runs at the same step are compared pairwise until a pair differs. Two
 * digit runs compare by length and then digit by digit, so "file9" sorts before "file10". Any
 * other pair is compared one character at a time with a collator: the Chinese one when both
 * characters are in U+4E00 to U+9FA5, the English one otherwise. If every compared run matches,
 * the shorter string comes first.
 */
package com.cybezo.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Pattern;

public class AlphanumComparator implements Comparator
    {
    private final static Collator englishCollator = Collator
            .getInstance(Locale.ENGLISH);
    private final static Collator chineseCollator = Collator
            .getInstance(Locale.CHINESE);

    /**
     * Matches characters in U+4E00 to U+9FA5. It is only used to test single characters picked out
     * by compareChunks.
     */
    private final static Pattern p = Pattern.compile("[\\u4E00-\\u9FA5]+");

    /**
     * Returns the longest run starting at marker whose characters are all digits or all
     * non-digits, matching the first one. For example, "ab12c" gives "ab" from 0 and "12" from 2.
     * The result always holds at least one character, so callers that advance by its length always
     * make progress. marker must be below ls.
     */
    private String extractChunk(String s, int ls, int marker)
        {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (isDigit(c))
            {
            while (marker < ls)
                {
                c = s.charAt(marker);
                if (!isDigit(c))
                    {
                    break;
                    }
                chunk.append(c);
                marker++;
                }
            }
        else
            {
            while (marker < ls)
                {
                c = s.charAt(marker);
                if (isDigit(c))
                    {
                    break;
                    }
                chunk.append(c);
                marker++;
                }
            }
        return chunk.toString();
        }

    private boolean isDigit(char c)
        {
        // 48 and 57 are the codes of '0' and '9', so only ASCII digits count; any other character
        // lands in a text run.
        return c >= 48 && c <= 57;
        }

    private boolean containsChinese(String content)
        {
        return p.matcher(content).find();
        }

    /**
     * Compares two runs position by position, and the first differing pair decides through a
     * collator. If all shared positions match, the length difference decides, so "ab" comes before
     * "abc". A null or empty first argument sorts before a non-empty second one. Runs coming from
     * compareNatural are never empty.
     */
    private int compareChunks(String string1, String string2)
        {
        int returnVal = 0;
        if (string1 == null || string1.equals(""))
            {
            if (string2 == null || string2.equals(""))
                returnVal = 0;
            else
                returnVal = -1;
            }
        else
            {
            int i = 0;
            for (; i < string1.length() && i < string2.length(); i++)
                {
                String chr1 = string1.substring(i, i + 1);
                String chr2 = string2.substring(i, i + 1);
                if (!chr1.equals(chr2))
                    {
                    boolean isChineseChar1 = containsChinese(chr1);
                    boolean isChineseChar2 = containsChinese(chr2);
                    if (isChineseChar1 && isChineseChar2)
                        {
                        returnVal = chineseCollator.compare(chr1, chr2);
                        }
                    else
                        {
                        returnVal = englishCollator.compare(chr1, chr2);
                        }
                    // A differing pair that the collator rates as equal does not end the loop; the
                    // next position is tried.
                    if (returnVal != 0)
                        return returnVal;
                    }
                }
            returnVal = string1.length() - string2.length();
            }
        return returnVal;
        }

    /**
     * 排序时使用，依次按数字(连续多个一起比)、字母、汉字进行比较
     */
    public int compareNatural(String s1, String s2)
        {
        // Null on either side counts as equal rather than throwing.
        if (s1 == null || s2 == null)
            {
            return 0;
            }
        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();
        // Each side keeps its own marker because the runs taken at the same step can differ in
        // length.
        while (thisMarker < s1Length && thatMarker < s2Length)
            {
            String thisChunk = extractChunk(s1, s1Length, thisMarker);
            thisMarker += thisChunk.length();
            String thatChunk = extractChunk(s2, s2Length, thatMarker);
            thatMarker += thatChunk.length();
            int result = 0;
            // If both chunks contain numeric characters, sort them numerically
            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0)))
                {
                // Simple chunk comparison by length.
                int thisChunkLength = thisChunk.length();
                // Without leading zeros, a longer digit run is the larger number: "100" against
                // "99" gives 3 - 2 = 1. Comparing lengths and then characters needs no parsing, so
                // runs too long for an int or long still compare.
                result = thisChunkLength - thatChunk.length();
                // If equal, the first different number counts
                if (result == 0)
                    {
                    for (int i = 0; i < thisChunkLength; i++)
                        {
                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                        if (result != 0)
                            {
                            return result;
                            }
                        }
                    }
                }
            else
                {
                result = compareChunks(thisChunk, thatChunk);
                }

            if (result != 0)
                {
                return result;
                }
            }

        // Reached when every compared run matched and one string ran out: "ab" against "ab1" gives
        // 2 - 3 = -1.
        return s1Length - s2Length;
        }

    @Override
    public int compare(Object o1, Object o2)
        {
        // Both arguments must be String or null; anything else fails the cast.
        return compareNatural((String) o1, (String) o2);
        }
    }
