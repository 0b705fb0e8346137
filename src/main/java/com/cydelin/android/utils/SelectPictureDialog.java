package com.cydelin.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks where a picture comes from: the camera (0) or the gallery (1). The screen that shows it
 * hears the choice as a DialogInterface.OnClickListener.
 */
public class SelectPictureDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"拍照", "从手机相册选择"}, (DialogInterface.OnClickListener) getActivity())
                .create();
    }
}
