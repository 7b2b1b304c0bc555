/*
 * Payload sent over the message channel, tagged with the sender's client id.
 */
package com.aliyun.apsaravideo.sophon.mqtt;

/**
 * A message between the monitor and the exam: its type, its text and the client that sent it.
 */
public class MqttMessageBean {
    public String type;
    public String content;
    public String from;
}
