package com.cydelin.android.gg.service;

import com.cydelin.android.io.http.ClientCallback;

/**
 * One static slot for the screen that lists the shop's followers: the screen that opens last
 * registers here to be told when its followers change.
 */
public class ServiceHub {

    public static ClientCallback listener;
}
