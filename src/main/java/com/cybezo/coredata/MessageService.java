/*
 * Stores pushed messages in one CoreData table and reads them back newest modified first. Queries
 * and deletes are scoped by the type column: MessageType.all or null means every message, and
 * process_collection and process_collection_notice are always handled together as one category.
 * replaceByType wipes the category's rows and then saves the new batch, so a refresh replaces
 * rather than merges. One instance is created lazily behind a synchronized getInstance.
 */
package com.cybezo.coredata;

import android.content.Context;

import com.zenverel.core.CoreData;
import com.zenverel.core.ResultSet;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据库存储
 */
public class MessageService {


    private static MessageService instance;

    /**
     * Synchronized so concurrent first calls create just one instance; later calls return that
     * instance whatever context they pass.
     */
    public static synchronized MessageService getInstance(Context context) {
        if (instance == null) {
            instance = new MessageService(context);
        }
        return instance;
    }

    /**
     * 通过id获取某条消息
     *
     * @param id
     * @return
     */
    public Message getMessage(long id) {
        return CoreData.getInstance().dao(Message.class).queryByKey(id);
    }

    /**
     * 获取全部个人消息列表
     *
     * @return
     */
    public List<Message> getAllMessages() {
        return CoreData.getInstance().dao(Message.class).query().orderByDesc("modified_at").result();
    }

    /**
     * get message by type，当消息类型是处理通知时，需要同时包含的两种推送数据
     *
     * @param type
     * @return
     */
    public List<Message> getMessagesByType(MessageType type) {
        // Example: asking for process_collection_notice returns messages of both process types,
        // while any other single type queries only its own name. Null falls back to all messages.
        if (type == null || type == MessageType.all) {
            return getAllMessages();
        } else if (type.equals(MessageType.process_collection) || type.equals(MessageType.process_collection_notice)) {
            return queryByTypes(MessageType.process_collection.name(), MessageType.process_collection_notice.name());
        } else {
            return queryByTypes(type.name());
        }
    }

    /**
     * 指定类别，查询对应的推送类型消息集合
     *
     * @param types
     * @return
     */
    public List<Message> queryByTypes(String... types) {
        // Starts as an empty list, so a null types array yields an empty list rather than null.
        // One type uses an equality filter and several use an IN filter; both order newest
        // modified first.
        List<Message> result = new ArrayList<>();
        if (types != null) {
            ResultSet<Message> resultSet = CoreData.getInstance().dao(Message.class).query();
            if (types.length == 1) {
                result = resultSet.where("type").eq(types[0]).orderByDesc("modified_at").result();
            } else {
                result = resultSet.where("type").in(types).orderByDesc("modified_at").result();
            }
        }
        return result;
    }

    /**
     * 清空对应消息并替换最新结果
     *
     * @param messages
     * @param type
     */
    public void replaceByType(List<Message> messages, MessageType type) {
        try {
            // The delete scope mirrors getMessagesByType, so the saved batch replaces exactly the
            // set that query would return.
            if (type == null || MessageType.all.equals(type)) {
                deleteAllMessages();
            } else if (MessageType.process_collection.equals(type) || MessageType.process_collection_notice.equals(type)) {
                deleteMessagesByType(MessageType.process_collection.name(), MessageType.process_collection_notice.name());
            } else {
                deleteMessagesByType(type.name());
            }
            // Saving runs after the delete inside the same try; if the save throws, the exception
            // is printed and the category stays emptied.
            saveMessages(messages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储消息
     *
     * @param message 存储消息的对象
     * @return 是否存储成功
     */
    public boolean saveMessage(Message message) {
        return CoreData.getInstance().dao(Message.class).replace(message);
    }

    /**
     * 存储消息列表
     *
     * @param messages 存储消息对象列表
     * @return 是否存储成功
     */
    public boolean saveMessages(List<Message> messages) {
        return CoreData.getInstance().dao(Message.class).replace(messages);
    }


    /**
     * 删除一批消息
     *
     * @param ids
     * @return
     */
    public boolean deleteMessages(Long... ids) {
        return CoreData.getInstance().dao(Message.class).deleteByKeys(ids);
    }

    /**
     * Save failures are printed and swallowed.
     */
    public void saveMessageQuietly(Message message) {
        try {
            saveMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * delete all messages
     */
    public boolean deleteAllMessages() {
        return CoreData.getInstance().dao(Message.class).deleteAll();
    }

    /**
     * delete one message
     */
    public boolean deleteMessage(long id) {
        // Reports true whenever deleteMessages does not throw; its returned boolean is not
        // consulted.
        try {
            deleteMessages(id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 清除某一类消息数据
     *
     * @param type
     */
    public boolean deleteMessagesByType(String... type) {
        // A null or empty type list deletes nothing and returns false. One type deletes by
        // equality, several by IN.
        if (type != null && type.length > 0) {
            if (type.length == 1) {
                return CoreData.getInstance().dao(Message.class).delete().where("type").eq(type[0]).execute();
            } else {
                return CoreData.getInstance().dao(Message.class).delete().where("type").in(type).execute();
            }
        }
        return false;
    }


    protected MessageService(Context context) {

    }

}
