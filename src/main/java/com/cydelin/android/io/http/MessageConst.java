/*
 * Status codes the IM server returns: 16000 means success, other 16xxx values are errors, and the
 * blacklist, forced logout and password-change codes are in 17xxx.
 */
package com.cydelin.android.io.http;

/**
 * @描述: IM返回的状态码
 */
public class MessageConst {

    public final static int CODE_ERROR_MSG_NULL = 16001; // 参数为空

    public final static int CODE_ERROR_MSGCODE = 16002; // 编码错误

    public final static int CODE_ERROR_MSGFLAG = 16003; // 数据包标识有误

    public final static int CODE_ERROR_MSGLENGHT = 16004; // 数据包长度有误

    public final static int CODE_ERROR_MSGAUTH = 16005; // 数据包验证有误

    public final static int CODE_ERROR_NOTACCOUNT = 16006; // 会话错误，该用户没有登录

	/**
	 * Same name as ClientConst.CODE_ERROR_NOTFRIEND but a different value (16011 versus 121405),
	 * so check which constant set a response uses.
	 */
	public final static int CODE_ERROR_NOTFRIEND = 16011; // 不是好友关系
	
	public final static int CODE_ERROR_BLACKLIST = 17001; // 拉入黑名单

	public final static int CODE_ERROR_NULL = 16998; // 服务端无返回Msg状态码

	public final static int CODE_ERROR_SYSTEM = 16999; // 服务端错误状态码
	
	public final static int CODE_FORCE_LOGOUT = 17000; // 其它设备登录,被踢下线
	
	public final static int CODE_PASSWORD_CHANGE = 17003; // 密码被改，请重新登录
	
	public final static int CODE_SUCCESS = 16000; //连接成功

}
