/*
 * Groups the iterations of one dynamic chapter under its chapter id and variable name, keyed by
 * iteration id for lookup, with a sorted copy for ordered traversal.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The iterations of one dynamic chapter in a result.
 */
public class DynamicChapterResults implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int chapterId;
    private final String dynChapterVarname;
    private final HashMap<Long, DynamicChapterIteration> iterations = new HashMap<Long, DynamicChapterIteration>();

    public DynamicChapterResults(int chapterId, String dynChapterVarname) {
        this.chapterId = chapterId;
        this.dynChapterVarname = dynChapterVarname;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getDynChapterVarname() {
        return dynChapterVarname;
    }

    /**
     * The iterations by iteration id.
     */
    public HashMap<Long, DynamicChapterIteration> getDynamicChapterIterations() {
        // Returns the internal map; putting or removing entries changes this object.
        return iterations;
    }

    /**
     * The iterations ordered by their index.
     */
    public SortedSet<DynamicChapterIteration> getSortedDynamicChapterIterations() {
        // Builds a new TreeSet on each call, so changes to the set do not touch the map;
        // iterations that compare as equal appear in it only once.
        return new TreeSet<DynamicChapterIteration>(iterations.values());
    }
}
