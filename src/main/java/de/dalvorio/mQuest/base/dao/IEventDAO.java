package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.base.businesslogic.model.events.ClientEvent;

public interface IEventDAO {

    /**
     * Records the event for the next upload.
     */
    void fireEvent(ClientEvent event);
}
