/*
 * Wraps an AlertDialog that uses the custom dialog_layout. The constructor creates and at once
 * shows a dialog that can't be cancelled, then swaps in the layout and caches its title, message,
 * image, input, progress bar, two buttons and divider lines. The setters reveal each part on
 * demand, so the dialog shows only what callers set up after construction. The button setters keep
 * the dividers in step, and closing happens only through a listener or dismiss() unless
 * setCancleListener turns cancelling on.
 */
package com.cydelin.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelin.android.ge.R;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.UrlImageManeger;

public class XAlertDialog {

	private AlertDialog dialog;

	private TextView titleView;
	private TextView messageView;
	private ImageView imageView;
	private EditText etInput;
	private TextView tvOK, tvCancel;
	private ProgressBar progressBar;
	private View view_line, view_line_vertical;

	public XAlertDialog(Context context) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// show() runs before setContentView because AlertDialog installs its own content when
		// first shown, which would overwrite a layout set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_layout);

		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		imageView = (ImageView) window.findViewById(R.id.headerImg);
		tvOK = (TextView) window.findViewById(R.id.tv_ok);
		tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
		view_line = (View) window.findViewById(R.id.view_line);
		view_line_vertical = (View) window.findViewById(R.id.line_vertical);
		etInput = (EditText) window.findViewById(R.id.edittext);
		progressBar = (ProgressBar) window.findViewById(R.id.progressbar);
	}

	public void setTitle(int titleId) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(titleId);
	}

	public void setTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	public void setMessage(int messageId) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(messageId);
	}

	public void setMessage(String message) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
	}

	public void setImage(int resource) {
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(resource);
	}

	public void setImage(String url) {
		imageView.setVisibility(View.VISIBLE);
		// Decodes the image from a local path through ImageUtil, on the calling thread.
		imageView.setImageBitmap(ImageUtil.getBitmapByPath(url));
	}

	public void setImage(String url, int resource) {
		imageView.setVisibility(View.VISIBLE);
		// An empty url shows the resource directly; otherwise both are handed to
		// UrlImageManeger.loadImg.
		if (StrUtil.isEmpty(url)) {
			imageView.setImageResource(resource);
		} else {
			UrlImageManeger.loadImg(imageView, url, resource);
		}
	}

	public void setEditText(String hint) {
		etInput.setVisibility(View.VISIBLE);
		etInput.setHint(hint);
	}

	public EditText getEditText() {
		return etInput;
	}

	public String getEditTextValue() {
		return etInput.getText().toString();
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * The horizontal line appears with any button, and the vertical one only once both buttons are
	 * visible. Example: positive alone shows only the horizontal line, and adding negative
	 * afterwards shows the vertical one too, in either order.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		view_line.setVisibility(View.VISIBLE);
		if (tvCancel.getVisibility() == View.VISIBLE) {
			view_line_vertical.setVisibility(View.VISIBLE);
		}
		tvOK.setVisibility(View.VISIBLE);
		tvOK.setText(text);
		tvOK.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		view_line.setVisibility(View.VISIBLE);
		if (tvOK.getVisibility() == View.VISIBLE) {
			view_line_vertical.setVisibility(View.VISIBLE);
		}
		tvCancel.setVisibility(View.VISIBLE);
		tvCancel.setText(text);
		tvCancel.setOnClickListener(listener);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public Window getWindow() {
		return dialog.getWindow();
	}

	/**
	 * Enables cancelling with the back key only, since touches outside stay disabled by the
	 * constructor.
	 */
	public void setCancleListener(DialogInterface.OnCancelListener listener) {
		dialog.setCancelable(true);
		dialog.setOnCancelListener(listener);
	}
	
	/**
	 * The value goes straight to setTextColor, which takes a packed ARGB color rather than a
	 * resource id.
	 */
	public void setPositiveButtonTextColor(int colorId) {
		tvOK.setTextColor(colorId);
	}
	
	public void setNegativeButtonTextColor(int color){
		tvCancel.setTextColor(color);
	}

}
