/*
 * Adds a Spinner of express company names to the XAlertDialog's layout, just before its edit text,
 * and maps the spinner's selected position back into the same list.
 */
package com.cydelin.android.gg.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.cydelin.android.smartshop.entity.ExpressInfo;
import com.cydelin.android.widget.XAlertDialog;

import java.util.ArrayList;

/**
 * The program's dialog with a choice of express company above the waybill number's field.
 */
public class ExpressDialog extends XAlertDialog {

    private final ArrayList<ExpressInfo> expressList;
    private final Spinner expressSpinner;

    public ExpressDialog(Context context, ArrayList<ExpressInfo> expressList) {
        super(context);
        this.expressList = expressList;
        // names[i] is the dictValue of entry i, so a spinner position is also an index into
        // expressList.
        String[] names = new String[expressList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = expressList.get(i).dictValue;
        }
        expressSpinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expressSpinner.setAdapter(adapter);
        ViewGroup parent = (ViewGroup) getEditText().getParent();
        // Inserting at the edit text's own index pushes the edit text down one slot, which puts
        // the spinner directly above it.
        parent.addView(expressSpinner, parent.indexOfChild(getEditText()));
        setEditText("请输入运单号");
    }

    /** The company chosen, or null when there is none to choose. */
    public ExpressInfo getExpress() {
        int position = expressSpinner.getSelectedItemPosition();
        // An empty list leaves the spinner with no selection, which getSelectedItemPosition
        // reports as a negative number, so the range check catches it.
        return position < 0 || position >= expressList.size() ? null : expressList.get(position);
    }
}
