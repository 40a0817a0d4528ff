/*
 * Converts a picker's Uri to a file path in one public call. getPath picks a branch by scheme and
 * document type, and the content branches share getDataColumn, which reads the _data column of the
 * first row.
 */
package xhc.phone.ehome.community;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class Util {
	/** Build.VERSION_CODES.KITKAT */
	public static final int Build_VERSION_KITKAT = 19;
	/** Intent.ACTION_OPEN_DOCUMENT (API 19) */
	public static final String ACTION_OPEN_DOCUMENT = "android.intent.action.OPEN_DOCUMENT";

	/**
	 * 把选图返回的Uri转成本地文件路径: file:// 直接取路径; 媒体库文档(image:ID)和content://按_data列查;
	 * 查不到返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		// Document Uris exist only from API 19, so the check is skipped on older systems. Only the
		// media provider's documents are handled here.
		if (Build.VERSION.SDK_INT >= Build_VERSION_KITKAT && DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// A document ID such as "image:42" gives "42", which is appended to the external
			// images Uri and so always looks in images.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
			return getDataColumn(context, contentUri);
		}
		if ("content".equalsIgnoreCase(uri.getScheme()))
			return getDataColumn(context, uri);
		return null;
	}

	private static String getDataColumn(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			// Asks for just the _data column; only the first row is read.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
