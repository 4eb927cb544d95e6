/*
 * Declares the data access objects that business logic reads and writes through. Core answers each
 * accessor by asking the factory again, so nothing is cached here.
 */
package de.dalvorio.mQuest.base.businesslogic.di;

import de.dalvorio.mQuest.base.dao.IEventDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultDAO;
import de.dalvorio.mQuest.base.dao.ISurveyStateDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;

public interface DaoProvider {

    IMQuestPropertiesDAO propertyDao();

    IQuestionnaireDAO questionnaireDao();

    IResultDAO resultDao();

    ITaskDAO taskDao();

    ISurveyStateDAO surveyStateDao();

    /**
     * Spelled eventDAO, unlike the other accessors, and implementations must use this exact name.
     */
    IEventDAO eventDAO();
}
