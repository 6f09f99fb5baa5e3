/*
 * Downloads up to eight images by URL in the background, then on the UI thread pads each
 * non-square image with white into a centred square and shows it. Views, URLs and bitmaps are
 * matched by array index, so entry i of each belongs to the same slot.
 */
package obrano.msphoto.threads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

class RetrieveImageUrlThread extends AsyncTask<Void, String, String> {
    BitmapDrawable background;

    /**
     * Keeps only the most recent download failure, since each failure overwrites the one before.
     */
    private Exception exception;
    private ImageView[] imageView;
    /**
     * Sized to eight to match the caller's arrays; a slot stays null when it has no URL or its
     * download fails.
     */
    Bitmap[] bmp = new Bitmap[8];
    String[] urlString;
    Context context;
    Activity activity;


    public RetrieveImageUrlThread(ImageView[] imageView,Activity activity,String[] forUrlString) {

        this.imageView = imageView;
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.urlString = forUrlString;
    }


    @Override
    protected String doInBackground(Void... params) {


            // un'immagine che non arriva non ferma le successive
            for (int i = 0; i < this.urlString.length; i++) {
                // The try sits inside the loop, so one failed image does not stop the rest.
                try {
                    if (this.urlString[i] != null) {
                        URL url = new URL(this.urlString[i]);
                        InputStream in = url.openConnection().getInputStream();
                        // decodeStream returns null for data it cannot decode, which leaves that
                        // slot empty.
                        bmp[i] = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } catch (Exception e) {
                    this.exception = e;
                    e.printStackTrace();
                }
            }
            return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after every download has finished.
        for (int i = 0; i < this.bmp.length; i++) {
            if (bmp[i] != null) {
                Bitmap currentBitmap = bmp[i];
                // A landscape image sits on a white square as wide as the image, with the top
                // margin half the height gap: 400x300 gives a 400x400 canvas with the photo drawn
                // at y = 50.
                if (currentBitmap.getWidth() > currentBitmap.getHeight()) {
                    currentBitmap = overlay(createImage(bmp[i].getWidth(), bmp[i].getWidth()), bmp[i], 0, (bmp[i].getWidth() - bmp[i]
                            .getHeight()) / 2);
                } else if (currentBitmap.getWidth() < currentBitmap.getHeight()) {
                    // A portrait image is centred the same way on its width: 300x400 gives a
                    // 400x400 canvas with the photo drawn at x = 50.
                    currentBitmap = overlay(createImage(bmp[i].getHeight(), bmp[i].getHeight()), bmp[i], (bmp[i].getHeight() - bmp[i]
                            .getWidth()
                    ) / 2, 0);
                }
                // A square image is shown unchanged; this needs a view at index i, which the
                // caller sets for every index that has a URL.
                this.imageView[i].setImageBitmap(currentBitmap);
            }
        }
    }

    /**
     * Returns an ARGB_8888 bitmap of the given size, filled with white.
     */
    public static Bitmap createImage(int width, int height) {
        Bitmap sourceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sourceBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);

        return sourceBitmap;
    }

    /**
     * Returns a new bitmap the size of bmp1, with bmp1 drawn first and bmp2 on top at the given
     * offsets; bitmap filtering smooths bmp2 when it is drawn.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int offsetBmp2LeftMargin, int offsetBmp2TopMargin) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, offsetBmp2LeftMargin, offsetBmp2TopMargin, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bmOverlay;
    }

}
