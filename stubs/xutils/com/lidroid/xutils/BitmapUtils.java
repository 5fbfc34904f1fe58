/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves here.
 * display() shows the loading image, fetches the picture with HttpURLConnection in the
 * background and shows it once decoded; on a failure the loading image stays.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.net.URL;

public class BitmapUtils {

    private int loadingImage;

    /**
     * The context is ignored in this stub, unlike xUtils, which uses it to set up its bitmap
     * caches; here every display() call downloads the picture again.
     */
    public BitmapUtils(Context context) {
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void display(final ImageView imageView, final String url) {
        imageView.setImageResource(loadingImage);
        // a recycled row may be asked for another picture before this one arrives
        imageView.setTag(url);
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = HttpUtils.readAll(new URL(url).openStream());
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    HttpUtils.MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null && url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
