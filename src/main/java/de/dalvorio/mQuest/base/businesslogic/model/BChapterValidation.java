/*
 * Keeps the chapter validation rounds of a result on a stack, so a round started inside another is
 * finished first and the outer round then becomes active again. addChapterValidationEntry pushes a
 * round. getActiveValidation peeks at the newest round and returns null when none is left.
 * removeCurrentChapterValidation pops the newest round and does nothing on an empty stack.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import java.io.Serializable;
import java.util.Stack;

/**
 * The chapter validation rounds of a result; the latest round is the active one.
 */
public class BChapterValidation implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class ActiveValidation implements Serializable {

        private static final long serialVersionUID = 1L;

        private final int nextIdAfterValidation;
        private final int currentValidatedChpId;
        /**
         * Starts at -1, so a new round begins from the first overview until a chapter is set.
         */
        private int curReworkedChapter = -1;

        ActiveValidation(int nextIdAfterValidation, int currentValidatedChpId) {
            this.nextIdAfterValidation = nextIdAfterValidation;
            this.currentValidatedChpId = currentValidatedChpId;
        }

        public int getNextIdAfterValidation() {
            return nextIdAfterValidation;
        }

        public int getCurrentValidatedChpId() {
            return currentValidatedChpId;
        }

        /**
         * The chapter being reworked; -1 restarts the validation from the first overview.
         */
        public int getCurReworkedChapter() {
            return curReworkedChapter;
        }

        public void setCurReworkedChapter(int chapterId) {
            this.curReworkedChapter = chapterId;
        }
    }

    private final Stack<ActiveValidation> validations = new Stack<ActiveValidation>();

    public void addChapterValidationEntry(int nextIdAfterValidation, int validatedChapterId) {
        validations.push(new ActiveValidation(nextIdAfterValidation, validatedChapterId));
    }

    public boolean hasActiveValidations() {
        return !validations.isEmpty();
    }

    public ActiveValidation getActiveValidation() {
        return validations.isEmpty() ? null : validations.peek();
    }

    public void removeCurrentChapterValidation() {
        // The guard lets an extra call with no rounds left pass quietly instead of throwing
        // EmptyStackException.
        if (!validations.isEmpty()) validations.pop();
    }
}
