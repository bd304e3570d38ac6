/*
 * Carries an EventBus payload of any type with an integer message type, both fixed at
 * construction.
 */
package com.bramelia.co.mjb;

public class MessageEvent<T> {
    private T data;
    private int what; // 消息类型

    public MessageEvent(T data, int what) {
        this.data = data;
        this.what = what;
    }

    public T getData() {
        return data;
    }

    public int getWhat() {
        return what;
    }

}
