// Stand-in for the host platform's message center: it keeps each message sent, as an object of
// entity "msg_message" in the data store, until it is deleted.
package kd.bos.message;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class MessageCenter {

    public static final String ENTITY = "msg_message";

    /**
     * @return the new message's id
     */
    public static long send(Long receiver, String templateNumber, String url, String tag, Long erManFileId) {
        DynamicObject message = new DynamicObject(ENTITY);
        message.set("receiver", receiver);
        message.set("template", templateNumber);
        message.set("url", url);
        message.set("tag", tag);
        message.set("ermanfile", erManFileId);
        DataStore.save(message);
        return message.getLong("id");
    }

    public static void delete(long id) {
        DataStore.delete(ENTITY, Collections.singleton(id));
    }
}
