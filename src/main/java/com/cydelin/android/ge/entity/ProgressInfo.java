/*
 * Serializable holder for a transfer's byte counts, percentage and error, with plain getters and
 * setters and no checks tying the fields together.
 */
package com.cydelin.android.ge.entity;

import java.io.Serializable;

/**
 * Progress passed to session listeners. CountingOutputStream updates only read, so total and
 * progress hold whatever other callers set.
 */
public class ProgressInfo implements Serializable {
	private static final long serialVersionUID = -7176220474863745991L;
	private Exception e;
	private String errorMsg;
	/**
	 * read, total and progress start at zero, and each setter stores its value unchanged, so
	 * progress is never computed from read and total.
	 */
	private long read = 0;
	private long total = 0;
	private int progress = 0;

	public Exception getE() {
		return e;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public int getProgress() {
		return progress;
	}

	public long getRead() {
		return read;
	}

	public long getTotal() {
		return total;
	}

	public void setE(Exception e) {
		this.e = e;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setRead(long read) {
		this.read = read;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
