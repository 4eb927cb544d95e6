/*
 * Serves as a value key for a stored response: two identifiers are equal when both context and
 * question id match, and the hash code is consistent with that.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

/**
 * Identifies a stored response by its context (-1 main context, otherwise the iteration id) and
 * its question.
 */
public class ResponseIdentifier {

    private final long responseContextId;
    private final int responseQuestionId;

    public ResponseIdentifier(long responseContextId, int responseQuestionId) {
        this.responseContextId = responseContextId;
        this.responseQuestionId = responseQuestionId;
    }

    public long getResponseContextId() {
        return responseContextId;
    }

    public int getResponseQuestionId() {
        return responseQuestionId;
    }

    @Override
    public boolean equals(Object o) {
        // Also false for null, since instanceof fails on it.
        if (!(o instanceof ResponseIdentifier)) return false;
        ResponseIdentifier other = (ResponseIdentifier) o;
        return responseContextId == other.responseContextId && responseQuestionId == other.responseQuestionId;
    }

    @Override
    public int hashCode() {
        // For example, context -1 gives Long.hashCode 0 because its high and low halves cancel, so
        // (-1, 12) hashes to 12.
        return Long.hashCode(responseContextId) * 31 + responseQuestionId;
    }
}
