/*
 * Holds a server acknowledgement of a client message. It stores the id and serial of the message
 * it answers plus a result code, each with a getter and setter. toString lists all three with
 * Chinese labels, beginning with a comma separator.
 */
package com.cydelin.android.io.tcp.pojo;

public class ServerCustomReplay {
    private String messageId;// 应答ID(客户端消息的ID)
    private String messageSerial;// 应答流水号(客户端消息的流水号)
    private int code; // 异常码

    public int getCode() {
        return code;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageSerial() {
        return messageSerial;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageSerial(String messageSerial) {
        this.messageSerial = messageSerial;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("，应答ID(客户端消息的ID)：").append(messageId)
                .append("，应答流水号(客户端消息的流水号)：").append(messageSerial)
                .append("，结果(异常码)：").append(code);
        return sb.toString();
    }
}
