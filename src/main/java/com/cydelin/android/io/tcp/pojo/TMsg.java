package com.cydelin.android.io.tcp.pojo;

/**
 * The decoded content of a server message: its type code t and its payload o (a text, or the
 * JSON object of the type).
 */
public class TMsg {
    public String t;
    public Object o;
}
