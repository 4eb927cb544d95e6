/*
 * Answers audit questions about the current survey: which base-data entries (contracts) the task
 * carries, which test criteria each topic holds and how each criterion was answered, and how
 * contracts score across those criteria. Base-data is parsed from a JSON attachment of the
 * questionnaire and mapped by ID. Criteria are gathered by walking the questioning tree with
 * TreeBL.applyCheckToTreeElements, whose callback's return value decides whether the walk
 * continues below the visited element. getAuditCriteria finds topic chapters and getTopicCriteria
 * reads their criterion chapters. getBaseDataScores and getBaseDataStates pass the criteria to
 * evaluators that determine each contract's state.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.ITreeElementCheck;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeType;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.audit.Basedata;
import de.dalvorio.mQuest.base.businesslogic.model.audit.BasedataContainer;
import de.dalvorio.mQuest.base.businesslogic.model.audit.TestCriterion;
import de.dalvorio.mQuest.base.businesslogic.model.audit.custom.AuditContractEvaluator;
import de.dalvorio.mQuest.base.businesslogic.model.audit.custom.Contract;
import de.dalvorio.mQuest.base.businesslogic.model.audit.custom.TopicContractEvaluator;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuditBL {

   private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor("AuditBL");

   private final DependencyInjection di;

   public AuditBL(DependencyInjection di) {
      super();
      this.di = di;
   }

   /**
    * Returns all base-data read from the questionnaire's base-data attachment, mapped by ID.
    * 
    * @return maybe empty
    */
   public Map<String, Basedata> getBaseDataModel() {
      // A fresh map is built on every call. Without a survey or a parsable attachment it stays
      // empty, and an ID listed twice in the attachment keeps the later entry.
      Map<String, Basedata> model = new HashMap<String, Basedata>();
      Survey survey = di.model().survey();
      if (survey == null)
         return model;

      String attachment = SurveyModel.Audit.getBasedataAttachmentFilename(survey.getQuestionnaire());
      BasedataContainer c = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().jsonFromAttachment(attachment, BasedataContainer.class, survey
            .getTask().getId(), survey.getQuestionnaire().getQuestionnaireId());
      if (c == null)
         return model;

      for (Basedata bd : c.getBasedata())
         model.put(bd.getId(), bd);

      return model;
   }

   /**
    * Returns the base-data IDs of the current task.
    */
   public List<String> getTaskBaseDataIds() {
      Survey survey = di.model().survey();
      if (survey == null)
         return Collections.emptyList();
      return SurveyModel.Audit.getTaskBaseData(survey.getTask(), survey.getQuestionnaire());
   }

   /**
    * Returns the base-data of the current task.
    */
   public List<Basedata> getTaskBaseData() {
      // Resolves the task's IDs against a newly built model, so IDs absent from the attachment
      // come back as placeholders.
      return getBaseDataFor(getTaskBaseDataIds(), getBaseDataModel());
   }

   /**
    * Keeps the order and any duplicates of ids, and yields exactly one element per ID. An ID
    * missing from model gets a placeholder Basedata whose ID and name are both that ID.
    */
   public List<Basedata> getBaseDataFor(List<String> ids, Map<String, Basedata> model) {
      List<Basedata> taskBaseData = new ArrayList<Basedata>();
      for (String id : ids) {
         Basedata bd = model.get(id);
         if (bd == null) {
            log.info("Cannot find base-data for ID: " + id);
            bd = new Basedata();
            bd.setId(id);
            bd.setName(id);
         }
         taskBaseData.add(bd);
      }
      return taskBaseData;
   }

   /**
    * Falls back to the ID both when the model has no entry and when the entry's name is null, but
    * logs only the second case.
    */
   private String getBaseDataName(Map<String, Basedata> model, String id) {
      String name = id;
      Basedata bd = model.get(id);
      if (bd == null)
         return name;
      name = bd.getName();
      if (name == null) {
         name = id;
         log.info("Cannot map base-data name for ID: " + id);
      }
      return name;
   }

   /**
    * Collects the contracts available in the criteria of the topic and returns those that are also base-data of the
    * current task.
    * 
    * @param topicElement
    * @return maybe empty
    */
   public List<String> getContractsOfTopic(ISurveyElement topicElement) {
      final Survey survey = di.model().survey();
      if (survey == null)
         return Collections.emptyList();
      List<String> taskBaseDataIds = SurveyModel.Audit.getTaskBaseData(survey.getTask(), survey.getQuestionnaire());
      List<String> collectedContracts = collectContractsAvailableIn(topicElement);
      // Only contracts both offered by some criterion of the topic and assigned to the task
      // remain: criteria offering A, B and C with task base-data B, C and D give B and C.
      return DataStructUtil.getIntersection(collectedContracts, taskBaseDataIds);
   }

   /**
    * Unions the availableBaseData of every criterion chapter in the element's questioning subtree;
    * the set removes contracts that several criteria offer.
    */
   private List<String> collectContractsAvailableIn(ISurveyElement element) {
      if (element == null)
         return Collections.emptyList();
      final Survey survey = di.model().survey();
      if (survey == null)
         return Collections.emptyList();
      final Set<String> contractsOfRequirements = new HashSet<String>();
      SortedHashtable topicQuestioningSubTree = di.bl().treeBL().getSubTree(element.getSurveyElementId(), TreeType.QUESTIONING,
            survey.getResult().getQuestioningTree(), survey.getQuestionnaire().getChapters());
      if (topicQuestioningSubTree == null)
         return Collections.emptyList();

      di.bl().treeBL().applyCheckToTreeElements(topicQuestioningSubTree, survey.getQuestionnaire().getChapters(), new ITreeElementCheck() {
         @Override
         public boolean checkElement(int iterationId, int chapterId, SortedHashtable subTree, Hashtable chapTree, boolean isIteration) {
            // Elements that are not iterations end the walk at that point; only iteration chapters
            // are inspected.
            if (!isIteration)
               return false;
            Chapter c = di.model().survey().getQuestionnaire().getChapter(iterationId);
            if (c == null)
               return false;
            String criterionId = SurveyModel.Audit.getCriterionId(c);
            // The walk continues into chapters without a criterion ID so that criterion chapters
            // nested below them are still reached.
            if (criterionId == null)
               return true;

            // Only availableBaseData of the built criterion is read here. Returning false keeps
            // the walk out of the criterion's contents.
            TestCriterion criterion = TestCriterion.build(criterionId, "not-used", c, false);
            contractsOfRequirements.addAll(criterion.availableBaseData);
            return false;
         }
      });
      return new ArrayList<String>(contractsOfRequirements);
   }

   /**
    * Returns the {@link TestCriterion} lists of all topics, keyed by topic ID.
    * 
    * @param affectedContracts
    * @return empty if no contracts are given or no survey is active
    */
   public Map<String, List<TestCriterion>> getAuditCriteria(List<Basedata> affectedContracts) {
      if (affectedContracts == null || affectedContracts.isEmpty())
         return Collections.emptyMap();
      // Only the IDs of the affected contracts are passed on to getTopicCriteria.
      final List<String> baseDataIds = new ArrayList<String>();
      for (Basedata bd : affectedContracts)
         baseDataIds.add(bd.getId());

      final Survey survey = di.model().survey();
      if (survey == null)
         return Collections.emptyMap();
      final Map<String, List<TestCriterion>> criteria = new HashMap<String, List<TestCriterion>>();
      final IBQuestionnaire questionnaire = survey.getQuestionnaire();

      di.bl().treeBL().applyCheckToTreeElements(survey.getResult().getQuestioningTree(), questionnaire.getChapters(), new ITreeElementCheck() {
         @Override
         public boolean checkElement(int iterationId, int chapterId, SortedHashtable subTree, Hashtable chapTree, boolean isIteration) {
            // Here the walk continues through non-iteration elements and through chapters without
            // a topic ID, so topic chapters at any depth are reached.
            if (!isIteration)
               return true;

            Chapter c = questionnaire.getChapter(iterationId);
            if (c == null)
               return false;
            String topicId = SurveyModel.Audit.getTopicId(c);
            if (topicId == null)
               return true;
            // The topic chapter itself serves as the topic element, and a later chapter with the
            // same topic ID replaces the earlier list. Returning false leaves the topic's contents
            // to getTopicCriteria.
            List<TestCriterion> testCriteria = getTopicCriteria(c, baseDataIds);
            criteria.put(topicId, testCriteria);
            return false;
         }
      });
      return criteria;
   }

   /**
    * Loads all {@link TestCriterion} objects of the given topic {@link ISurveyElement}.
    * 
    * @param topicElement the topic; an empty list is returned if it has no topic ID
    * @return the {@link TestCriterion} objects of the topic
    */
   public List<TestCriterion> getTopicCriteria(final ISurveyElement topicElement, final List<String> requiredBaseDataIds) {
      final String topicId = SurveyModel.Audit.getTopicId(topicElement);
      if (topicId == null)
         return Collections.emptyList();

      if (requiredBaseDataIds.isEmpty())
         return Collections.emptyList();

      final Map<String, TestCriterion> criteria = new HashMap<String, TestCriterion>();

      final Survey survey = di.model().survey();
      final IBQuestionnaire q = survey.getQuestionnaire();
      final IBResult result = survey.getResult();

      final SortedHashtable chapters = q.getChapters();
      final int topicElementId = topicElement.getSurveyElementId();
      final TreeBL treeBl = di.bl().treeBL();

      // The questioning subtree drives the walk. The result subtree is searched per criterion to
      // tell whether that criterion has any result.
      final SortedHashtable topicQuestioningSubTree = treeBl.getSubTree(topicElementId, TreeType.QUESTIONING, result.getQuestioningTree(), chapters);
      final SortedHashtable topicResultSubTree = treeBl.getSubTree(topicElementId, TreeType.RESULT, result.getResultTree(), chapters);

      @SuppressWarnings("unchecked")
      final String auditType = (String) survey.getTask().getTaskParameter().get("mqa_active_audit_type");
      // Only the audit types "|Pre-Audit|" and "|Re-Audit of Pre-Audit|", bars included, pass true
      // as the critical flag to TestCriterion.build. Any other or missing type passes false.
      boolean allCritical = auditType != null && Arrays.asList("|Pre-Audit|", "|Re-Audit of Pre-Audit|").contains(auditType);

      di.bl().treeBL().applyCheckToTreeElements(topicQuestioningSubTree, chapters, new ITreeElementCheck() {
         // Walk state: the criterion whose contents are being visited, starting empty so questions
         // before any criterion find no context, and the last dynamic iteration seen. The callback
         // parameter shadows the iterationId field, so the field is reached only as
         // this.iterationId.
         String criterionIdContext = "";
         int iterationId = 0;

         @Override
         public boolean checkElement(int iterationId, int chapterId, SortedHashtable subTree, Hashtable chapTree, boolean isIteration) {

            if (isIteration) {
               Chapter c = q.getChapter(iterationId);
               if (c == null) {
                  // An iteration that is not a questionnaire chapter may be a dynamic iteration.
                  // If the result holds it, its ID is remembered and its contents are visited;
                  // otherwise the walk skips it.
                  Chapter dynChapter = di.bl().dynamicChapterBL().getDynamicChapterIteration(chapterId, iterationId, result);
                  if (dynChapter == null) {
                     return false;
                  } else {
                     this.iterationId = iterationId;
                     return true;
                  }
               }
               String criterionId = SurveyModel.Audit.getCriterionId(c);
               if (criterionId != null) {
                  // new criterion starts; but only process if required ...
                  TestCriterion criterion = TestCriterion.build(criterionId, topicId, c, allCritical); // initialise the criterion state
                  criteria.put(criterionId, criterion);
                  // ... if a result exists
                  SortedHashtable criterionResultSubTree = treeBl.getSubTree(iterationId, TreeType.RESULT, topicResultSubTree, chapters);
                  if (criterionResultSubTree == null) {
                     criterion.state = 1;
                     return false;
                  } else{
                     this.criterionIdContext = criterionId;
                     return true;
                  }
               }
               // use the last context
               TestCriterion criterion = criteria.get(this.criterionIdContext);
               // Other chapters are entered only while the current criterion has state 4, which
               // the deviation-indicator branch below sets on a negative answer. With no context
               // they are skipped.
               return criterion == null ? false : criterion.state == 4;
            }
            IBQuestion question = di.dao().questionnaireDao().getQuestion(iterationId, q);
            TestCriterion context = criteria.get(this.criterionIdContext);
            if (SurveyModel.Audit.isDeviationIndicator(question)) {
               if (context == null) {
                  log.error("Found deviation-indicator without criterion context in topic: " + topicId);
                  return false;
               }
               // -1: not a dynamic iteration
               IBResponse resp = di.dao().resultDao().getResponse(q.getQuestionnaireId(), result, -1L,
                     question.getQuestionId());
               // One selected code starting with "neg" is enough for state 4: codes
               // {"pos1","neg2"} give 4, while {"pos1"} or no selection give 2.
               Set<String> answerCodes = di.bl().responseValueBL().getSelectedChoiceAnswerCodes(question, resp);
               boolean isDeviantIndicator = false;
               for (String s : answerCodes)
                  isDeviantIndicator |= s.startsWith("neg");
               context.state = isDeviantIndicator ? 4 : 2;
            }
            if (SurveyModel.Audit.isContractSelection(question)) {
               if (context == null) {
                  log.error("Found affected-contracts-selection without criterion context in topic: " + topicId);
                  return false;
               }
               // The response is read from the most recent dynamic iteration. Its codes are added
               // to the current criterion's affectedBaseData rather than replacing it.
               IBResponse resp = di.dao().resultDao().getResponse(q.getQuestionnaireId(), result, this.iterationId, question.getQuestionId());
               Set<String> answerCodes = di.bl().responseValueBL().getSelectedChoiceAnswerCodes(question, resp);
               context.affectedBaseData.addAll(answerCodes);
            }
            return true;
         }
      });

      // Values come from a HashMap, so their order is unspecified. A criterion ID repeated within
      // the topic keeps only the last instance built.
      return new ArrayList<TestCriterion>(criteria.values());
   }

   /**
    * Evaluates the given contracts against all criteria of the given topics.
    * 
    * @param contracts to add state
    * @param topics
    * @return one {@link Contract} per given contract
    * @see #getBaseDataStates(IBQuestionnaire, List, List, Map)
    */
   public List<Contract> getBaseDataScores(List<Basedata> contracts, Map<String, List<TestCriterion>> topics, final IBQuestionnaire q) {
      List<TestCriterion> allCriteria = new ArrayList<TestCriterion>();
      // collector
      Map<String, AuditContractEvaluator> evaluators = new HashMap<String, AuditContractEvaluator>();
      List<Contract> scores = new ArrayList<Contract>();

      for (List<TestCriterion> tcs : topics.values()) {
         allCriteria.addAll(tcs);
      }
      // Each criterion adds one requirement, plus one must-have if critical, to every contract in
      // its availableBaseData; its affectedBaseData contracts get the matching not-met counts. An
      // affected ID counts only if this or an earlier criterion already listed it as available. A
      // contract available in three criteria, one of them critical and affecting it, ends with 3,
      // 1, 1 and 1.
      for (TestCriterion tc : allCriteria) {
         for (String bdId : tc.availableBaseData) {
            AuditContractEvaluator reqCount = evaluators.get(bdId);
            if (reqCount == null) {
               reqCount = new AuditContractEvaluator();
               evaluators.put(bdId, reqCount);
            }
            reqCount.requirementCount++;
            reqCount.mustHaveCount += tc.isCritical ? 1 : 0;
         } // end of for
         for (String bdId : tc.affectedBaseData) {
            AuditContractEvaluator failureCount = evaluators.get(bdId);
            if (failureCount == null)
               continue; // in case of inconsistency ...
            failureCount.notMetRequirementCount++;
            failureCount.notMetMustHaveCount += tc.isCritical ? 1 : 0;
         } // end of for
      } // end of for
      for (Basedata bd : contracts) {
         AuditContractEvaluator eval = evaluators.get(bd.getId());
         Contract score = new Contract();
         score.id = bd.getId();
         score.name = bd.getName(); // set score name from base-data name
         // determine state
         score.state = eval != null ? eval.determineState(q) : AuditContractEvaluator.unknown(q);
         scores.add(score);

      } // end of for
      return scores;
   }

   /**
    * Evaluates each ID against one topic's criteria with a TopicContractEvaluator and keeps the
    * order of baseDataIds. Each entry is named from model, with the ID as fallback.
    */
   public List<Contract> getBaseDataStates(final IBQuestionnaire q, final List<String> baseDataIds, final List<TestCriterion> topicCriteria,
         Map<String, Basedata> model) {
      List<Contract> states = new ArrayList<Contract>();
      for (String baseDataId : baseDataIds) {
         TopicContractEvaluator eval = new TopicContractEvaluator(baseDataId, topicCriteria, q);
         Contract state = new Contract();
         state.id = baseDataId;
         state.name = getBaseDataName(model, baseDataId);
         state.requirement_count = eval.getNumberOfAvailableCriteria();
         state.state = eval.determineState();
         states.add(state);
      }
      return states;
   }

}
