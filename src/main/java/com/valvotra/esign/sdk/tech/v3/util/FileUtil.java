/*
 * File helpers that turn IO failures into a ServiceException or a log entry instead of
 * IOException.
 */
package com.valvotra.esign.sdk.tech.v3.util;

import esign.utils.exception.ErrorCode;
import esign.utils.exception.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileUtil {

    private static final Logger logger = LoggerFactory.getLogger(FileUtil.class);

    private FileUtil() {
    }

    /** Null or missing paths are ignored. */
    public static void deleteByPath(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    /** Null or missing files are ignored. */
    public static void deleteFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            // A failed delete is only logged; the file stays and no error is thrown.
            logger.warn("delete file failed: {}", file);
        }
    }

    public static byte[] readBytes(File file) throws ServiceException {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // An IO failure becomes IO_ERROR with the original exception as its cause.
            throw ErrorCode.IO_ERROR.withCause(e);
        }
    }
}
