/*
 * Declares one accessor for each of twenty-six business objects of the questioning library, each
 * returning a concrete class from the impl package. Core implements it by building each object on
 * the first call and returning the same instance afterwards. All code that reaches business
 * objects through one Core therefore shares them, and any state an object holds is seen by every
 * caller.
 */
package de.dalvorio.mQuest.base.businesslogic.di;

import de.dalvorio.mQuest.base.businesslogic.impl.AclBL;
import de.dalvorio.mQuest.base.businesslogic.impl.AdoptDataSetsBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ChapterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ChapterStateBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ChoiceFilterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CommandBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CompositeBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ConditionBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CounterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.DynamicChapterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import de.dalvorio.mQuest.base.businesslogic.impl.GlobalVarBL;
import de.dalvorio.mQuest.base.businesslogic.impl.PrepareElementBL;
import de.dalvorio.mQuest.base.businesslogic.impl.QningStateBL;
import de.dalvorio.mQuest.base.businesslogic.impl.QuickTestBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseValueBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SequenceBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SurveyEndBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SurveyFormBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SurveySequenceGeneratorBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SurveyStartBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TaskBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ValidationBL;

/**
 * Adding a method here needs a matching field and lazy accessor in Core, because Core implements
 * this interface directly.
 */
public interface BusinessLogicProvider {

    AclBL aclBL();

    AdoptDataSetsBL adoptDataSetsBL();

    ChapterBL chapterBL();

    ChapterStateBL chapterStateBL();

    ChoiceFilterBL choiceFilterBL();

    /**
     * In Core, commandBL and treeBL are the only two whose objects are built without a reference
     * back to the provider.
     */
    CommandBL commandBL();

    CompanionSurveyBL companionSurveyBL();

    CompositeBL compositeBL();

    ConditionBL conditionBL();

    CounterBL counterBL();

    DynamicChapterBL dynamicChapterBL();

    ExpressionBL expressionBL();

    GlobalVarBL globalVarBL();

    PrepareElementBL prepareElementBL();

    QningStateBL qningStateBL();

    QuickTestBL quickTestBL();

    ResponseBL responseBL();

    ResponseValueBL responseValueBL();

    SequenceBL sequenceBL();

    SurveyEndBL surveyEndBL();

    SurveyFormBL surveyFormBL();

    SurveySequenceGeneratorBL surveySequenceGeneratorBL();

    SurveyStartBL surveyStartBL();

    TaskBL taskBL();

    TreeBL treeBL();

    ValidationBL validationBL();
}
