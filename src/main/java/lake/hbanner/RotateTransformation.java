/*
 * Rotates bitmaps loaded by Glide by a fixed angle. The angle drives equals, hashCode and the disk
 * cache key, so Glide treats transformations with equal angles as the same and caches results for
 * different angles separately.
 */
package lake.hbanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
    private static final String ID = "com.example.app.aim_app.RotateTransformation";
    /**
     * Constant prefix of the disk cache key, encoded once as UTF-8.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));
    private final float rotateRotationAngle;

    /**
     * @param context             Context
     * @param rotateRotationAngle 旋转角度
     */
    public RotateTransformation(Context context, float rotateRotationAngle) {
        this.rotateRotationAngle = rotateRotationAngle;
    }

    public RotateTransformation(float rotateRotationAngle) {
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Multiples of 360 (0, 360, -720) return the input bitmap itself; any other angle produces
        // a new bitmap.
        if (rotateRotationAngle % 360 == 0) {
            System.out.print("notTransform: "+ outWidth + " "+ outHeight+" "+ toTransform.getWidth() + " "+ toTransform.getHeight());
            return toTransform;
        }
        System.out.print("transform: "+ outWidth + " "+ outHeight+" "+ toTransform.getWidth() + " "+ toTransform.getHeight());
        //进行旋转变换
        Matrix m = new Matrix();
        // createBitmap sizes the result to the rotated bounds, so 90 degrees turns a 400x300
        // bitmap into 300x400; outWidth and outHeight are only printed, and true asks for
        // filtering when resampling.
        m.postRotate(rotateRotationAngle, toTransform.getWidth() / 2,  toTransform.getHeight() / 2);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), m, true);
    }
    @Override
    public boolean equals(Object o) {
        if (o instanceof RotateTransformation) {
            RotateTransformation other = (RotateTransformation) o;
            return rotateRotationAngle == other.rotateRotationAngle;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(),
                Util.hashCode(rotateRotationAngle));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Appends the angle as four bytes (Float.SIZE 32 bits over Byte.SIZE 8), so 90 and 180
        // give different keys.
        messageDigest.update(ByteBuffer.allocate(Float.SIZE / Byte.SIZE)
                .putFloat(rotateRotationAngle)
                .array());
    }
}
