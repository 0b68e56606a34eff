// Stand-in for com.github.barteksc.pdfviewer.util.FitPolicy (android-pdf-viewer 3.x, not served here).
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
