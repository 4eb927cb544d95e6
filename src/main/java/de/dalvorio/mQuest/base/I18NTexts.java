/*
 * Looks up an app text by key through the factory singleton's properties DAO on every call.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 * The app's texts by key.
 */
public class I18NTexts {

    public static String getI18NText(String key) {
        return AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getI18NText(key);
    }
}
