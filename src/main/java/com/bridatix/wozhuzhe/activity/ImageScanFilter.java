/*
 * Filename filter for the image scanner, accepting the names that the scanner's image-select
 * screen judges to be image files.
 */
package com.bridatix.wozhuzhe.activity;

import java.io.File;
import java.io.FilenameFilter;

class ImageScanFilter implements FilenameFilter {
    final ImageScanner scanner;

    ImageScanFilter(ImageScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return scanner.activity.isImageFile(filename);
    }
}
