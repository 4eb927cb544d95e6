package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

import java.util.Map;

public class TemplateBL {

    private final DependencyInjection di;

    public TemplateBL(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Puts, for each template key, the stored response text of the element whose id the map gives
     * ("" when there is none), in the result's current iteration.
     */
    public void fillTemplateContext(long stateId, Map<String, String> elementIDs, TemplateCoreContext ctx)
            throws MQuestBusinessException {
        IQuestioningState state = di.bl().qningStateBL().getQningState(stateId);
        for (Map.Entry<String, String> entry : elementIDs.entrySet()) {
            IBResponse response = di.bl().sequenceBL().getResponse(Integer.parseInt(entry.getValue()),
                    state.getBResult(), state.getBQuestionnaire());
            ctx.put(entry.getKey(), response == null || response.getResponseText() == null ? "" : response.getResponseText());
        }
    }
}
