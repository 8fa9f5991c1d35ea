package com.dalritra.devicemgt.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public class FileUtil {

	private static final FileUtil instance = new FileUtil();

	public static FileUtil get() {
		return instance;
	}

	/**
	 * Copies the file over the destination, replacing it.
	 */
	public void copyFile(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
