package de.dalvorio.mQuest.base.businesslogic.model.audit;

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

    public static TestCriterion build(String criterionId, String topicId, Chapter chapter, boolean critical) {
        throw new UnsupportedOperationException("[I]");
    }
}
