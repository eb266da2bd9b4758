/*
 * Singleton that creates DDMessage objects and saves them in the background. sendMessage returns
 * the message at once, before the save finishes; sendLikeMessage sends a message with no text and
 * event "L".
 */
package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.avobject.DDMessage;

public class MessageService {
    static private MessageService instance = null;

    private MessageService() {

    }

    static public synchronized MessageService getInstance() {
        if (instance == null)
            instance = new MessageService();
        return instance;
    }

    public DDMessage sendMessage(String text){
        DDMessage message = new DDMessage(text);
        message.saveInBackground();
        return message;
    }

    public void sendLikeMessage(){
        DDMessage message = new DDMessage();
        message.setEvent("L");
        message.saveInBackground();
    }
}
