/*
 * Thin static factories wrap a path into a File, a File into a FileReader or FileWriter, and those
 * into buffered readers and writers. Callers chain them in that order and hand what they opened to
 * close, which prints and swallows any IOException.
 */
package cn.brarilin.darwintreegrowth.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件读写的工具
 *
 */
public class FileUtil {

	public static File getFile(String path) {
		return new File(path);
	}

	public static FileReader getFileReader(File file) throws FileNotFoundException {
		return new FileReader(file);
	}

	public static BufferedReader getBufferReader(FileReader fr) {
		return new BufferedReader(fr);
	}

	public static FileWriter getFileWriter(File file) throws IOException {
		// new FileWriter(file) truncates an existing file and creates a missing one.
		return new FileWriter(file);
	}

	public static BufferedWriter getBufferWriter(FileWriter fw) {
		return new BufferedWriter(fw);
	}

	/**
	 * Closes a reader or writer; null, left when opening failed, is skipped.
	 */
	public static void close(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
