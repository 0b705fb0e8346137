// Stand-in for the Easemob chat SDK, which no registry serves: the error codes that a lost
// connection reports. The in-memory chat service never disconnects, so none is ever sent.
package com.easemob;

public class EMError {
    public static final int CONNECTION_CONFLICT = -1014;
    public static final int USER_REMOVED = -1023;
}
