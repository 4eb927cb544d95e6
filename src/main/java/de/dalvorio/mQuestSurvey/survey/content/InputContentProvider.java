package de.dalvorio.mQuestSurvey.survey.content;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

/**
 * A text field for a text or numeric element (types 3 and 4).
 */
public class InputContentProvider extends AbstractUserInputContentProvider {

    private EditText input;

    public InputContentProvider(ISurveyElement surveyElementModel) {
        super(surveyElementModel);
        data.setResponse(surveyElementModel.getResponse().getResponseText());
    }

    @Override
    public View createView(Context context) {
        LinearLayout layout = layout(context);
        input = new EditText(context);
        showResponse();
        layout.addView(input);
        return layout;
    }

    @Override
    public void showResponse() {
        input.setText(data.getResponse());
    }

    @Override
    public void prepareResponse() {
        data.setResponse(input.getText().toString());
        ((IBResponse) surveyElementModel.getResponse()).setResponseText(data.getResponse());
    }
}
