/*
 * Small shared helpers: the calendar's month names, dp to pixel conversion, bitmap rotation
 * that turns a gallery photo upright by its EXIF orientation, and the hash that the preferences
 * keep of the account's password in its place.
 */
package me.app.ozon.global_helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Utils {

    /** Month names in calendar order; index 0 is January. */
    public static final String[] kalendar_mjeseci = {"Januar", "Februar", "Mart", "April", "Maj", "Jun",
            "Jul", "Avgust", "Septembar", "Oktobar", "Novembar", "Decembar"};

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * PBKDF2 hash of the password, salted with the account's email, as Base64: what the preferences
     * keep under "user_password", so that the old password typed on the edit screen can be checked
     * without the password itself being stored.
     */
    public static String passwordHash(String password, String email) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8), 10000, 256);
            return android.util.Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), android.util.Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Reads the EXIF orientation of the image behind uri and rotates the bitmap to match. An image
     * without orientation data, or one that can't be read, comes back unchanged.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, Uri uri, Context context) throws IOException {
        int orientation;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return bitmap;
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotate(bitmap, 90f);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotate(bitmap, 180f);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotate(bitmap, 270f);
            default:
                return bitmap;
        }
    }
}
