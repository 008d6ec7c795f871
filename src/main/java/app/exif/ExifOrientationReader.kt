package app.exif

import android.media.ExifInterface
import java.io.IOException
import java.io.InputStream

/** The EXIF orientation of the image in the stream (1 upright, 3, 6, 8 turned, 2, 4, 5, 7 mirrored); 1 when it has none. */
class ExifOrientationReader(input: InputStream) {
    val orientation: Int = try {
        ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
    } catch (e: IOException) {
        1
    }
}
