package de.dalvorio.mQuest.base.businesslogic.model.audit;

import java.util.List;

/**
 * The content of a questionnaire's base-data attachment.
 */
public class BasedataContainer {

    private List<Basedata> basedata;

    public List<Basedata> getBasedata() {
        return basedata;
    }
}
