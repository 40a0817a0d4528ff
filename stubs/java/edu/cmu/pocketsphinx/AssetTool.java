/*
 * Stand-in for pocketsphinx's AssetTool: copies a folder of the app's assets (the recognition
 * models) to a folder on disk, sub-folders included.
 */
package edu.cmu.pocketsphinx;

import android.app.ActivityThread;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetTool {

	public static void CopyAssets(String assetDir, String dir) {
		AssetManager assets = ActivityThread.currentApplication().getAssets();
		try {
			copy(assets, assetDir, new File(dir));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copy(AssetManager assets, String assetPath, File target) throws IOException {
		String[] names = assets.list(assetPath);
		if (names != null && names.length > 0) {
			for (String name : names) {
				copy(assets, assetPath + "/" + name, new File(target, name));
			}
			return;
		}
		InputStream in;
		try {
			in = assets.open(assetPath);
		} catch (IOException e) {
			return; // an empty or missing folder
		}
		target.getParentFile().mkdirs();
		try (InputStream from = in; OutputStream out = new FileOutputStream(target)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = from.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
	}
}
