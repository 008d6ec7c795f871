/*
 * Loads an image from a file or content URI, works out its rotation and byte size, and re-encodes
 * it as JPEG into compressedStream, downscaling when the source is large. loadImage first queries
 * the content resolver for size and orientation, then replaces the rotation with one read from the
 * EXIF data, then opens the image stream and picks one of three encode paths by fileSize and
 * maxFileSize. When it completes without error, bitmap holds a decoded and possibly rotated image,
 * compressedStream holds the JPEG bytes and fileSize holds their length. The companion helpers
 * turn extension lists into MIME types and test a MIME type against such a list.
 */
package app.imaging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import app.exif.ExifOrientationReader
import app.forum.AppUtils
import app.util.MimeTypeMapper
import app.util.ErrorLogger
import app.util.FileUtils
import app.util.StringUtils
import com.melvodex.base.util.Scheme
import kotlin.jvm.internal.r_2
import kotlin.math.sqrt
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

class ImageDownscaler
constructor(context: Context, uri: Uri?) {
	var bitmap: Bitmap? = null
	@JvmField var compressedStream: ByteArrayOutputStream? = null
	// Holds the source byte size until loadImage finishes, then the size of compressedStream. A
	// nonzero value set before loadImage is kept in place of the resolver's size.
	var fileSize = 0
	val context: Context
	// Clockwise rotation applied before encoding: 90, 180 or 270 from EXIF, 0, or whatever the
	// resolver's orientation column held.
	var rotationDegrees = 0
	var uri: Uri? = null

	init {
		// Keeps the application context, so this object does not hold on to an activity.
		this.context = context.applicationContext
		this.uri = uri
	}

	// maxFileSize is a byte limit that only steers the choice of encode path and quality; the
	// output is not checked against it. A null uri makes the call a no-op.
	fun loadImage(maxFileSize: Int) {
		val context = context
		val uri = uri ?: return
		val projection = arrayOf(
			MediaStore.MediaColumns.MIME_TYPE,
			MediaStore.MediaColumns.DISPLAY_NAME,
			MediaStore.MediaColumns.SIZE,
			MediaStore.MediaColumns.ORIENTATION
		)
		val cursor = context.contentResolver
			.query(uri, projection, null, null, null)
		if (cursor != null && cursor.moveToFirst()) {
			val mimeType = cursor.getString(0)
			val fileName = cursor.getString(1)
			// Fills fileSize from the resolver only when no size was preset.
			if (fileSize == 0) {
				fileSize = cursor.getInt(2)
			}
			try {
				// A failure reading the orientation column falls back to no rotation.
				rotationDegrees = cursor.getInt(3)
			} catch (e: Exception) {
				e.printStackTrace()
				rotationDegrees = 0
			}
			if (!cursor.isClosed) {
				cursor.close()
			}
		}
		// Closes the cursor on every path, including when moveToFirst found no row.
		if (cursor != null && !cursor.isClosed) {
			cursor.close()
		}
		if (uri.toString().startsWith("file://")) {
			// Image is a file
			val imageFile = File(uri.path)
			if (imageFile.exists()) {
				FileUtils.getMimeType(imageFile)
				try {
					// For an existing file, the on-disk length replaces fileSize, even when a size
					// was preset.
					fileSize = imageFile.length().toInt()
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}

			// Read EXIF data to determine if image needs to be rotated
			try {
				val exif = ExifInterface(
					Scheme.FILE.crop(uri.toString())
				)
				val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
				// Only the plain rotation codes are mapped. Any other EXIF value, including the
				// default 1 used when the tag is missing, keeps the resolver's rotation. Example:
				// tag 6 gives 90.
				rotationDegrees = when (orientation) {
					3 -> 180
					6 -> 90
					8 -> 270
					else -> rotationDegrees
				}
			} catch (e: Exception) {
				// An unreadable EXIF header discards the resolver's value as well.
				rotationDegrees = 0
			}
		} else {
			// Image is a content URI
			// Read EXIF data to determine if image needs to be rotated
			var inputStream: InputStream? = null
			try {
				inputStream = context.contentResolver.openInputStream(uri)
				if (inputStream != null) {
					val orientation = ExifOrientationReader(inputStream).orientation
					// The mirrored orientation codes 4, 5 and 7 map to the rotation of their
					// unmirrored partner; the flip itself is not applied. Any other value resets
					// the rotation to 0.
					rotationDegrees = when (orientation) {
						3, 4 -> 180
						5, 8 -> 270
						6, 7 -> 90
						else -> 0
					}
				}
			} catch (e: Exception) {
				ErrorLogger.log(e)
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close()
					} catch (e: IOException) {
						ErrorLogger.log(e)
					}
				}
			}
		}
		var imageStream: InputStream? = null
		try {
			imageStream = context.contentResolver.openInputStream(uri)

			// Free old Bitmap before allocating new one
			val old = bitmap
			if (old != null && !old.isRecycled) {
				old.recycle()
			}
			compressedStream = ByteArrayOutputStream()
			// Small path: a source under 100 KiB and under the limit is decoded at full size and
			// saved at quality 85. A fileSize of 0 (unknown size) also lands here.
			if (fileSize < 100 * 1024 && fileSize < maxFileSize) {
				// The file is small enough so don't downscale it.
				bitmap = BitmapFactory.decodeStream(imageStream)

				// Rotate bitmap if needed
				if (rotationDegrees != 0 && rotationDegrees % 360 != 0) {
					// The % 360 test also skips a full-turn value such as 360.
					val matrix = Matrix()
					matrix.postRotate(rotationDegrees.toFloat())
					val width = bitmap!!.width
					val height = bitmap!!.height
					bitmap = Bitmap.createBitmap(
						bitmap!!, 0, 0, width, height, matrix, true
					)
				}
				bitmap!!.compress(
					Bitmap.CompressFormat.JPEG, 85, compressedStream
				)
			} else {
				// Decode bitmap and use sampleSize
				val options = BitmapFactory.Options()
				// The sample size grows with the square root of the size in 70 KiB units, so the
				// decoded pixel count shrinks roughly in step with file size. Example: 1,000,000
				// bytes gives 1000000 / 71680 = 13, whose square root 3.6 truncates to 3; adding 1
				// gives inSampleSize 4.
				options.inSampleSize = (sqrt((fileSize / (70 * 1024)).toDouble()).toInt() + 1)
				bitmap = BitmapFactory.decodeStream(imageStream, null, options)

				// Rotate bitmap if needed
				if (rotationDegrees != 0) {
					val matrix = Matrix()
					val width = bitmap!!.width
					val height = bitmap!!.height
					matrix.postRotate(rotationDegrees.toFloat())
					bitmap = Bitmap.createBitmap(
						bitmap!!, 0, 0, width, height, matrix, true
					)
				}

				// Compress bitmap further if needed
				if (imageStream != null) {
					imageStream.close()
				}
				imageStream = context.contentResolver.openInputStream(uri)
				// Tight-limit path: when the source exceeds a limit that is below 300 KiB and
				// above 1 byte, a separately decoded bitmap is rotated and written at quality 70,
				// with no pixel cap. The field bitmap still holds the sampled decode, because the
				// local variable shadows it.
				if (fileSize > maxFileSize && maxFileSize < 300 * 1024
					&& maxFileSize > 1
				) {
					// Re-encode at lower quality
					var bitmap = AppUtils.decodeSampledBitmap(
						context, uri
					)
					compressedStream?.close()
					compressedStream = ByteArrayOutputStream()
					if (rotationDegrees != 0) {
						val matrix = Matrix()
						val width = bitmap!!.width
						val height = bitmap!!.height
						matrix.postRotate(rotationDegrees.toFloat())
						bitmap = Bitmap.createBitmap(
							bitmap!!, 0, 0, width, height, matrix, true
						)
					}
					@Suppress("UNUSED_VARIABLE")
					val result = bitmap!!.compress(
						Bitmap.CompressFormat.JPEG, 70,
						compressedStream
					)
					// Only the local bitmap is recycled; the field bitmap stays usable.
					bitmap!!.recycle()
				} else {
					var bitmap =
						AppUtils.decodeSampledBitmap(context, uri)
					if (rotationDegrees != 0) {
						val matrix = Matrix()
						val width = bitmap!!.width
						val height = bitmap!!.height
						matrix.postRotate(rotationDegrees.toFloat())
						bitmap = Bitmap.createBitmap(
							bitmap!!, 0, 0, width, height, matrix, true
						)
					}
					// Otherwise the longest side is capped at 1024 px, using the smaller of the
					// height and width ratios. Example: 2048×1536 gives 1024/1536 ≈ 0.667 from the
					// height, then 1024/2048 = 0.5 from the width, so the output is 1024×768.
					var mScale = 1.0
					if (bitmap!!.height > 1024) {
						mScale = 1024 / bitmap!!.height.toDouble()
					}
					if (bitmap!!.width > 1024 && mScale > 1024 / bitmap!!.width.toDouble()) {
						mScale = 1024 / bitmap!!.width.toDouble()
					}
					if (mScale < 1.0) {
						val height = bitmap!!.height
						bitmap = Bitmap.createScaledBitmap(
							bitmap!!,
							Math.round(bitmap!!.width * mScale).toInt(),
							Math.round(height * mScale).toInt(), true
						)
					}
					compressedStream?.close()
					compressedStream = ByteArrayOutputStream()
					@Suppress("UNUSED_VARIABLE")
					val result =
						bitmap!!.compress(
							Bitmap.CompressFormat.JPEG, 70,
							compressedStream
						)
					bitmap!!.recycle()
				}
			}
			// From here on, fileSize is the encoded JPEG length, not the source size.
			fileSize = compressedStream!!.size()
			if (imageStream != null) {
				imageStream.close()
			}
		} catch (e: Exception) {
			// Any decode or I/O failure is only printed. compressedStream may then be empty, and
			// fileSize keeps the value it had before this step.
			e.printStackTrace()
		} finally {
			try {
				imageStream?.close()
			} catch (e: IOException) {
				ErrorLogger.log(e)
			}
		}
	}

	companion object {
		fun getMimeTypes(allExt: String?, ext: String?): Array<String>? {
			val extList = ArrayList<String?>()
			val FILTER_ALL = "all extensions"
			// Matches the literal "all extensions" case-insensitively, or a bare "*".
			if (FILTER_ALL.equals(allExt, ignoreCase = true) || "*" == allExt) {
				return arrayOf("*/*")
			} else {
				if (!StringUtils.isEmpty(allExt)) {
					if (allExt!!.contains(",")) {
						extList.addAll(
							StringUtils.splitToList(allExt)
						)
					} else {
						extList.add(allExt)
					}
				}
				if (!StringUtils.isEmpty(ext)) {
					if (ext!!.contains(",")) {
						for (extension in StringUtils.splitToList(ext)) {
							if (!extList.contains(extension)) {
								extList.add(extension)
							}
						}
					} else {
						if (!extList.contains(ext)) {
							extList.add(ext)
						}
					}
				}
				if (r_2.U(extList)) {
					return null
				}
				// Each extension is mapped through MimeTypeMapper in order, so the array lines up
				// with the merged list.
				return Array(extList.size) { MimeTypeMapper.getMimeType(extList[it]) }
			}
		}

		fun matchesMimeType(mimeType: String?, filterList: Array<String>?): Boolean {
			if ("*/*" == mimeType) {
				return true
			}
			if (filterList != null) {
				for (i in filterList.indices) {
					if (filterList[i] == mimeType || filterList[i] == "*/*") {
						return true
					}
				}
			}
			return false
		}
	}
}
