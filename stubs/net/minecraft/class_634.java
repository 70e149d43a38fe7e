package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the client's connection to a server. It sends nothing: each chat message is
 * recorded and printed.
 */
public class class_634 {
    private final class_642 serverInfo;
    private final List<String> sentMessages = new ArrayList<>();

    /** serverInfo is null in singleplayer. */
    public class_634(class_642 serverInfo) {
        this.serverInfo = serverInfo;
    }

    public class_642 method_45734() {
        return serverInfo;
    }

    public void method_45729(String message) {
        sentMessages.add(message);
        System.out.println("[to server] " + message);
    }

    public List<String> sentMessages() {
        return sentMessages;
    }
}
