package de.dalvorio.mQuest.adaptor;

import de.dalvorio.mQuest.base.IElementProperties;
import de.dalvorio.mQuest.base.SurveyLanguage;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * provides environment functions like device health, properties, <br>
 * base 64 encoding/decoding.
 */
public interface IQuestioningEnvAdaptor
{

  /**
   * checks if the extern configuration exists
   * 
   * @return true if it exists
   */
  public boolean existsExternConfiguration();

  /**
   * deletes the extern configuration
   */
  public void deleteExternConfiguration();

  /**
   * retrieves extern configuration property
   * 
   * @param key
   * @return value
   */
  public String getExternConfigProperty(String key);

  /**
   * get Date.
   * 
   * @return a data model Calendar adaptor instance
   */
  public abstract ICalendarAdaptor getCalendarInstance();

  /**
   * returns the current version of the application
   * 
   * @return application version
   */
  public abstract String getAppVersion();
  
  /**
   * returns the internal version code of the app
   * @return
   */
  public abstract int getAppVersionCode();

  /**
   * returns the build date of the application
   * 
   * @return build date
   */
  public abstract String getBuildDate();

  /**
   * returns the device id
   * 
   * @return device id
   */
  public abstract String getDeviceId();

  /**
   * returns the device model string according to the device
   * @return model string
   */
  public abstract String getDeviceModel();

  /**
   * get a Hashtable representing the supported commands for the mese questioning
   * servlet.
   * 
   * @return
   */
  public abstract Hashtable getSupportedQuestioningCommands();

  /**
   * read system property
   * 
   * @param key
   * @return value
   */
  public abstract String getSytemProperty(String key);

  /**
   * checks whether the given date values form a valid date.
   * 
   * @param dd
   *          day value as integer
   * @param mm
   *          month value as integer
   * @param yyyy
   *          year value as integer
   * @return true if valid, otherwise false will be returned
   */
  public abstract boolean isDateValid(int dd, int mm, int yyyy);

  /**
   * checks if device MS windows mobile 5
   * 
   * @return true if MS Windows Moboile 5 othwise false
   */
  public abstract boolean isWM5Device();

  /**
   * get an IElementProperties instance of the correct runtime type.
   * 
   * @param text
   * @return
   */
  public abstract IElementProperties getProperties(String text);

  /**
   * Returns a String being well suited to enter a question's header (i.e.
   * "Q.117:", "Q.15_1:" or the like).
   * 
   * 
   * @param dao
   * 
   * @return
   */
  public abstract String getDefaultQuestionHeader(IMQuestPropertiesDAO dao);

  /**
   * @param input
   * @param mode
   * @return true if the input matches
   */
  public abstract boolean matchRegEx(String input, String mode);

  /**
   * Converts a date response given in format into outputFormat; the parsing and output rules
   * belong to the implementing adaptor.
   */
  public abstract String formatDateResponse(String dateStr, String format, String outputFormat);

  /**
   * Turns a date response into a long millisecond value; the accepted input format is fixed by the
   * implementing adaptor.
   */
  public abstract long dateResponseToMillis(String dateResponse);

  /**
   * formats a date response according to the adapter format (e.g. for SQl db
   * storage)
   * 
   * @param dateStr
   * @param sourceFormat
   * @return
   */
  public abstract String printableDateResponse(String dateStr, String sourceFormat);

  /**
   * formats a Date
   *
   * @param pattern
   *          pattern or null to use default pattern; see DateFormat for
   *          patterns
   * @param date
   * @return
   */
  public abstract String formatDateTime(String pattern, Date date);

  /**
   * @param digits
   *          the amount of significant digits. negative value yields to original format
   *          (fastest);
   * @return a string representation of the given number.
   */
  public abstract String formatNumber(Double number, boolean grouping, int digits);

  /**
   * The battery status comes back as a byte, so any level the adaptor reports must fit into
   * -128..127.
   */
  public abstract byte getDeviceBatteryStatus();

  
  /**
   * Parses a String representation of the given name/value pairs and appends them in a shell 
   * Variable-style manner, i.e. with space separated "name=value" strings.
   * 
   * @param toParse a string to parse
   * @param wildcards
   * @return
   */
  public abstract String parseTaskDetailParameters(String toParse, Hashtable wildcards);
  
 /**
  * formats time in millisec
  * 
  * @param time
  * @param formatPattern - Pattern supported by DateFormat
  * @param showTimeInCurrentTimeZone
  * @return
  */
  public abstract String printTaskTime(long time, String formatPattern, boolean showTimeInCurrentTimeZone);

  
  /* JSON */

  /**
   * Make out of the input object a Json string.
   *
   * @param obj
   * @return a json string with the given input object.
   */
  String toJson(Object obj);

  /**
   * Make of the input parameter json string an object of the input class type.
   *
   * @param json
   * @param classType
   * @return an object of the given class with the json string.
   */
  <T> T fromJson(String json, Class<T> classType);


  /**
   * Reads the attachment of the task (or of the questionnaire) and parses it with fromJson
   * @param attachmentName name of the attachment
   * @param classType class of the type after parsing
   * @param taskId task whose attachment is read
   * @param questionnaireId questionnaire whose attachment is read
   * @return the parsed object or null
   */
  <T> T jsonFromAttachment(String attachmentName, Class<T> classType, String taskId, final String questionnaireId);

  /**
   * 
   * @param template contains the template string, will be populated with the values from map
   * @param map values to put into the string
   * @param instanceTime needed for EL
   */
  public String processTemplate(String template, Map<String,String> map, long instanceTime);

  /**
   * Parse a language identifier.
   *
   * @param source
   *          String in the form "language-rcountry"
   * @return return the new Locale
   */
  public abstract SurveyLanguage.Locale parseLanguage(String source);


  /**
   * Converts a normal String to BASE64
   * @param plain
   */
  public abstract String toBase64(String plain);
  
  /**
   * Converts a BASE64-String to a normal one
   * @param base64Text
   */
  public abstract String fromBase64(String base64Text);
  

}
