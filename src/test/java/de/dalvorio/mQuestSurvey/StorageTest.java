/*
 * Exercises the result DAO, task DAO and transaction manager on the app's real storage, with each
 * test calling AppTestSupport.start() first so the factory hands out working DAOs. The first test
 * stores results and a response, reads them back through the DAO's different lookups and then
 * deletes them. The second test shows that an inner transaction ended without being marked
 * successful undoes the outer one, and that deleting media mappings by prefix removes only the
 * names that start with it.
 */
package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResult;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IResultDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void resultsAndResponsesAreStoredAndFound() {
        AppTestSupport.start();
        IResultDAO dao = AbstractQuestioningBaseFactory.getInstance().getResultDAO();
        BResult result = new BResult("demo", "T1", false);
        // The status 4 set here is what the id query on task T1 and status 4 filters on further
        // down.
        result.setStatus(4);
        result.getResultTree().put(1, 1);
        dao.storeResult(result, "demo");
        // A second result with no task id sits in the same questionnaire, so the id queries must
        // separate it from the first one.
        dao.storeResult(new BResult("demo", null, false), "demo");
        IBResult stored = dao.getResult(result.getPersistId());
        // The result tree survives storage, and its map text reads back as {1=1}.
        assertEquals("{1=1}", stored.getResultTree().toString());
        assertArrayEquals(new int[]{result.getPersistId()}, dao.getResultIds("T1", "demo", 4));
        // The test expects no id for a null task id with status 1.
        assertEquals(0, dao.getResultIds(null, "demo", 1).length);

        IBResponse response = dao.createResponseInstance(result.getPersistId());
        response.setQuestionId(2);
        // The response is filed under iteration 1000001, so the lookup with iteration -1 just
        // below must find nothing.
        response.setDynamicChapterIterationId(1000001);
        response.setResponseText("1");
        dao.storeResponse(result, response, "demo");
        assertEquals("1", dao.getResponse("demo", result, 1000001, 2).getResponseText());
        assertNull(dao.getResponse("demo", result, -1, 2));
        assertEquals(2, dao.getResponseIdentifierOfIteration(result.getPersistId(), 1000001)[0].getResponseQuestionId());
        // After deletion, both the result and its response identifiers read back as null, not as
        // an empty array.
        dao.deleteResult("demo", result.getPersistId(), false);
        assertNull(dao.getResult(result.getPersistId()));
        assertNull(dao.getResponseIdentifierOfResult(result.getPersistId()));
    }

    @Test
    public void aNestedTransactionThatFailsRollsBackTheOuterOne() {
        AppTestSupport.start();
        IMQuestTransactionManager tm = AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();
        ITaskDAO tasks = AbstractQuestioningBaseFactory.getInstance().getTaskDAO();
        // The task status is set to 2 inside the outer transaction; the inner one ends without
        // setTransactionSuccessful.
        tm.startTansaction();
        tasks.setTaskStatus("T1", 2);
        tm.startTansaction();
        tm.endTransaction();
        tm.setTransactionSuccessful();
        tm.endTransaction();
        // The outer transaction was marked successful, yet the status still reads 1, so the inner
        // transaction's failure rolled the whole thing back.
        assertEquals(1, tasks.getTask("T1").getStatus());

        tasks.storeMediaTaskMapping("demo_grid_1+2", "T1");
        tasks.storeMediaTaskMapping("demo_grid_10+2", "T1");
        // The trailing '+' in the prefix keeps demo_grid_1+ from matching demo_grid_10+2, so only
        // the first mapping goes.
        tasks.deleteMappingsForMediaFilePrefix("demo_grid_1+");
        assertNull(tasks.getTaskIdOfMediaFile("demo_grid_1+2"));
        assertEquals("T1", tasks.getTaskIdOfMediaFile("demo_grid_10+2"));
    }
}
