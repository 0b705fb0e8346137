/*
 * Extends the multipart entity so that each byte written while sending it is counted. The running
 * total goes into one shared ProgressInfo, which is handed to every listener in GGApplication's
 * sessionListeners. writeTo wraps the target stream in CountingOutputStream, and the superclass
 * writes through that wrapper.
 */
package com.cydelin.android.gg.http.bean;

import com.cydelin.android.im.SessionListener;
import com.cydelin.android.wg.GGApplication;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {
	ProgressInfo info;

	public CustomMultiPartEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressInfo info) {
		super(mode, boundary, charset);
		this.info = info;
	}

	public CustomMultiPartEntity(final HttpMultipartMode mode, ProgressInfo info) {
		super(mode);
		this.info = info;
	}

	public CustomMultiPartEntity(ProgressInfo info) {
		super();
		this.info = info;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counting stream is built on each call, so transferred restarts at 0 every time the
		// entity is written.
		super.writeTo(new CountingOutputStream(outstream));
	}

	/**
	 * Counts written bytes and reports the progress to the session listeners.
	 */
	public class CountingOutputStream extends FilterOutputStream {
		private long transferred = 0;

		public CountingOutputStream(final OutputStream out) {
			super(out);
		}

		/**
		 * Listeners are notified once per single byte, so byte-by-byte writes cause one callback
		 * for each byte.
		 */
		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			this.transferred += 1;
			info.setRead(transferred);
			for (SessionListener listener : GGApplication.getInstance().sessionListeners) {
				listener.onProgress(info);
			}
		}

		@Override
		public void write(byte[] buffer, int offset, int length) throws IOException {
			out.write(buffer, offset, length);
			this.transferred += length;
			// The same info object is updated in place and passed to each listener, so each
			// listener sees the total so far, e.g. 4096 after two 2048-byte writes.
			info.setRead(transferred);
			for (SessionListener listener : GGApplication.getInstance().sessionListeners) {
				listener.onProgress(info);
			}
		}

	}
}
