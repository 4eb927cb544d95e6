package de.dalvorio.mQuest.base.businesslogic.di;

import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyModelProvider;

/**
 * Gives the business objects, the DAOs and the model of one questioning library instance.
 */
public interface DependencyInjection {

    BusinessLogicProvider bl();

    DaoProvider dao();

    ISurveyModelProvider model();
}
