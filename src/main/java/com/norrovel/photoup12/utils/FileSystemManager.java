package com.norrovel.photoup12.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for the media folder: the expansion content, zips, copies and the temp photo.
 */
public class FileSystemManager {

	public static boolean isPlugSDCard() {
		// Only read-write mounted counts; a read-only card is reported as absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void deleteDirectory(File dir) {
		// Children are deleted first because a directory only deletes once it is empty. A plain
		// file lists null and is just deleted.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDirectory(file);
			}
		}
		dir.delete();
	}

	/**
	 * Moves the named file out of the expansion folder into destDir; the app's own OBB folder is
	 * used when no path was stored.
	 */
	public static void moveFileFromOBB(Context context, String name, String destDir, String obbPath) {
		File obbDir = (obbPath == null || obbPath.length() == 0) ? context.getObbDir() : new File(obbPath);
		File source = new File(obbDir, name);
		File dest = new File(destDir, name);
		dest.getParentFile().mkdirs();
		// A rename only works within one filesystem. Otherwise the file is copied, and the source
		// is deleted only when the copy succeeded.
		if (!source.renameTo(dest) && copyfile(source.getPath(), dest.getPath())) {
			source.delete();
		}
	}

	public static String extractZipFile(String zipPath, boolean deleteZip) {
		return extractZipFile(zipPath, new File(zipPath).getParent(), deleteZip);
	}

	/**
	 * Unpacks the zip into destDir and returns the path of its top folder; the zip is deleted
	 * afterwards when asked. Returns null when the zip cannot be read.
	 */
	public static String extractZipFile(String zipPath, String destDir, boolean deleteZip) {
		String top = null;
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				String name = entry.getName();
				if (top == null) {
					// Only the first entry's leading path part is taken as the top folder.
					top = name.split("/")[0];
				}
				File out = new File(destDir, name);
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					// copy closes only the output, leaving the zip stream open for the next entry.
					copy(zip, new FileOutputStream(out));
				}
			}
			zip.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read error the zip is kept, and any files already written stay.
			return null;
		}
		if (deleteZip) {
			new File(zipPath).delete();
		}
		return new File(destDir, top).getPath();
	}

	public static boolean renameFile(String from, String to) {
		return new File(from).renameTo(new File(to));
	}

	public static boolean copyfile(String from, String to) {
		try {
			InputStream in = new FileInputStream(from);
			copy(in, new FileOutputStream(to));
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		// Closes out but not in; callers close the input themselves.
		out.close();
	}

	/**
	 * The one temp photo the camera, the crop and the editor hand to each other.
	 */
	public static File getTempFile() {
		// One fixed name: each new photo overwrites the last.
		return new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
	}

	public static Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}
}
