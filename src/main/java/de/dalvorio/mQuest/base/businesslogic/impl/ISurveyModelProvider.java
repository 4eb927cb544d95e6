package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.model.Survey;

public interface ISurveyModelProvider {

    /**
     * The survey of the active questioning, or null when none is active.
     */
    Survey survey();
}
