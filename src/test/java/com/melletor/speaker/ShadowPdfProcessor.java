/*
 * Robolectric shadow for the platform's PdfProcessor, a class outside the public SDK and so named
 * by string. create reads the whole file as text and records the width and height of each
 * page-type MediaBox whose origin is 0 0. The page queries index into that list, and renderPage
 * fills the bitmap with white. Retain, release and destroy do nothing. pdf(n) writes text that
 * this pattern matches, one entry per page.
 */
package com.melletor.speaker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for pdfium, which Robolectric lacks: a page is each "/Type /Page /MediaBox [0 0 w h]"
 * of the file, rendered white. pdf(n) writes such a file.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfProcessor {
    /**
     * Width and height of each page in file order. Each shadowed processor has its own list.
     */
    private final List<int[]> pages = new ArrayList<>();

    /** A minimal PDF of pages pages, each 60x80. */
    public static String pdf(int pages) {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        for (int i = 0; i < pages; i++) {
            // Objects are numbered from 1. For example, pdf(2) gives two 60x80 page objects, and
            // create then records [60, 80] twice.
            pdf.append(i + 1).append(" 0 obj << /Type /Page /MediaBox [0 0 60 80] >> endobj\n");
        }
        return pdf.append("%%EOF\n").toString();
    }

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws Exception {
        // Sizes the buffer from the descriptor's stat size and reads into it with one read call.
        byte[] bytes = new byte[(int) input.getStatSize()];
        new FileInputStream(input.getFileDescriptor()).read(bytes);
        // ISO-8859-1 maps each byte to one char, so binary bytes cannot break the match. A
        // MediaBox with another origin or with non-integer sizes is not counted.
        Matcher m = Pattern.compile("/Type /Page /MediaBox \\[0 0 (\\d+) (\\d+)]").matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        while (m.find()) {
            pages.add(new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))});
        }
    }

    @Implementation
    protected int getNumPages() {
        return pages.size();
    }

    @Implementation
    protected int getPageWidth(int page) {
        // A page index at or past the count throws IndexOutOfBoundsException.
        return pages.get(page)[0];
    }

    @Implementation
    protected int getPageHeight(int page) {
        return pages.get(page)[1];
    }

    @Implementation
    protected void retainPage(int page) {
    }

    @Implementation
    protected void releasePage(int page) {
    }

    @Implementation
    protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix m, RenderParams p, boolean form) {
        // The clip and the matrix are ignored, and the whole bitmap is painted opaque white.
        bitmap.eraseColor(0xFFFFFFFF);
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
