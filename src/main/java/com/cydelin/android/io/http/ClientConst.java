/*
 * Result codes for the client packet checks, mostly in the 121xxx range, plus a global user key.
 */
package com.cydelin.android.io.http;

public class ClientConst {

    /**
     * Public, static and not final, so any code may set it; it starts as null.
     */
    public static String USER_KEY;

    // 请求返回的状态码-请求成功
    public static final int SUCCESS = 121000;

    // 数据解析的时候解密错误
    public static final int DESERROR = 121001;

    // 数据包长度错误
    public static final int LENERROR = 121002;

    // 数据包校验错误
    public static final int CHECKERROR = 121003;

    // 数据包参数为空
    public static final int NULERROR = 121004;

    /**
     * The only code in the 122xxx range here.
     */
    public static final int APPROVED_ERROR = 122001;

    // 非与其接口错误
    public static final int CODE_ERROR_NOTFRIEND = 121405;

    // 拉黑错误
    public static final int CODE_ERROR_BLACKLIST = 121605;



}
