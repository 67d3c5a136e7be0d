/*
 * Common parent that carries an EventType. Subclasses pass the type up through the constructor.
 * The no-argument constructor leaves the type null, so an event built that way needs setEventType
 * before it is posted.
 */
package com.brirator.core.common.event;

import com.brirator.core.common.status.EventType;

/**
 * Base of the SDK events that subscribers switch on by type, so every posted event needs a
 * non-null type.
 */
public class BaseEvent {

    private EventType eventType;

    public BaseEvent() {
    }

    public BaseEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
