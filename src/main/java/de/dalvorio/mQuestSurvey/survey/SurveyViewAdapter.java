package de.dalvorio.mQuestSurvey.survey;

import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuestSurvey.survey.content.ChoiceContentProvider;
import de.dalvorio.mQuestSurvey.survey.content.InputContentProvider;
import de.dalvorio.mQuestSurvey.survey.content.SurveyContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the content providers of the elements shown on the survey screen.
 */
public class SurveyViewAdapter {

    private final List<SurveyContentProvider> providers = new ArrayList<SurveyContentProvider>();

    /**
     * One provider for the element, or one per sub-question of a composite (type 9).
     */
    public SurveyViewAdapter(ISurveyElement element) {
        if (element.getType() == 9) {
            for (Object question : ((ICompositeQuestion) element).getCompositeQnList()) add((ISurveyElement) question);
        } else {
            add(element);
        }
    }

    private void add(ISurveyElement element) {
        int type = element.getType();
        providers.add(type == 3 || type == 4 ? new InputContentProvider(element) : new ChoiceContentProvider(element));
    }

    public int getContentProviderCount() {
        return providers.size();
    }

    public SurveyContentProvider getContentProvider(int index) {
        return providers.get(index);
    }

    /**
     * Shows the provider's response again after it was changed outside its view.
     */
    public void notifyContentProviderResponseSectionChanged(int index) {
        providers.get(index).showResponse();
    }
}
