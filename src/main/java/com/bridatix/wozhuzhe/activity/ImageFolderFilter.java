/*
 * Filename filter that keeps only the entries the image-select screen judges to be image files,
 * deciding by name alone.
 */
package com.bridatix.wozhuzhe.activity;

import java.io.File;
import java.io.FilenameFilter;

class ImageFolderFilter implements FilenameFilter {
    final ImageSelectActivity activity;

    ImageFolderFilter(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return activity.isImageFile(filename);
    }
}
