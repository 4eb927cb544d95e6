package de.dalvorio.mQuestSurvey.ui.controller;

import java.io.File;

public class MediaAttachmentController {

    public static File getAttachmentFile(String fileName, String taskId, String qnnaire) {
        throw new UnsupportedOperationException("[K]");
    }
}
