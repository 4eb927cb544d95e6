/*
 * Turns a survey element's output configuration into a JSON response text. applyOutput evaluates
 * each configured expression against the current survey with JepBL and drops results identical to
 * NullValueFunction.NULL_INSTANCE. It stores the rest under the text after each key's last
 * underscore. isAceOutput tells whether an element carries such output, either by its boolean
 * "ace_output" property or by a non-empty output configuration.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.NullValueFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.HashMap;
import java.util.Map;

public class AceBL {

   public static final String OUTPUT_CONFIG_PREFIX = "ace_output_";

   private final DependencyInjection di;

   public AceBL(DependencyInjection di) {
      this.di = di;
   }

   public static boolean isAceOutput(ISurveyElement e) {
      if (e == null)
         return false;
      return ElementPropertiesReader.getBoolValue(e, "ace_output", false) || !ElementPropertiesReader.getAceOutputConfig(e).isEmpty();
   }

   public void applyOutput(IBResponse response, Map<String, String> aceOutputConfiguration) {
      if (aceOutputConfiguration.isEmpty())
         return;
      Survey survey = di.model().survey();
      if (survey == null)
         return;
      Map<String, Object> values = processOutput(aceOutputConfiguration, survey);
      String json = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().toJson(values);
      // A null JSON result is stored as an empty text. An empty configuration or a missing survey
      // returns earlier and leaves the response untouched.
      response.setResponseText(json == null ? "" : json);
   }

   private Map<String, Object> processOutput(Map<String, String> aceOutputConfiguration, Survey survey) {
      Map<String, Object> values = new HashMap<String, Object>();
      for (String configKey : aceOutputConfiguration.keySet()) {
         String expression = aceOutputConfiguration.get(configKey);
         // Each expression gets its own JepBL instance and is solved with the survey as its only
         // context.
         Object value = new JepBL(di).solveExpression(expression, null, survey, null);
         if (value == NullValueFunction.NULL_INSTANCE)
            continue;
         // With no underscore, lastIndexOf gives -1 and the whole key is used; "ace_output_score"
         // becomes "score". Keys sharing a suffix overwrite each other in HashMap iteration order.
         String key = configKey.substring(configKey.lastIndexOf("_") + 1);
         values.put(key, value);
      }
      return values;
   }

}
