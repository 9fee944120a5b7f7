/*
 * Stream-to-file helpers: one writes an upload stream into a fresh temp file, the others delegate
 * to hutool.
 */
package com.evbetro.java.web.api.office.util;

import com.evbetro.java.web.api.office.exception.ReadDraftInputStreamException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 文件工具类：写流沿用hutool的FileUtil
 */
public class FileUtil {

    /**
     * 把稿件流写入一个带指定后缀的临时文件，供上传使用；流为null时没有文件，返回null
     */
    public static File createTemplateFile(String suffix, InputStream inputStream) throws ReadDraftInputStreamException {
        if (inputStream == null) {
            return null;
        }
        try {
            // The name starts with draft and ends with the given suffix; deleteOnExit removes the
            // file when the JVM exits.
            File file = File.createTempFile("draft", suffix);
            file.deleteOnExit();
            // REPLACE_EXISTING is needed because createTempFile has already made the empty file;
            // the stream is left open for the caller.
            Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (IOException e) {
            throw new ReadDraftInputStreamException(e);
        }
    }

    public static File writeFromStream(InputStream in, File dest) {
        return cn.hutool.core.io.FileUtil.writeFromStream(in, dest);
    }

    public static File writeFromStream(InputStream in, String fullFilePath) {
        return cn.hutool.core.io.FileUtil.writeFromStream(in, fullFilePath);
    }
}
