/*
 * Base for events the client reports, carrying the operation, the device id and a timestamp read
 * from the system clock when the event object is constructed.
 */
package de.dalvorio.mQuest.base.businesslogic.model.events;

/**
 * An event the client reports about its data.
 */
public abstract class ClientEvent {

    public enum Operation {
        CREATE, UPDATE, DELETE
    }

    private final Operation operation;
    private final String deviceId;
    private final long timestamp = System.currentTimeMillis();

    protected ClientEvent(Operation operation, String deviceId) {
        this.operation = operation;
        this.deviceId = deviceId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
