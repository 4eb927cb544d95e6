package de.dalvorio.mQuest.base;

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

    public static void adaptAppLanguage(IMQuestPropertiesDAO dao, String language) {
        throw new UnsupportedOperationException("[C]");
    }
}
