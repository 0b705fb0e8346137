/*
 * Extends Apache HttpMime's MultipartEntity so that, while the body is written, each write is
 * counted. The running byte total is stored in the given ProgressInfo, and then each listener in
 * BaseApp's uploadListeners is told. writeTo only wraps the destination in CountingOutputStream;
 * the superclass still does all the multipart encoding.
 */
package com.cydelin.android.ge.entity;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.im.UploadListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {
    private ProgressInfo info;

    public CustomMultiPartEntity(ProgressInfo info) {
        super();
        this.info = info;
    }

    public CustomMultiPartEntity(HttpMultipartMode mode, ProgressInfo info) {
        super(mode);
        this.info = info;
    }

    public CustomMultiPartEntity(HttpMultipartMode mode,
                                 final String boundary, final Charset charset, ProgressInfo info) {
        super(mode, boundary, charset);
        this.info = info;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counting wrapper is made per call, so writing the entity twice restarts the count
        // at zero.
        super.writeTo(new CountingOutputStream(outstream));
    }

    public class CountingOutputStream extends FilterOutputStream {

        private long transferred = 0;

        public CountingOutputStream(OutputStream out) {
            super(out);
        }

        /**
         * Forwards the whole slice to the wrapped stream at once rather than byte by byte as
         * FilterOutputStream would, then adds len; for example, 4096 bytes written after 8192 sets
         * read to 12288.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            info.setRead(this.transferred);
            // Listeners run on the thread doing the write, once per write call, before the next
            // write proceeds.
            for (UploadListener listener : BaseApp.getInstance().uploadListeners) {
                listener.onProgress(info);
            }
        }

        /**
         * The single-byte path adds one and notifies every listener for each byte written.
         */
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            info.setRead(this.transferred);
            for (UploadListener listener : BaseApp.getInstance().uploadListeners) {
                listener.onProgress(info);
            }
        }
    }

}
