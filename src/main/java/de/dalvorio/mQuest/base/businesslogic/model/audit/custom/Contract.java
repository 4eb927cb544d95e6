package de.dalvorio.mQuest.base.businesslogic.model.audit.custom;

/**
 * The audit state of a contract.
 */
public class Contract {
    public String id;
    public String name;
    public int state;
    public int requirement_count;
}
