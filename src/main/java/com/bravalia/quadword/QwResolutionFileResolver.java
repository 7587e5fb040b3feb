/*
 * Maps an asset path onto a resolution-specific copy: choose() picks one Resolution from the
 * constructor's list using the fixed virtual width and height, and resolve() puts that
 * Resolution's folder before the file name and asks the base resolver for it. The choice depends
 * only on constructor values, so every call picks the same folder.
 */
package com.bravalia.quadword;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * Resolves an asset to the folder of the resolution that best fits the game's virtual size, such
 * as data/480x800/images.atlas for data/images.atlas, and falls back to the plain path when that
 * folder lacks the file. Unlike libGDX's ResolutionFileResolver it chooses by the virtual size it
 * is given, not by the window's size.
 */
public class QwResolutionFileResolver implements FileHandleResolver {

	/**
	 * A portrait size, width being the short side, that one asset folder was made for.
	 */
	public static class Resolution {
		public final int portraitWidth;
		public final int portraitHeight;
		public final String folder;

		public Resolution(int portraitWidth, int portraitHeight, String folder) {
			this.portraitWidth = portraitWidth;
			this.portraitHeight = portraitHeight;
			this.folder = folder;
		}
	}

	private final int virtualWidth;
	private final int virtualHeight;
	private final FileHandleResolver baseResolver;
	/**
	 * Must hold at least one entry, since choose() starts from resolutions[0] and an empty array
	 * throws there.
	 */
	private final Resolution[] resolutions;

	public QwResolutionFileResolver(int virtualWidth, int virtualHeight, FileHandleResolver baseResolver, Resolution... resolutions) {
		this.virtualWidth = virtualWidth;
		this.virtualHeight = virtualHeight;
		this.baseResolver = baseResolver;
		this.resolutions = resolutions;
	}

	@Override
	public FileHandle resolve(String fileName) {
		Resolution best = choose();
		FileHandle original = new FileHandle(fileName);
		FileHandle parent = original.parent();
		// A bare name such as images.atlas has a parent with an empty name, so no prefix is added
		// and the path becomes folder/images.atlas.
		String parentPath = (parent != null && !parent.name().equals("")) ? parent.path() + "/" : "";
		FileHandle handle = baseResolver.resolve(parentPath + best.folder + "/" + original.name());
		// The fallback hands the unchanged path to the base resolver, so a file missing from the
		// folder still loads from its plain location.
		if (!handle.exists()) handle = baseResolver.resolve(fileName);
		return handle;
	}

	/**
	 * The largest resolution that still fits the virtual size, comparing the short side with the
	 * portrait width and the long side with the portrait height; the first one when none fits.
	 */
	Resolution choose() {
		// For 800x480 the short side is 480 and the long 800; with entries 320x480, 480x800 and
		// 720x1280, 480x800 fits both sides and is no smaller than 320x480, while 720x1280 is too
		// big, so 480x800 is chosen.
		int shortSide = Math.min(virtualWidth, virtualHeight);
		int longSide = Math.max(virtualWidth, virtualHeight);
		Resolution best = resolutions[0];
		for (Resolution other : resolutions) {
			// An entry must be at least the current best on both sides to replace it, so with
			// entries that trade width for height the list order decides.
			if (shortSide >= other.portraitWidth && other.portraitWidth >= best.portraitWidth
					&& longSide >= other.portraitHeight && other.portraitHeight >= best.portraitHeight) {
				best = other;
			}
		}
		return best;
	}
}
