/*
 * Byte read and write helpers for File objects, plus a delete that never throws.
 */
package com.valvotra.esign.sdk.tech.v3.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileStreamUtil {

    private FileStreamUtil() {
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        Files.write(file.toPath(), bytes);
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** Deletes the file if there is one; null is accepted. */
    public static void delete(File file) {
        if (file != null && file.exists() && !file.delete()) {
            // A file that cannot be deleted now is scheduled for deletion at JVM exit instead.
            file.deleteOnExit();
        }
    }
}
