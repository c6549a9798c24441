/*
 * Holds only the nested ImageFolderInfo record; nothing is computed here, and pisNum stays 0 until
 * it is set.
 */
package com.oblalio.sdk.comm;

/**
 * Model of the photo gallery.
 */
public class GalleryConstant {

	/**
	 * A picture folder: path of one of its pictures (the cover), the folder's display name and the
	 * number of pictures in it.
	 */
	public static class ImageFolderInfo {
		public String path;
		public String file_name;
		public int pisNum;
	}
}
