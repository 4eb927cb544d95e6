/*
 * Holds only the nested Deviation type, a record of public mutable fields with no checks. Its
 * index is boxed and so starts as null, while deviationId starts at 0.
 */
package de.dalvorio.mQuest.base.businesslogic.model.audit;

public class AuditContext {

    /**
     * A deviation recorded in an audit.
     */
    public static class Deviation {
        public Integer index;
        public int deviationId;
        public String topicName;
        public String criterionName;
        public String affectedBaseData;
        public String actionDescription;
        public String description;
        public String implementationDueDate;
        public String responsible;
    }
}
