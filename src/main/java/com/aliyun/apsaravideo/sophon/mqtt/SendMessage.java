/*
 * Pairs an outgoing message with the client id of its recipient.
 */
package com.aliyun.apsaravideo.sophon.mqtt;

/**
 * A message to send, and the client it goes to.
 */
public class SendMessage {
    public String clientID;
    public MqttMessageBean message;
}
