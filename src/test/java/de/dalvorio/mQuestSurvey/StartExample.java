package de.dalvorio.mQuestSurvey;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program and prints what its start screen lists: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        ListView list = AppTestSupport.start().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) System.out.println("MQuestStart lists: " + list.getItemAtPosition(i));
    }
}
