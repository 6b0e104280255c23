package com.tormelin.zone.novelzone;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.storage.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded chapter file: a zip whose first file is the chapter's text.
 */
public class ContentUnzipper {

    /**
     * Writes the text of the zip at zipPath (relative to the storage folder, see FileHelper) to
     * fileName + ".txt" beside it. Returns the text's absolute path, or null when the zip can't
     * be read or holds no file.
     */
    public static String unzip(String zipPath, String fileName) {
        File zip = new File(FileHelper.getTargetPath(zipPath));
        File text = new File(zip.getParentFile(), fileName + ".txt");
        // try-with-resources closes both streams on every path, including the early return.
        try (InputStream file = new FileInputStream(zip); ZipInputStream in = new ZipInputStream(file)) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (!entry.isDirectory()) {
                    // Only the first non-directory entry is copied; later entries are ignored.
                    // REPLACE_EXISTING overwrites an earlier text file instead of throwing
                    // FileAlreadyExistsException.
                    Files.copy(in, text.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return text.getPath();
                }
            }
        } catch (IOException e) {
            // A read error is logged and gives null, the same as a zip with no file.
            Logger.error(e);
        }
        return null;
    }
}
