package de.dalvorio.mQuestSurvey.ui.controller;

import de.dalvorio.mQuestSurvey.env.AppQuestioningFactory;
import de.dalvorio.mQuestSurvey.utils.fileexplorer.FilePersistence;

import java.io.File;

public class MediaAttachmentController {

    /**
     * filesDir/attachments/&lt;qnnaire&gt;/&lt;file&gt; for taskId "" (or null), else
     * filesDir/attachments/&lt;qnnaire&gt;/&lt;taskId&gt;/&lt;file&gt;.
     */
    public static File getAttachmentFile(String fileName, String taskId, String qnnaire) {
        File dir = new File(FilePersistence.getAttachmentDirectory(AppQuestioningFactory.context()), qnnaire);
        return new File(taskId == null || taskId.length() == 0 ? dir : new File(dir, taskId), fileName);
    }
}
