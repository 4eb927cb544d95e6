package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

public class SurveyLanguage {

    /**
     * A language with an optional country, e.g. "de-rAT".
     */
    public static class Locale {

        public final String language;
        public final String country;

        public Locale(String language, String country) {
            this.language = language;
            this.country = country;
        }
    }

    /**
     * Makes the language (e.g. "de" or "de-rAT") the default locale, whose language the app's
     * texts follow; null keeps the current one.
     */
    public static void adaptAppLanguage(IMQuestPropertiesDAO dao, String language) {
        if (language == null) return;
        Locale locale = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().parseLanguage(language);
        java.util.Locale.setDefault(new java.util.Locale(locale.language, locale.country == null ? "" : locale.country));
    }
}
