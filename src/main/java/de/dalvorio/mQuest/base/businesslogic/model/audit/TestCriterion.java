package de.dalvorio.mQuest.base.businesslogic.model.audit;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * An audit criterion. State: 0 not checked, 1 not answered, 2 met, 4 deviation recorded.
 */
public class TestCriterion {

    public String criterionId;
    public String topicId;
    public boolean isCritical;
    public int state;
    public Collection<String> availableBaseData;
    public Set<String> affectedBaseData = new HashSet<String>();

    /**
     * A criterion in state 0, offering the base data listed in the chapter property
     * audit_criterion_basedata (ids, comma-separated); critical when asked for or when the chapter
     * property audit_criterion_critical is true.
     */
    public static TestCriterion build(String criterionId, String topicId, Chapter chapter, boolean critical) {
        TestCriterion criterion = new TestCriterion();
        criterion.criterionId = criterionId;
        criterion.topicId = topicId;
        criterion.isCritical = critical || ElementPropertiesReader.getBoolValue(chapter, "audit_criterion_critical", false);
        criterion.availableBaseData = SurveyModel.Audit.ids(ElementPropertiesReader.getStringValue(chapter, "audit_criterion_basedata", null));
        return criterion;
    }
}
