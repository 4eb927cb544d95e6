/*
 * A survey element that is a question; it declares no members of its own.
 */
package de.dalvorio.mQuest.base.ui.model;

public interface IQuestion extends ISurveyElement {
}
