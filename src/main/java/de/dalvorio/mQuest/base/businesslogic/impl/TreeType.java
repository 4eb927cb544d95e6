package de.dalvorio.mQuest.base.businesslogic.impl;

/**
 * QUESTIONING: the tree of elements a result offers; RESULT: the tree of elements answered.
 */
public enum TreeType {
    QUESTIONING, RESULT
}
