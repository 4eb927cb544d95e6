package de.dalvorio.mQuestSurvey.survey.content;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

/**
 * Shows one survey element on the survey screen.
 */
public abstract class SurveyContentProvider {

    protected final ISurveyElement surveyElementModel;

    protected SurveyContentProvider(ISurveyElement surveyElementModel) {
        this.surveyElementModel = surveyElementModel;
    }

    public ISurveyElement getSurveyElementModel() {
        return surveyElementModel;
    }

    /**
     * Writes what the user entered into the element's response.
     */
    public abstract void prepareResponse();

    /**
     * The element's view: its text and, below it, its input.
     */
    public abstract View createView(Context context);

    /**
     * Shows the response again; only an input shows a response that can change outside its view.
     */
    public void showResponse() {
    }

    /**
     * A vertical layout holding the element's text.
     */
    protected LinearLayout layout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(surveyElementModel.getText());
        layout.addView(text);
        return layout;
    }
}
