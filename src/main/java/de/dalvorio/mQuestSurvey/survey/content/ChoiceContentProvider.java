package de.dalvorio.mQuestSurvey.survey.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows an element's text and its choices: radio buttons for a single choice (type 1) and a
 * chapter element's choices, check boxes otherwise. An element without choices (an info) shows
 * only its text.
 */
public class ChoiceContentProvider extends SurveyContentProvider {

    private final List<CompoundButton> buttons = new ArrayList<CompoundButton>();

    public ChoiceContentProvider(ISurveyElement surveyElementModel) {
        super(surveyElementModel);
    }

    @Override
    public View createView(Context context) {
        LinearLayout layout = layout(context);
        IChoice[] choices = surveyElementModel.getChoices();
        if (choices == null || choices.length == 0) return layout;
        boolean single = surveyElementModel.getType() == 1 || QuestionType.isSurveyElementOfTypeChapter(surveyElementModel);
        ViewGroup group = single ? new RadioGroup(context) : layout;
        String text = surveyElementModel.getResponse().getResponseText();
        List<String> codes = Arrays.asList((text == null ? "" : text).split(";"));
        for (IChoice choice : choices) {
            CompoundButton button = single ? new RadioButton(context) : new CheckBox(context);
            button.setText(choice.getText());
            // checked once in its group, so that a radio group knows which button to clear
            group.addView(button);
            button.setChecked(codes.contains(choice.getCode()));
            buttons.add(button);
        }
        if (single) layout.addView(group);
        return layout;
    }

    /**
     * The codes of the checked choices joined by ';'; a chapter element's choice is marked selected.
     */
    @Override
    public void prepareResponse() {
        if (buttons.isEmpty()) return;
        IChoice[] choices = surveyElementModel.getChoices();
        if (QuestionType.isSurveyElementOfTypeChapter(surveyElementModel)) {
            for (int i = 0; i < choices.length; i++) choices[i].setSelected(buttons.get(i).isChecked());
            return;
        }
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < choices.length; i++) {
            if (buttons.get(i).isChecked()) codes.add(choices[i].getCode());
        }
        ((IBResponse) surveyElementModel.getResponse()).setResponseText(String.join(";", codes));
    }
}
