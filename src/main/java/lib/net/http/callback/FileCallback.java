/*
 * Streams the body into a ".part" file beside the target and calls inProgress after each chunk
 * with the fraction done. It then renames the part onto dir/fileName. If the rename fails, the
 * part is deleted and the result is null.
 */
package lib.net.http.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Saves the body as dir/fileName, reporting progress on the download thread.
 */
public abstract class FileCallback extends Callback<File> {

    private final String dir;
    private final String fileName;

    public FileCallback(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    public abstract void inProgress(float progress, long total);

    @Override
    public File parseResponse(Response response) throws Exception {
        File file = new File(dir, fileName);
        // Creates the target directory if it is missing; a failure here shows up only when the
        // output stream is opened.
        file.getParentFile().mkdirs();
        File part = new File(dir, fileName + ".part");
        long total = response.body().contentLength();
        long done = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, so the loop stops on any non-positive count.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                // contentLength is -1 when the size is unknown, keeping progress at 0; for
                // example, 4096 of 16384 bytes reports 0.25.
                inProgress(total > 0 ? done * 1f / total : 0f, total);
            }
        }
        if (!part.renameTo(file)) {
            part.delete();
            return null;
        }
        return file;
    }
}
