package de.dalvorio.mQuest.base.businesslogic;

public class MQuestLogicHelper {

    /**
     * True for a decimal number such as "12", "-3" or "4.5".
     */
    public static boolean isStringNumeric(String s) {
        return s != null && s.trim().matches("-?\\d+(\\.\\d+)?");
    }
}
