/*
 * Creates a single AudioMeter in a private static field when this class is initialized.
 */
package com.cydelin.android.inspectshop.service;

class InstanceHolder {

    private static final AudioMeter INSTANCE = new AudioMeter();

    private InstanceHolder() {
    }
}
