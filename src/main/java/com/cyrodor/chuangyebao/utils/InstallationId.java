/*
 * Gives the installation a stable random identifier. The first call writes a UUID into a file in
 * the app's files directory, and calls return that file's content, cached in a static field after
 * the first successful read.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

@SuppressWarnings("ALL")
public class InstallationId {
    private static String installationId;

    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                // The file is written only when it is missing, so later calls and later process
                // starts read back the same UUID.
                if (!installation.exists())
                    writeInstallationFile(installation);
                installationId = readInstallationFile(installation);
            } catch (Exception e) {
                // I/O failures surface as an unchecked RuntimeException. The cache stays null, so
                // the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile ra = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) ra.length()];
        ra.readFully(bytes);
        ra.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream sw = new FileOutputStream(installation);
        // written marks success. If the write or close throws, the finally block closes the stream
        // quietly and deletes the partial file, so a later call writes a new one.
        boolean written = false;
        try {
            String id = UUID.randomUUID().toString();
            sw.write(id.getBytes());
            sw.close();
            written = true;
        } finally {
            if (!written) {
                try {
                    sw.close();
                } catch (IOException ignored) {
                }
                installation.delete();
            }
        }
    }
}
