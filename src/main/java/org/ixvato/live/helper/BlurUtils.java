/*
 * Shrinks a bitmap by a scale factor and blurs the smaller copy, returning that new bitmap. The
 * blur runs two passes over an int pixel array. A horizontal pass writes the blurred red, green
 * and blue channels into three separate arrays. A vertical pass over those arrays writes the
 * result back into the pixel array, keeping the original alpha. Each pass keeps a
 * triangle-weighted running sum over a window of 2*radius+1 pixels and updates it by one pixel per
 * step, so the work per pixel does not grow with the radius.
 */
package org.ixvato.live.helper;

import android.graphics.Bitmap;

public class BlurUtils {

    /**
     * 图片压缩并加模糊处理
     */
    public static Bitmap scaleAndBlur(Bitmap bkg, float scale, int radius){
        // Sizes are rounded, so a 401-pixel-wide source at scale 0.25 gives 100. The scale must
        // leave both sides at least 1 for createScaledBitmap.
        int width = Math.round(bkg.getWidth() * scale);
        int height = Math.round(bkg.getHeight() * scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(bkg, width, height, false);
        // The copy is mutable, which setPixels at the end needs. It also keeps the writes off the
        // scaled bitmap, which createScaledBitmap may return as bkg itself when the size is
        // unchanged.
        bitmap = bitmap.copy(bitmap.getConfig(), true);
        // A radius below 1 returns null, after the scaling work is already done.
        if (radius < 1) {
            return (null);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w -1;
        int hm = h -1;
        int wh = w*h;
        // Window width: radius 2 gives 5.
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int rsum, gsum, bsum, x, y,  p, yp, yi;
        // divsum ends as (radius+1) squared, the sum of the triangle weights 1..radius+1..1.
        // Radius 2 gives weights 1,2,3,2,1 and divsum 9.
        int divsum = (div +1)>>1;
        divsum *= divsum;
        // Lookup table that turns a weighted channel sum into its average. The largest sum is
        // 255*divsum, so 256*divsum entries cover it, and with divsum 9 a sum of 900 maps to 100.
        // Its size grows with the square of the radius.
        int[] dv = new int[256*divsum];
        for (int i=0; i < 256*divsum; i++) {
            dv[i] = (i/divsum);
        }
        // Circular buffer of the div channel triples now in the window, with stackPointer marking
        // the centre entry.
        int[][] stack = new int[div][3];
        int stackPointer;
        int stackStart;
        int[] sir;
        int rbs;
        int r1 = radius + 1;
        int rinsum, ginsum, binsum, routsum, goutsum, boutsum;
        // Cache of edge-clamped source indices. It is filled per column during the first row and
        // per row during the first column, then reused for every later row or column.
        int[] vmin = new int[Math.max(w, h)];
        int yw = yi =0;
        for (y = 0; y < h; y++){
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // Fills the window for column 0. Positions left of the edge repeat column 0, and
            // Math.min keeps the index inside the row when the radius exceeds the width. Each
            // weight is radius+1 minus the distance. Pixels right of centre go to the in-sums,
            // while the centre and the pixels left of it go to the out-sums.
            for (int i = -radius; i <= radius; i++){
                p = pix[yi+Math.min(wm, Math.max(i, 0))];
                sir = stack[i+radius];
                sir[0] = (p&0xff0000)>>16;
                sir[1] = (p&0xff00)>>8;
                sir[2] = p& 0xff;
                rbs = r1 - Math.abs(i);
                rsum += sir[0]*rbs;
                gsum += sir[1]*rbs;
                bsum += sir[2]*rbs;
                if (i>0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackPointer = radius;

            for (x = 0; x < w; x++) {

                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];

                // Subtracting the out-sum lowers every left-half weight by one, the first half of
                // shifting the triangle.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                // Adding div keeps the index non-negative before the modulo. This slot holds the
                // leftmost pixel, which leaves the window and is overwritten by the entering one.
                stackStart = stackPointer - radius + div;
                sir = stack[stackStart%div];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                if (y == 0) {
                    // Index of the entering pixel, x+radius+1 clamped to the last column so the
                    // right edge repeats.
                    vmin[x] = Math.min(x+radius+1, wm);
                }
                p = pix[yw+vmin[x]];

                sir[0] = (p&0xff0000)>>16;
                sir[1] = (p&0xff00)>>8;
                sir[2] = p&0xff;

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                // The in-sum, now including the new pixel, raises every right-half weight by one.
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                // The entry that becomes the new centre moves from the in-sums to the out-sums,
                // keeping both halves right for the next step.
                stackPointer = (stackPointer + 1) % div;
                sir = stack[(stackPointer) % div];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi++;
            }
            yw += w;
        }

        // Vertical pass: it reads the channel arrays and writes into pix, using the same sliding
        // steps down each column.
        for (x = 0; x < w; x++){
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // yp starts radius rows above the top, and the Math.max at each read clamps those rows
            // to row 0.
            yp = -radius*w;
            for (int i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;
                sir = stack[i + radius];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                rbs = r1 - Math.abs(i);
                rsum += r[yi]*rbs;
                gsum += g[yi]*rbs;
                bsum += b[yi]*rbs;
                if (i>0){
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }

                // yp stops advancing at the last row, so for an image shorter than the window the
                // lower positions repeat row hm.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackPointer = radius;
            for (y=0; y< h; y++){
                // Keeps the alpha of the source pixel and packs the three averaged channels into
                // the RGB bits.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum]<<16) | (dv[gsum]<<8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                stackStart = stackPointer-radius+div;
                sir = stack[stackStart%div];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                if (x == 0){
                    // Stores a row offset, row y+radius+1 clamped to the last row and multiplied
                    // by w. It overwrites the column indices left over from the horizontal pass.
                    vmin[y] = Math.min(y+r1, hm)*w;
                }
                p = x + vmin[y];

                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi += w;
            }
        }

        // Writes the blurred pixels into the mutable copy, which is what gets returned.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return(bitmap);
    }
}
