/*
 * Holds running questioning states in a map keyed by state id, plus a counter that hands out ids.
 * Every method synchronizes on the instance, so the map and the counter stay consistent across
 * threads. States are stored under their own getId(), which this class does not tie to
 * nextStateId.
 */
package de.dalvorio.mQuestSurvey.dao;

import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.dao.ISurveyStateDAO;

import java.util.HashMap;
import java.util.Map;

/**
 * The running questioning states, in memory: they live as long as the app's process.
 */
public class SurveyStateDAO implements ISurveyStateDAO {

    private final Map<Long, IQuestioningState> states = new HashMap<Long, IQuestioningState>();
    private long lastStateId;

    public synchronized long nextStateId() {
        // The id is incremented first, so the first id handed out is 1.
        return ++lastStateId;
    }

    public synchronized void storeQningState(IQuestioningState state) {
        states.put(state.getId(), state);
    }

    public synchronized IQuestioningState getQningState(long stateId) {
        return states.get(stateId);
    }

    public synchronized void deleteQningState(long stateId) {
        states.remove(stateId);
    }
}
