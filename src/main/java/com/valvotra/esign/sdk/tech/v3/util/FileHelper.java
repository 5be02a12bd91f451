/*
 * File helpers for temp-file creation and byte reading. createTempFile places the temp file next
 * to the intended destination when that directory exists.
 */
package com.valvotra.esign.sdk.tech.v3.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileHelper {

    private FileHelper() {
    }

    /**
     * A new temporary file in dstFile's directory (dstFile itself when it is a directory or ends with a
     * separator), or in the system temp directory when there is no such existing directory.
     */
    public static File createTempFile(String prefix, String suffix, String dstFile) throws IOException {
        File dir = null;
        if (dstFile != null && !dstFile.isEmpty()) {
            File dst = new File(dstFile).getAbsoluteFile();
            // "/out/a.pdf" uses "/out", and "/out/" uses "/out" itself; a path without a parent
            // gives null.
            dir = dstFile.endsWith(File.separator) || dst.isDirectory() ? dst : dst.getParentFile();
        }
        // A null or non-existent directory makes createTempFile use the system temp directory.
        return File.createTempFile(prefix, suffix, dir != null && dir.isDirectory() ? dir : null);
    }

    public static File createTempFileInDir(String prefix, String suffix, File dir) throws IOException {
        // A null dir means the system temp directory.
        return File.createTempFile(prefix, suffix, dir);
    }

    public static byte[] readBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }
}
