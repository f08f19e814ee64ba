/*
 * Wraps MessageCenter to send and delete regularization notices.
 */
package kd.hr.hdm.business.reg;

import kd.bos.message.MessageCenter;

/**
 * 转正消息服务
 */
public class RegMessageServiceHelper {

    /**
     * 删除消息，id为0时没有消息
     */
    public static void deleteMessage(Long messageId) {
        // The id is unboxed here, so it must not be null.
        if (messageId != 0L) {
            MessageCenter.delete(messageId);
        }
    }

    /**
     * 发送消息给用户
     *
     * @return 新消息的id
     */
    public static long sendMessageNotice(String contentUrl, Long receiverUserId, String templateNumber, Long erManFileId,
            String tag) {
        // Arguments are passed to send in a different order from this method's parameters.
        return MessageCenter.send(receiverUserId, templateNumber, contentUrl, tag, erManFileId);
    }
}
