package evnobex.downloadtheme.Photoeditor.activities;

import android.graphics.Bitmap;

public class CropTransparencyBitmap {
    /**
     * Returns the smallest region holding every pixel whose ARGB value is not 0. Returns null for
     * null input or an out-of-range index.
     */
    public static Bitmap Cropped(Bitmap myBitmap){
        System.gc();

        try {
            //first check if we've any image to crop

            if (myBitmap == null) {
                return null;
            }

            int imgHeight = myBitmap.getHeight();
            int imgWidth = myBitmap.getWidth();

            //scan inwards from the left, top, right and bottom edges for the first non-transparent pixel
            int smallX = 0,smallY=0, bigX = imgWidth, bigY = imgHeight;

            // Pixels are stored row-major, so (x, y) is at x + y * width. With width 100, pixel
            // (3, 2) is at index 203.
            int[] pixels=new int[imgWidth*imgHeight];
            myBitmap.getPixels(pixels,0,myBitmap.getWidth(),0,0,myBitmap.getWidth(),myBitmap.getHeight());

            //search smallX
            leftLoop:
            for (int x = 0; x < myBitmap.getWidth(); x++) {
                for (int y = 0; y < myBitmap.getHeight(); y++) {

                    if (pixels[x + y * myBitmap.getWidth()] !=0) {
                        smallX = x; // no need to continue, we've found it because it's the x,y is scanned from 0,0 top left
                        break leftLoop;
                    }
                }
            }

            // search smallY
            topLoop:
            for (int y = 0; y < myBitmap.getHeight(); y++) {
                for (int x = smallX; x < myBitmap.getWidth(); x++) {
                    if (pixels[x + y * myBitmap.getWidth()] != 0) {
                        smallY = y; // no need to continue, we've found it because it's the x,y is scanned from 0,0 top left
                        break topLoop;
                    }
                }
            }
            //search bigX
            rightLoop:
            for (int x = myBitmap.getWidth() - 1; x >= smallX; x--) {
                for (int y = myBitmap.getHeight() - 1; y >= smallY; y--) {
                    if (pixels[x + y * myBitmap.getWidth()] != 0) {
                        bigX = x + 1; // no need to continue, the columns are scanned from the right edge
                        break rightLoop;
                    }
                }
            }
            //search bigY
            bottomLoop:
            for (int y = myBitmap.getHeight() - 1; y >= smallY; y--) {
                for (int x = myBitmap.getWidth() - 1; x >= smallX; x--) {
                    if (pixels[x + y * myBitmap.getWidth()] != 0) {
                        bigY = y + 1; // no need to continue, the rows are scanned from the bottom edge
                        break bottomLoop;
                    }
                }
            }
            myBitmap= Bitmap.createBitmap(myBitmap, smallX, smallY, bigX-smallX, bigY-smallY);



        }catch (ArrayIndexOutOfBoundsException e){
            myBitmap=null;
            e.printStackTrace();
        }

        return  myBitmap;
    }
    /**
     * Scales image to fit maxWidth x maxHeight while keeping its aspect ratio. Non-positive limits
     * return image unchanged.
     */
    static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // A box wider than the image's ratio takes height from maxHeight; otherwise width comes
            // from maxWidth. For a 400x200 image and a 300x100 box, ratioMax 3 is above 2, giving
            // 200x100; into a 300x200 box it gives 300x150.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            // A side that rounds down to 0 becomes 1, because createScaledBitmap rejects zero
            // sizes.
            image = Bitmap.createScaledBitmap(image, finalWidth == 0 ? 1 : finalWidth  , finalHeight == 0 ? 1 : finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

}
