/*
 * Builds and checks a text packet format. getData joins map entries as key:value pairs split by
 * commas, writing commas in values as 0XFF and colons as 0X00, and getParameter reverses this. A
 * request carries userKey, dataLen, data and userDes, where userDes comes from getUserDes on
 * userKey plus dataLen. checkParameter recomputes that value from the received key and length to
 * accept or reject a packet.
 */
package com.cydelin.android.io.http;

import com.loopj.android.http.RequestParams;
import com.cydelin.android.io.EncodeUtils;
import com.cydelin.android.io.StringUtils;
import com.cydelin.android.io.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述: HTTP请求参数工具类
 */
public class ParameterUtils {

    private final static String MESSAGE_ELAG = "0X00";
    private final static String MESSAGE_FLAG = "0XFF";
    private final static String MESSAGE_LINK = ":";
    private final static String MESSAGE_SPEC = ",";

    private ParameterUtils() {

    }

    /**
     * 客户端验证请求参数和返回参数是否正确
     * 
     * @param parameter
     * @return
     */
    public static int checkParameter(ClientParameter parameter) {
        // Checks run in order: a null parameter gives NULERROR; a null dataLen or one unequal to
        // ValidateUtils.length(data) gives LENERROR; a userDes that is null or differs from the
        // recomputed one gives DESERROR; otherwise SUCCESS.
        int intCheck = 0;
        if (parameter != null) {
            // 获得数据包长度
            Integer dataLen = parameter.getDataLen();
            // 判断包体是否为空
            if (dataLen != null) {
                // 获得数据包的数据，这里已经需要加密的了
                String data = parameter.getData();
                // 判断包体长度是否一致
                int len = ValidateUtils.length(data);
                // The Integer dataLen is unboxed here; it is known not to be null at this point.
                if (dataLen == len) {

                    // 获得用户秘钥
                    String userKey = parameter.getUserKey();
                    // 获得用户华登陆密码
                    String userDes = parameter.getUserDes();

                    // 生成加密字符
                    String encrypt = getUserDes(userKey, dataLen);
                    // 判断
                    if (userDes != null && userDes.equals(encrypt)) {
                        // 解密正确
                        intCheck = ClientConst.SUCCESS;
                    } else {
                        intCheck = ClientConst.DESERROR;
                    }
                } else {
                    // 包体长度错误
                    intCheck = ClientConst.LENERROR;
                }
            } else {
                // 包体长度错误
                intCheck = ClientConst.LENERROR;
            }
        } else {
            // 包参数为空
            intCheck = ClientConst.NULERROR;
        }
        return intCheck;
    }

    /**
     * 将socket响应包括转换map集合
     * 
     * @param data
     *            reponse字符串
     * @return map
     */
    public static Map<String, String> getParameter(String data) {
        Map<String, String> map = new HashMap<String, String>();
        if (StringUtils.isNotBlank(data)) {
            // Example: "a:1,b:x0X00y" splits into "a:1" and "b:x0X00y", giving {a=1, b=x:y}.
            String[] strings = StringUtils.split(data, MESSAGE_SPEC);
            if (strings != null && strings.length > 0) {
                for (int i = 0; i < strings.length; i++) {
                    String[] keyValue = StringUtils.split(strings[i], MESSAGE_LINK);
                    int len = keyValue.length;
                    if (keyValue != null && len > 0) {
                        // Two parts store key and value, one part stores an empty value, and any
                        // other count is dropped.
                        if (len == 2) {
                            // 还原值
                            String valueString = StringUtils.replace(
                                    StringUtils.replace(StringUtils.trimToEmpty(keyValue[1]), MESSAGE_FLAG,
                                            MESSAGE_SPEC), MESSAGE_ELAG, MESSAGE_LINK);
                            // A repeated key overwrites the earlier value.
                            map.put(StringUtils.trimToEmpty(keyValue[0]), valueString);
                        } else if (len == 1) {
                            // 还原值
                            map.put(StringUtils.trimToEmpty(keyValue[0]), "");
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * 根据map集合和UserKey封装请求参数
     * 
     * @param map
     * @param userKey
     * @return
     */
    public static String getMessage(Map<String, Object> map, String userKey) {
        // Returns null if the map is empty, the key is blank or the data is blank; otherwise a
        // userDes=…&userKey=…&dataLen=…&data=… string, with data appended as is.
        String result = null;
        if (map != null && !map.isEmpty() && StringUtils.isNotBlank(userKey)) {
            String data = getData(map);
            if (StringUtils.isNotBlank(data)) {
                int dataLen = ValidateUtils.length(data);
                String userDes = getUserDes(userKey, dataLen);

                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("userDes=").append(userDes).append("&");
                stringBuffer.append("userKey=").append(userKey).append("&");
                stringBuffer.append("dataLen=").append(Integer.toString(dataLen)).append("&");
                stringBuffer.append("data=").append(data);

                result = stringBuffer.toString();
            }
        }
        return result;
    }

    /**
     * 根据map集合和UserKey封装请求参数
     * 
     * @param map
     * @param userKey
     * @return HTTP请求参数
     */
    public static RequestParams getRequestParams(Map<String, Object> map, String userKey) {
        // Unlike getMessage, this always returns params; with an empty map or blank key, dataLen
        // stays 0 and data null.
        RequestParams params = new RequestParams();
        int dataLen = 0;
        String data = null;
        // 1.获得包体数据
        if (map != null && !map.isEmpty() && StringUtils.isNotBlank(userKey)) {
            data = getData(map);
            if (StringUtils.isNotBlank(data)) {
                // 计算包体长度
                dataLen = ValidateUtils.length(data);
            }
        }
        // 2.获得加密数据
        String userDes = getUserDes(userKey, dataLen);

        // 3.封装对象
        params.add("userDes", userDes);
        params.add("userKey", userKey);
        params.add("dataLen", String.valueOf(dataLen));
        params.add("data", data);
        return params;
    }

    /**
     * 根据map集合和UserKey封装请求参数
     * 
     * @param map
     * @param userKey
     * @return 请求参数
     */
    public static Map<String, String> getRequestMap(Map<String, Object> map, String userKey) {
        // The same steps as getRequestParams, collected into a plain map.
        Map<String, String> params = new HashMap<String, String>();
        int dataLen = 0;
        String data = null;
        // 1.获得包体数据
        if (map != null && !map.isEmpty() && StringUtils.isNotBlank(userKey)) {
            data = getData(map);
            if (StringUtils.isNotBlank(data)) {
                // 计算包体长度
                dataLen = ValidateUtils.length(data);
            }
        }
        // 2.获得加密数据
        String userDes = getUserDes(userKey, dataLen);

        // 3.封装对象
        params.put("userDes", userDes);
        params.put("userKey", userKey);
        params.put("dataLen", String.valueOf(dataLen));
        params.put("data", data);
        return params;
    }

    /**
     * 根据map集合封装数据包体
     * 
     * @param map
     * @return
     */
    public static String getData(Map<String, Object> map) {
        String result = null;
        // A null or empty map returns null.
        if (map != null && !map.isEmpty()) {
            // data
            StringBuffer stringBuffer = new StringBuffer();
            // Pairs follow the map's iteration order, so a HashMap gives no fixed order. Keys are
            // not escaped, and a null value becomes the text "null".
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                // 替换值
                String value = StringUtils.replace(
                        StringUtils.replace(String.valueOf(entry.getValue()), MESSAGE_SPEC, MESSAGE_FLAG), MESSAGE_LINK,
                        MESSAGE_ELAG);
                // 通过key，value连接
                stringBuffer.append(key).append(MESSAGE_LINK);
                // 封装data
                stringBuffer.append(value).append(MESSAGE_SPEC);
            }

            String tempString = stringBuffer.toString();

            // Drops the trailing comma; for example {a="x,y"} gives "a:x0XFFy".
            result = StringUtils.substring(tempString, 0, tempString.length() - 1);
        }
        return result;
    }

    /**
     * 生成加密字符串
     * 
     * @param userKey
     * @param dataLen
     * @return
     */
    public static String getUserDes(String userKey, Integer dataLen) {
        String result = null;
        // Returns null when dataLen is null or the key is blank.
        if (dataLen != null && StringUtils.isNotBlank(userKey)) {
            // 2.1根据UserKey和DataLen生成userDes
            StringBuffer stringBuffer = new StringBuffer(userKey);
            // The length is appended in decimal; for example key "k" with length 12 becomes "k12"
            // before encoding.
            stringBuffer.append(Integer.toString(dataLen));

            result = EncodeUtils.getXorString(stringBuffer.toString(), "UTF-8");
        }
        return result;
    }
}
