/*
 * Caches image bytes as files in the app cache directory under caller-chosen names, and turns
 * images into memory-bounded Bitmaps. File decoding reads the bounds first, then subsamples by a
 * factor from computeSampleSize. The compress methods re-encode as JPEG at falling quality until a
 * kilobyte limit is met, then decode the result into a new Bitmap. Most failures are printed and
 * become a null result.
 */
package com.elvavel.safePad.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCache {

	/**
	 * Opens the cache file named by urlStr; gives null for a null or blank key or a missing file,
	 * and the caller must close the returned stream.
	 */
	public static InputStream getBitmapFromCache(Context context, String urlStr) {
		InputStream in = null;
		if (urlStr != null && !urlStr.trim().equals("")) {
			File bitmapFile = new File(context.getCacheDir(), urlStr);
			LogUtil.v("cachedev", "file : " + bitmapFile);
			if (!bitmapFile.exists()) {
				return null;
			}
			try {
				in = new FileInputStream(bitmapFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return in;
	}

	public static Bitmap getBitmapFromFile(File destFile, int desiredWidth, int desiredHeight) {
		if (destFile == null || !destFile.exists()) {
			return null;
		}

		Options decodeOptions = null;
		// Both target sides must be positive for sampling; otherwise options stay null and the
		// image decodes at full size.
		if (desiredWidth > 0 && desiredHeight > 0) {
			decodeOptions = new Options();
			// This pass only fills outWidth and outHeight, without allocating pixels.
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(destFile.getPath(), decodeOptions);

			int minSideLength = Math.min(desiredWidth, desiredHeight);
			int maxPixel = desiredWidth * desiredHeight;
			decodeOptions.inSampleSize = computeSampleSize(decodeOptions, minSideLength, maxPixel);
			decodeOptions.inJustDecodeBounds = false;
			decodeOptions.inInputShareable = true;
			decodeOptions.inPurgeable = true;
		}

		try {
			Bitmap bitmap = BitmapFactory.decodeFile(destFile.getPath(), decodeOptions);
			return bitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Rounds the raw factor up to a power of two while it is at most 8, and above that to a
	 * multiple of 8: 3 gives 4, 5 gives 8, and 10 gives (10 + 7) / 8 * 8 = 16.
	 */
	public static int computeSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * lowerBound keeps the pixel count within maxNumOfPixels, upperBound keeps both sides at least
	 * minSideLength, and -1 disables either limit. For 4000x3000 with a target of 800x600:
	 * lowerBound = ceil(sqrt(12000000 / 480000)) = 5, upperBound = min(6, 5) = 5, giving 5.
	 */
	private static int computeInitialSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public static void saveBitmapToCache(Context context, String urlStr, ByteArrayOutputStream baos) {
		LogUtil.v("cachedev", "saveBitmapToCache cacheName : " + urlStr);
		// FileOutputStream truncates the file, so saving under an existing name replaces that
		// entry with these bytes unchanged.
		File bitmapFile = new File(context.getCacheDir(), urlStr);
		try {
			bitmapFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(bitmapFile);
			baos.writeTo(fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveBitmapToCache(Context context, String urlStr, Bitmap bitmap) {
		LogUtil.v("cachedev", "urlStr : " + urlStr);
		File bitmapFile = new File(context.getCacheDir(), urlStr);
		try {
			bitmapFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(bitmapFile);
			// Encoded as JPEG at quality 100, so getBitmapFromCache with the same urlStr reads it
			// back.
			bitmap.compress(CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 压缩图片至500k以内
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Sizes are compared in whole kilobytes. Passes run at quality 100, 90 and so on down to
		// 10; after 10 the counter reaches 0 and the loop stops, so the result can still be above
		// the limit.
		while (baos.toByteArray().length / 1024 > 500) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
			if (options <= 0) {
				break;
			}
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	public static Bitmap compressImage2small(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 5) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
			if (options <= 0) {
				break;
			}
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	public static Bitmap compressImage(Context context, ByteArrayOutputStream baos) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		// Free memory in MB and input size in KB choose the factor, and the first matching branch
		// wins: 80 MB free with a 1200 KB input gives 4. Cases not listed decode at full size.
		long availMem = mi.availMem / 1048576;
		LogUtil.v("cachedev", "availMem : " + availMem);
		int sampleSize = 1;
		Options options = new Options();
		long size = baos.size() / 1024;
		LogUtil.v("cachedev", "baos.size() : " + size);
		if (availMem < 50 && size > 1000L) {
			sampleSize = 8;
			options.inSampleSize = sampleSize;
		} else if (availMem < 50 && size > 500L) {
			sampleSize = 2;
			options.inSampleSize = sampleSize;
		} else if (availMem < 100 && size > 1000L) {
			sampleSize = 4;
			options.inSampleSize = sampleSize;
		} else if (availMem < 100 && size > 500L) {
			sampleSize = 2;
			options.inSampleSize = sampleSize;
		} else if (availMem < 500 && size > 1000L) {
			sampleSize = 2;
			options.inSampleSize = sampleSize;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, options);
		try {
			isBm.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The caller's buffer is cleared and refilled with the re-encoded JPEG, so afterwards it
		// holds the new bytes rather than the input.
		baos.reset();
		try {
			bitmap.compress(CompressFormat.JPEG, 100, baos);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				throw new Exception("image.compress is null");
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}
		int options2 = 100;
		// Quality falls by 5 per pass while the data is above 5000 KB.
		while (baos.toByteArray().length / 1024 > 5000) {
			baos.reset();
			try {
				bitmap.compress(CompressFormat.JPEG, options2, baos);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("image.compress is null");
			}
			options2 -= 5;
			LogUtil.v("cachedev", "options : " + options2);
			if (options2 <= 0) {
				break;
			}
		}
		// The bitmap is recycled only after the loop because each pass encodes from it; the
		// returned Bitmap is decoded afresh from the final bytes.
		bitmap.recycle();
		System.gc();
		ByteArrayInputStream isBm2 = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap2 = BitmapFactory.decodeStream(isBm2, null, null);
		try {
			isBm2.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap2;
	}

	public static void clearCache(Context context) {
		// Removes each direct entry of the cache directory; File.delete leaves non-empty
		// subdirectories in place.
		File[] files = context.getCacheDir().listFiles();
		for (File file : files) {
			file.delete();
		}
	}
}
