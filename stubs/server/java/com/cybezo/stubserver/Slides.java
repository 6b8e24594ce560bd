// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// A slide deck's (pptx) PDF representation: one page per slide, with the slide's text.
package com.cybezo.stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class Slides {
    private static final Pattern SLIDE = Pattern.compile("ppt/slides/slide(\\d+)\\.xml");
    private static final Pattern RUN = Pattern.compile("<a:t>([^<]*)</a:t>");

    private Slides() {
    }

    static boolean is(String ext) { return "pptx".equals(ext); }

    /** The lines of text of each slide (a paragraph a line), in the slides' order; none when the bytes are no pptx. */
    static List<List<String>> pages(byte[] pptx) {
        TreeMap<Integer, List<String>> slides = new TreeMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pptx))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Matcher m = SLIDE.matcher(e.getName());
                if (!m.matches()) continue;
                List<String> lines = new ArrayList<>();
                for (String paragraph : new String(zip.readAllBytes(), StandardCharsets.UTF_8).split("</a:p>")) {
                    StringBuilder line = new StringBuilder();
                    for (Matcher t = RUN.matcher(paragraph); t.find(); ) line.append(unescape(t.group(1)));
                    if (line.length() > 0) lines.add(line.toString());
                }
                slides.put(Integer.parseInt(m.group(1)), lines);
            }
        } catch (IOException | IllegalArgumentException e) {
            return new ArrayList<>();
        }
        return new ArrayList<>(slides.values());
    }

    private static String unescape(String xml) {
        return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
