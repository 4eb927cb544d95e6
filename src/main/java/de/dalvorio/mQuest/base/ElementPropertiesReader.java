package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This is a convenience class for reading the property content of an
 * ISurveyElement.
 * 
 */
public class ElementPropertiesReader
{

  /** Reference to the logging Category */
  static IMQuestLoggingAdaptor cat =
    AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.ElementPropertiesReader");
  
  String propsString;

  IElementProperties props;

  /**
   * Constructor: Create a reader for the property string of an ISurveyElement
   * 
   * @param propertiesString
   *          the property String from an ISurveyElement.
   */
  public ElementPropertiesReader(String propertiesString)
  {
    /* Get Properties wrapper from env adaptor */
    IQuestioningEnvAdaptor adaptor =
      AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
    // How the property string is parsed depends on the IElementProperties type the env adaptor
    // returns.
    props = adaptor.getProperties(propertiesString);
  }

  /**
   * Retrieve the named property with the page properties
   * 
   * @param name
   *          name of the property
   * @param defaultValue
   *          default value for the property if the query yields no results
   * @return the value of the named property or the default value
   */
  public String getElementProperty(String name, String defaultValue)
  {
    // The result is trimmed whether it was found or is the default; it is null only when the
    // property is missing and defaultValue is null.
    String value = props.getProperty(name, defaultValue);
    if (value != null)
    {
      value = value.trim();
    }
    return value;
  }

  /**
   * Retrieve the named property with the page properties
   * 
   * @param name
   *          name of the property
   * @param defaultValue
   *          default value for the property if the query yields no results
   * @return the value of the named property or the default value
   */
  public boolean getElementProperty(String name, boolean defaultValue)
  {
    // Only "true", ignoring case and surrounding blanks, yields true. Any other present value,
    // such as "yes" or "1", yields false; the default applies only when the property is absent.
    String value = props.getProperty(name);
    if (value != null)
    {
      value = value.trim();
      return value.equalsIgnoreCase("true");
    }

    return defaultValue;
  }
  
  /**
   * Retrieve the named property with the page properties
   *
   * @param name
   *          name of the property
   * @param defaultValue
   *          default value for the property if the query yields no results
   * @return the value of the named property or the default value, returns null if default is null
   */
  public Boolean getBooleanProperty(String name, Boolean defaultValue)
  {
    // Same rule as the boolean variant, but the default may be null and is then returned as null.
    String value = props.getProperty(name);
    if (value != null)
    {
      value = value.trim();
      return value.equalsIgnoreCase("true");
    }

    return defaultValue;
  }
  

  /**
   * Retrieve the named property with the page properties
   * 
   * @param name
   *          name of the property
   * @param defaultValue
   *          default value for the property if the query yields no results
   * @return the value of the named property or the default value
   */
  public int getElementProperty(String name, int defaultValue)
  {
    try
    {
      // The default is passed in as a string, so a missing property parses back to defaultValue. A
      // value such as "12a", "1.5" or an overflowing number throws NumberFormatException and also
      // ends in defaultValue.
      String defVal = String.valueOf(defaultValue);
      String valueStr = getElementProperty(name, defVal);
      return Integer.parseInt(valueStr);
    }
    catch (NumberFormatException nfex)
    {
      return defaultValue;
    }
  }

  /**
   * retrieve given property as a float value
   * 
   * @param name
   *          name of the property
   * @param defaultValue
   *          default value for the property if the query yields no results
   * @return the value of the named property or the default value
   */
  public float getElementProperty(String name, float defaultValue)
  {
    try
    {
      // String.valueOf(2.0f) is "2.0", which parses back unchanged; an unparsable value such as
      // "1,5" falls back to defaultValue.
      String defVal = String.valueOf(defaultValue);
      String valueStr = getElementProperty(name, defVal);
      return Float.parseFloat(valueStr);
    }
    catch (NumberFormatException nfex)
    {
      return defaultValue;
    }
  }

  /**
   * Return the property set as a Java Set of java.util.Map.Entry objects
   * containing the name-value pairs of the properties
   * 
   * @return a set of java.util.Map.Entry values containing the name-value pairs
   *         of the current properties.
   */
  public Set getElementProperties()
  {
    // Raw Set whose elements are Map.Entry objects.
    return props.getEntries();
  }
  

  public static Map<String,String> getPropertiesMap(ISurveyElement surveyElem){
    // A null element gives the immutable empty map.
    if(surveyElem == null) return Collections.emptyMap();
    return getPropertiesMap(surveyElem.getElementProperties());
  }


  /**
   * Copies the entries into a new mutable HashMap; a key or value that is not a String makes the
   * cast throw ClassCastException.
   */
  public static Map<String,String> getPropertiesMap(String propertiesString){
    ElementPropertiesReader elemPropReader=new ElementPropertiesReader(propertiesString);
    Set properties = elemPropReader.getElementProperties();
    Map<String,String> origs = new HashMap<String,String>();
    for (Iterator iterator = properties.iterator(); iterator.hasNext();)
    {
      Map.Entry entry = (Map.Entry)iterator.next(); 
      origs.put((String)entry.getKey(), (String)entry.getValue());
    }
    return origs;
  }

  public static Map<String, String> getEntriesForKeysStartingWith(String propertiesString, String prefixOfKey) {
    Map<String,String> entriesForKeysStartingWith = new HashMap<String, String>();
    Map<String, String> origs = getPropertiesMap(propertiesString);
    Set<String> keys = origs.keySet();
    for (String key : keys)
    {
      // The prefix match is case-sensitive and prefixOfKey must not be null; an empty prefix
      // returns every entry.
      if (key.startsWith(prefixOfKey))
        entriesForKeysStartingWith.put(key, origs.get(key));
    }
    return entriesForKeysStartingWith;
  }
  
  
  /**
   * Utility method to get an element property from an ISurveyElement as
   * boolean. The ISurveyElement is sliced into its propertyString and all
   * properties are parsed before the requested property is retrieved, format is
   * 'key=value;'
   * 
   * @param element
   * @param key
   * @param defaultValue
   *          will be returned if element is null
   * @see de.dalvorio.mQuest.base.IElementProperties
   * @return the property as boolean value
   */
  public static boolean getBoolValue(
    ISurveyElement element,
    String key,
    boolean defaultValue)
  {
    // A null element returns the default without parsing anything.
    return element != null ? getBoolValue(element.getElementProperties(), key, defaultValue) : defaultValue;
  }
  
  /**
   * Utility method to parse a String element property as boolean.
   * 
   * @param propertyString
   * @param key
   * @param defaultValue
   * @return the property as boolean
   */
  public static boolean getBoolValue(
    String propertyString,
    String key,
    boolean defaultValue)
  {
    // Each call parses the whole property string anew, so several lookups on one element are
    // cheaper through a single reader.
    return propertyString != null ? new ElementPropertiesReader(propertyString).getElementProperty(key, defaultValue) : defaultValue;
  }

  
  public static Boolean getBoolObjValue(
      ISurveyElement element,
      String key,
      Boolean defaultValue)
  {
    return element != null ? getBoolObjValue(element.getElementProperties(), key, defaultValue) : defaultValue;
  }

  public static Boolean getBoolObjValue(
      String propString,
      String key,
      Boolean defaultValue)
  {
    return propString != null ? new ElementPropertiesReader(propString).getBooleanProperty(key, defaultValue) : defaultValue;
  }

  /**
   * Utility method to get an element property from an ISurveyElement as int.
   * The ISurveyElement is sliced into its propertyString and all properties are
   * parsed before the requested property is retrieved, format is 'key=value;'
   * 
   * @param element
   * @param key
   * @param defaultValue
   *          will be returned if element is null
   * @see de.dalvorio.mQuest.base.IElementProperties
   * @return the property as int value
   */
  public static int getIntValue(
    ISurveyElement element,
    String key,
    int defaultValue)
  {
    return element != null ? getIntValue(element.getElementProperties(), key, defaultValue) : defaultValue;
  }
  
  /**
   * Utility method to parse an int value from a property String.
   * 
   * @param propertyString
   * @param key
   * @param defaultValue
   * @return the property as int
   */
  public static int getIntValue(
    String propertyString,
    String key,
    int defaultValue)
  {
    return propertyString != null ? new ElementPropertiesReader(propertyString).getElementProperty(key, defaultValue) : defaultValue;
  }
  
  public static float getFloatValue(
    ISurveyElement element,
    String key,
    float defaultValue)
  {
    // Float lookup exists only for elements; a null element returns the default.
    return element != null ? new ElementPropertiesReader(element.getElementProperties()).getElementProperty(key, defaultValue) : defaultValue;
  }

  /**
   * Utility method to get an element property from an ISurveyElement as String.
   * The ISurveyElement is sliced into its propertyString and all properties are
   * parsed before the requested property is retrieved, format is 'key=value;'
   * 
   * @param element
   * @param key
   * @param defaultValue
   * @see de.dalvorio.mQuest.base.IElementProperties
   * @return the property as String value
   */
  public static String getStringValue(
    ISurveyElement element,
    String key,
    String defaultValue)
  {
    return element != null ? new ElementPropertiesReader(element.getElementProperties()).
            getElementProperty(key, defaultValue)
           : defaultValue;
  }

  /**
   * Collects all properties of the element whose keys start with "ace_output_".
   *
   * @param element
   * @return the matching entries, or an empty map if the element or its properties are null
   */
  public static Map<String, String> getAceOutputConfig(ISurveyElement element)
  {
    if (element != null && element.getElementProperties() != null)
    {
      return getEntriesForKeysStartingWith(element.getElementProperties(), "ace_output_");
    }
    return Collections.emptyMap();
  }

  /**
   *
   * @param element
   * @return
   * true if eticket reading is enabled for an element of type 3
   */
  public static boolean isReadETicketEnable(ISurveyElement element)
  {
    // Elements of any other type give false without parsing their properties.
    return element!=null && element.getType() == 3 ?
            new ElementPropertiesReader(element.getElementProperties())
                    .getElementProperty("questioning_question_nfc_reader", false) : false;

  }

  /**
   * Checks, whether an UI element should be hidden, depending on the setting of a boolean property.
   * can be used to determine, whether we want to edit or display concerning properties of an UI element.
   * @return
   */
  public static boolean isHiddenUiQuestion(ISurveyElement element, DependencyInjection di)
  {
    IMQuestPropertiesDAO dao = di.dao().propertyDao();
    // When this debug setting is on, nothing is reported as hidden, whatever the element says.
    if (AppConfig.get("debug_reveal_hidden_elements", false, dao)) {
      return false;
    }
    return element!=null && QuestionType.isTypeUI(element.getType()) ?
            new ElementPropertiesReader(element.getElementProperties()).
                    getElementProperty("questioning_questionHidden", false)
          : false;
  }

  /**
  *
  * @param element
  * @return
  * true if the default value of the next UI element should be replaced by the value
  * generated by the current element
  * and the next Ui element default value property is a valid evaluation expression
  * the purpose is to fill / calculate default values of some UI elements with the
  * values / results of other UI elements
  */
  public static boolean isRefreshDefaultValueOnNextEnabled(ISurveyElement element, int cmd)
  {
    // Both command 1 (next) and a UI element type are required; otherwise false without parsing.
    return cmd == 1 &&  element != null && QuestionType.isTypeUI(element.getType()) ?
            new ElementPropertiesReader(element.getElementProperties()).
                    getElementProperty("questioning_question_refresh_default_value_on_next", false)
            : false;

  }


  /**
   *
   * @param chapter
   * @return
   * true only if the chapter is a chapter overview and fast chapter navigation is enabled for it,
   * otherwise false
   */
  public static boolean isFastChapterNavigationEnabled(IBChapter chapter)
  {
    // Chapters that are not a chapter overview always give false, whatever their property says.
    return chapter!=null && chapter.isChapteroverview() ? new ElementPropertiesReader(chapter.getElementProperties())
            .getElementProperty("questioning_chapter_fast_navigation", false) : false;
  }
  
   /**
   *
   * @param chapter
   * @return
   * return if skip first chapter overview of dynamic chapter  
   * and start first iteration is enable for this chapter
   * otherwise default value will be returned false
   */
   public static boolean isSkipFirstDynChapterViewAndStartFirstIterationEnabled(IBChapter chapter)
   {
     // Chapters that are not dynamic always give false.
     return chapter!=null && chapter.isDynamicChapter() ?
             new ElementPropertiesReader(chapter.getElementProperties()).
               getElementProperty("questioning_chapter_skip_first_dyn_chapter_view_and_start_iteration", false)
             : false;
   }

  /**
   * Checks if result review feature is enabled in the questionnaire properties.
   *
   * @param baseQuestionnaire bquestionnaire
   * @return true if enabled, otherwise false
   */
  public static boolean isResultReviewEnabled(IBQuestionnaire baseQuestionnaire)
  {
    /* only considered in environment 7 */
    return AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7 ?
            new ElementPropertiesReader(baseQuestionnaire.getElementproperties()).
                    getElementProperty("questioning_result_review_enabled", false) : false;
  }

  /**
   * True only while the first question has not yet been asked; afterwards false whatever the
   * property says.
   */
  public static boolean isResultStarttimeAfterFirstQn(IQuestioningState questioningState) {
    // ! NULL VALUES ARE NOT ALLOWED HERE
    return new ElementPropertiesReader(questioningState.getBQuestionnaire().getElementproperties()).
            getElementProperty("questioning_result_time_stamp_after_first_qn", false)
            && !questioningState.isFirstQuestionAlreadyAsked();
  }

  public static String getStringValue(String props, String key, String defaultValue) {
    // The second argument is used as the property key; a null property string or key returns the
    // default.
    return props != null && key != null ?
            new ElementPropertiesReader(props).getElementProperty(key, defaultValue) : defaultValue;
  }
  
}
