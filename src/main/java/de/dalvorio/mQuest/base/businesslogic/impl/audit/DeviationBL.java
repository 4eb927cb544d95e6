package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.ITreeElementCheck;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.audit.AuditContext.Deviation;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Builds the deviation list of the audit from the result tree.
 */
public class DeviationBL {

   private final DependencyInjection di;

   public DeviationBL(DependencyInjection di) {
      this.di = di;
   }

   /**
    * Collects the deviations recorded in the result tree. Each dynamic iteration inside a criterion chapter of a topic
    * chapter yields one {@link Deviation}, filled from the questions of that iteration.
    * 
    * @return the deviations in the order they were found (empty list if none)
    */
   public List<Deviation> getDeviations() {
      ArrayList<Deviation> deviations = new ArrayList<Deviation>();
      Survey survey = di.model().survey();
      if (survey == null)
         return deviations;
      final IBQuestionnaire q = survey.getQuestionnaire();
      final IBResult result = survey.getResult();
      SortedHashtable resultSubTree = result.getResultTree();

      // Deviations are keyed by the dynamic iteration that holds them, so all questions of one
      // iteration fill the same deviation.
      final Map<Integer, Deviation> deviationMap = new HashMap<Integer, Deviation>(); // <=> resultIteration ->
                                                                                      // deviation

      di.bl().treeBL().applyCheckToTreeElements(resultSubTree, survey.getQuestionnaire().getChapters(), new ITreeElementCheck() {
         // State kept across callbacks: the index counts deviations in the order they are found.
         // The three IDs hold the most recent topic chapter, criterion chapter and dynamic
         // iteration, with -1 meaning none yet. A topic or criterion chapter resets the iteration,
         // so its questions outside an iteration fill no earlier deviation.
         int index = 0;
         int topicChapterId = -1;
         int criterionChapterId = -1;
         int iterationId = -1;

         @Override
         public boolean checkElement(int iterationId, int chapterId, SortedHashtable subTree, Hashtable chapTree, boolean isIteration) {
            if (isIteration) {
               Chapter c = q.getChapter(iterationId);
               // if the chapter ID is not found, this may be a dynamic iteration;
               // then check whether the dynamic chapter can be found in the result.
               // The iterationId is kept to assign the following questions.
               if (c == null)
                  if (di.bl().dynamicChapterBL().getDynamicChapterIteration(chapterId, iterationId, result) != null) {
                     this.iterationId = iterationId;
                     return true;
                  } else {
                     return false;
                  }

               if (SurveyModel.Audit.getTopicId(c) != null) {
                  topicChapterId = iterationId;
                  this.iterationId = -1;
                  return true;
               }

               if (SurveyModel.Audit.getCriterionId(c) != null) {
                  criterionChapterId = iterationId;
                  this.iterationId = -1;
               }
               // Chapters that are neither topics nor criteria are entered without changing the
               // context.
               return true;
            }

            // Questions are ignored until a topic chapter, a criterion chapter and a dynamic
            // iteration have all been seen.
            if (topicChapterId == -1 || criterionChapterId == -1)
               return false;

            if (this.iterationId == -1)
               return false;

            Deviation deviation = deviationMap.get(this.iterationId);
            if (deviation == null) {
               deviation = new Deviation();
               // The index is set when a deviation is first created. It is the only ordering
               // available, because the map's values come back unordered.
               deviation.index = index++;
               deviation.deviationId = this.iterationId;
               deviation.topicName = q.getChapter(topicChapterId).getName();
               deviation.criterionName = q.getChapter(criterionChapterId).getName();
               deviationMap.put(this.iterationId, deviation);
            }
            // The parameter iterationId is the current question element. The response is looked up
            // in the scope of the stored dynamic iteration.
            IBQuestion question = di.dao().questionnaireDao().getQuestion(iterationId, q);
            IBResponse response = di.dao().resultDao().getResponse(q.getQuestionnaireId(), result, this.iterationId, question.getQuestionId());
            collectDeviationData(deviation, q, result, question, response);

            return false;
         }
      });

      deviations = new ArrayList<Deviation>(deviationMap.values());
      // Sorting by index restores the order in which the deviations were found.
      Collections.sort(deviations, new Comparator<Deviation>() {
         @Override
         public int compare(Deviation o1, Deviation o2) {
            return o1.index.compareTo(o2.index);
         }
      });
      return deviations;
   }

   private void collectDeviationData(Deviation deviation, IBQuestionnaire q, IBResult result, IBQuestion question, IBResponse response) {
      // A contract selection is handled first and returns, so its "field" property is never read.
      if (SurveyModel.Audit.isContractSelection(question)) {
         deviation.affectedBaseData = di.bl().responseValueBL().printMultipleChoiceResponse(q, result, question, response);
         return;
      }
      String field = ElementPropertiesReader.getStringValue(question, "field", null);
      if (field == null)
         return;
      // Questions with no "field" property, or with a value not listed here, add nothing to the
      // deviation.
      switch (field) {
      case "description":
         deviation.actionDescription = response.getResponseText();
         break;
      case "deviationDescription":
         deviation.description = response.getResponseText();
         break;
      case "implementationDueDate":// printDateResponse
         deviation.implementationDueDate = di.bl().responseValueBL().printDateResponse(result, response);
         break;
      case "responsible":
         deviation.responsible = di.bl().responseValueBL().printMultipleChoiceResponse(q, result, question, response);
         break;
      }
   }

}
