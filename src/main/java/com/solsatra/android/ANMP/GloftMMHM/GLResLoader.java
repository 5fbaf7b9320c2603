/*
 * Loads game data as byte arrays or sizes. Each path-based lookup tries a packaged drawable
 * resource first and a file under assets second. A path becomes a resource name by dropping a
 * leading "./" or ".//", lower-casing the file name, cutting it at its first dot and prefixing
 * "res_", with the directory part kept. initialize() fills the resources and assets fields from
 * GameRenderer.context, and every method except getRawResource and getString needs them. Sound
 * methods open raw resources by an index added to a fixed id. Failures while opening or reading
 * come back as null or 0 rather than as exceptions.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.InputStream;

class GLResLoader {
	static Resources resources;
	static AssetManager assets;
	/**
	 * Stream currently being read by a loader call. The loaders set it back to null after a
	 * successful close.
	 */
	static InputStream currentStream;

	static void initialize() {
		nativeInit();

		resources = GameRenderer.context.getResources();
		assets = GameRenderer.context.getAssets();
		currentStream = null;
	}

	public static void destroy() {
		resources = null;
		assets = null;
		currentStream = null;
	}

	public static native void nativeInit();

	/**
	 * Works through the given context instead of the cached resources, so it can run before
	 * initialize(). The buffer is sized by what available() reports and is filled by one read().
	 */
	public static byte[] getRawResource(int id, Context context) {
		try {
			currentStream = context.getResources()
					.openRawResource(id);
			int size = currentStream.available();
			byte[] buffer = new byte[size];
			currentStream.read(buffer, 0, size);
			currentStream.close();
			currentStream = null;
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] getResourceBytes(String path, int offset, int len) {
		// Example: ".//data/Sprites/Hero.PNG.bin" becomes "data/Sprites/Hero.PNG.bin". Its file
		// name "hero.png.bin" is cut to "hero", giving the resource name "data/Sprites/res_hero".
		if (path.startsWith(".//", 0)) {
			path = path.substring(3);
		} else if (path.startsWith("./", 0)) {
			path = path.substring(2);
		}
		path = path.trim();
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		int firstDot = name.indexOf('.');
		if (firstDot != -1) {
			name = name.substring(0, firstDot);
		}
		// packaged resources are looked up as "<dir>/res_<name>"
		String drawableName = path.substring(0,
				path.lastIndexOf('/') + 1)
				+ "res_" + name;

		// getIdentifier returns 0 when no drawable has that name, which sends the lookup to
		// assets.
		int imageID = resources.getIdentifier(drawableName, "drawable",
				GameRenderer.context.getPackageName());
		currentStream = null;
		if (imageID != 0) {
			try {
				currentStream = resources.openRawResource(imageID);
				if (currentStream != null) {
					// The buffer is always len bytes long. Bytes the read does not fill stay zero.
					byte[] buffer = new byte[len];
					currentStream.skip(offset);
					currentStream.read(buffer, 0, len);
					currentStream.close();
					currentStream = null;
					return buffer;
				}
			} catch (Exception e) {
				// A failure on the drawable path returns null without falling back to assets.
				return null;
			}
		}
		try {
			currentStream = assets.open(path,
					AssetManager.ACCESS_RANDOM);
			byte[] buffer = new byte[len];

			if (offset > 0) {
				currentStream.skip(offset);
			}
			currentStream.read(buffer, 0, len);
			currentStream.close();
			currentStream = null;
			return buffer;
		} catch (Exception e) {

			return null;

		}
	}

	/**
	 * Same reading as getRawResource, but through the cached resources, so initialize() must have
	 * run first.
	 */
	public static byte[] getResourceFull(int id) {
		try {
			currentStream = resources.openRawResource(id);
			int size = currentStream.available();
			byte[] buffer = new byte[size];
			currentStream.read(buffer, 0, size);
			currentStream.close();
			currentStream = null;
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the same drawable-then-asset lookup as getResourceBytes but reads the whole item, sized
	 * by available().
	 */
	public static byte[] getResourceFull(String path) {

		if (path.startsWith(".//", 0)) {
			path = path.substring(3);
		} else if (path.startsWith("./", 0)) {
			path = path.substring(2);
		}
		path = path.trim();
		int imageID = 0;
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		int firstDot = name.indexOf('.');
		if (firstDot != -1) {
			name = name.substring(0, firstDot);
		}
		String drawableName = path.substring(0,
				path.lastIndexOf('/') + 1)
				+ "res_" + name;
		imageID = resources.getIdentifier(drawableName, "drawable",
				GameRenderer.context.getPackageName());
		currentStream = null;
		if (imageID != 0) {
			try {
				currentStream = resources.openRawResource(imageID);
				if (currentStream != null) {
					int size = currentStream.available();

					byte[] buffer = new byte[size];

					currentStream.read(buffer, 0, size);
					currentStream.close();
					currentStream = null;
					return buffer;
				}
			} catch (Exception e) {
				return null;
			}
		}
		try {
			currentStream = assets.open(path,
					AssetManager.ACCESS_RANDOM);

			int size = currentStream.available();

			byte[] buffer = new byte[size];
			currentStream.read(buffer, 0, size);
			currentStream.close();
			currentStream = null;
			return buffer;
		} catch (Exception e) {

			// An asset failure is logged and falls through to the null return below.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the size available() reports for the item found by the same lookup, opening an asset
	 * in streaming mode. A result of 0 means not found or unreadable, which callers cannot tell
	 * apart from an empty item.
	 */
	public static int getResourceLength(String path) {
		if (path.startsWith(".//", 0)) {
			path = path.substring(3);
		} else if (path.startsWith("./", 0)) {
			path = path.substring(2);
		}
		path = path.trim();
		int imageID = 0;
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		int firstDot = name.indexOf('.');
		if (firstDot != -1) {
			name = name.substring(0, firstDot);
		}
		String drawableName = path.substring(0,
				path.lastIndexOf('/') + 1)
				+ "res_" + name;
		imageID = resources.getIdentifier(drawableName, "drawable",
				GameRenderer.context.getPackageName());
		currentStream = null;
		if (imageID != 0) {
			try {
				currentStream = resources.openRawResource(imageID);
				if (currentStream != null) {
					int size = currentStream.available();
					currentStream.close();
					currentStream = null;
					return size;
				}
			} catch (Exception e) {
				return 0;
			}
		}
		try {
			currentStream = assets.open(path,
					AssetManager.ACCESS_STREAMING);
			int size = currentStream.available();
			currentStream.close();
			currentStream = null;
			return size;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getResourceLengthSoundRaw(int index) {
		// sound resources are numbered from this raw resource id
		int id = index + 2131099654;
		try {
			// Example: index 3 opens raw id 2131099657.
			currentStream = resources.openRawResource(id);
			int size = currentStream.available();
			currentStream.close();
			currentStream = null;
			return size;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static byte[] getSoundRaw(int index) {
		int id = index + 2131099654;
		try {
			currentStream = resources.openRawResource(id);
			byte[] buffer = new byte[currentStream.available()];
			currentStream.read(buffer);
			currentStream.close();
			currentStream = null;

			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Hands back the open stream without touching currentStream. The caller owns the stream and
	 * must close it.
	 */
	public static InputStream getSoundRawIS(int index) {
		int id = index + 2131099654;
		try {
			return resources.openRawResource(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the given context, so it does not depend on initialize().
	 */
	public static String getString(int id, Context context) {
		try {
			return context.getResources().getString(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
