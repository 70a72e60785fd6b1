/*
 * Keeps one process-wide list of push listeners and hands each incoming push kind to the most
 * recently added listener only. Listeners stay in registration order, so removing the last one
 * makes the previous one receive events again. PushInitializer's custom-message callback calls the
 * notify methods; the ArrayList has no locking of its own.
 */
package com.dravetix.location.util;

import com.dravetix.location.bean.JPushBean;
import com.dravetix.location.bean.ReplyAskForFriendLocationMsg;
import com.dravetix.location.bean.RequestAskForFriendLocationMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知分发
 */
public final class JPushDispatcher {
    /**
     * Order matters: the last element is the sole receiver of every notify call.
     */
    private final List<JPushListener> listeners = new ArrayList<>();

    private static volatile JPushDispatcher instance;

    /**
     * The method is synchronized and also double-checks; the holder class creates the object on
     * first access, so every call returns that one instance.
     */
    public synchronized static JPushDispatcher getInstance() {
        JPushDispatcher localRef = instance;
        if (localRef == null) {
            synchronized (JPushDispatcher.class) {
                localRef = instance;
                if (localRef == null) {
                    instance = localRef = InstanceHolder.INSTANCE;
                }
            }
        }
        return localRef;
    }

    /**
     * 静态内部类持有单例
     */
    private static class InstanceHolder {
        static JPushDispatcher INSTANCE = new JPushDispatcher();
    }

    public void addListener(JPushListener jPushListener) {
        // Duplicates are allowed, so a listener added twice needs two removals before it stops
        // receiving.
        JPushDispatcher.getInstance().listeners.add(jPushListener);
    }

    public void removeListener(JPushListener jPushListener) {
        // Removes the first equal entry and does nothing when the listener is not registered.
        JPushDispatcher.getInstance().listeners.remove(jPushListener);
    }

    /**
     * 消息回调
     */
    public interface JPushListener {
        void onPush(JPushBean jPushBean);

        void onNotification(JPushBean jPushBean);

        void onRequestLocation(RequestAskForFriendLocationMsg msg);

        void onReplyLocation(ReplyAskForFriendLocationMsg msg);
    }

    /**
     * 私有构造，单例使用
     */
    private JPushDispatcher() {
    }

    public void notifyNotification(JPushBean jPushBean) {
        if (listeners.size() > 0) {
            // Only the last listener is called; earlier ones receive nothing.
            listeners.get(listeners.size() - 1).onNotification(jPushBean);
        }
    }

    public void notifyPush(JPushBean jPushBean) {
        if (listeners.size() > 0) {
            listeners.get(listeners.size() - 1).onPush(jPushBean);
        }
    }

    public void notifyRequestLocation(RequestAskForFriendLocationMsg msg) {
        if (listeners.size() == 0) return;
        JPushListener topListener = listeners.get(listeners.size() - 1);
        // Unlike notifyNotification and notifyPush, a null top entry is skipped here.
        if (topListener != null) topListener.onRequestLocation(msg);
    }

    public void notifyReplyLocation(ReplyAskForFriendLocationMsg msg) {
        if (listeners.size() == 0) return;
        JPushListener topListener = listeners.get(listeners.size() - 1);
        if (topListener != null) topListener.onReplyLocation(msg);
    }
}
