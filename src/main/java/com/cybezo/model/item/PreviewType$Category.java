package com.cybezo.model.item;

/**
 * Constant names are matched by name, so renaming one changes which strings it matches.
 */
public enum PreviewType$Category {
        other,
        pdf,
        image,
        video,
        audio,
        yiqixie,
        image_64,
        image_128,
        image_256,
        image_1024,
        image_2048,
        image_video_720,
        pdf_enc,
        unknown
    }
