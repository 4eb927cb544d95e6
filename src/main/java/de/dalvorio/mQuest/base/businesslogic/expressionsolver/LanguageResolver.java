/*
 * Answers LANGUAGE by reading the questionnaire's current language on each call, so a language
 * change during questioning shows in later evaluations.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

/**
 * LANGUAGE: the language the questionnaire is shown in, e.g. "en".
 */
public class LanguageResolver implements IVariableResolver {

    private final IBQuestionnaire qnnaire;

    public LanguageResolver(IBQuestionnaire qnnaire, IMQuestPropertiesDAO propertyDao) {
        this.qnnaire = qnnaire;
    }

    public Object solveVar(String var) {
        // The var argument is ignored.
        return qnnaire.getCurrentLanguage();
    }
}
