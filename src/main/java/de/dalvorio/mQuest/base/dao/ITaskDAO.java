package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.base.businesslogic.model.IBTask;

public interface ITaskDAO {

    /**
     * The task, or null.
     */
    IBTask getTask(String taskId);

    void setTaskStatus(String taskId, int status);

    void storeMediaTaskMapping(String mediaFile, String taskId);

    /**
     * The task the media file belongs to, or null.
     */
    String getTaskIdOfMediaFile(String mediaFile);

    void deleteMappingForMediaFile(String mediaFile);

    /**
     * Deletes the mappings of all media files whose names start with the prefix.
     */
    void deleteMappingsForMediaFilePrefix(String prefix);
}
