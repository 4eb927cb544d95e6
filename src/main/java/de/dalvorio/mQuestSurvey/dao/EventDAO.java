/*
 * Stores each client event as a new row of the event table. The timestamp goes in its own time
 * column, and the whole event is serialized by Gson.
 */
package de.dalvorio.mQuestSurvey.dao;

import com.google.gson.Gson;

import de.dalvorio.mQuest.base.businesslogic.model.events.ClientEvent;
import de.dalvorio.mQuest.base.dao.IEventDAO;

/**
 * Keeps the events, as JSON, in the event table.
 */
public class EventDAO implements IEventDAO {

    private final AppDatabase db;

    public EventDAO(AppDatabase db) {
        this.db = db;
    }

    public void fireEvent(ClientEvent event) {
        db.getWritableDatabase().insert("event", null,
                AppDatabase.values("time", event.getTimestamp(), "json", new Gson().toJson(event)));
    }
}
