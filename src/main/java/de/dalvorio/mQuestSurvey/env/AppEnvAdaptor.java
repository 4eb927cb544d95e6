package de.dalvorio.mQuestSurvey.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.google.gson.Gson;

import de.dalvorio.mQuest.adaptor.ICalendarAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.IElementProperties;
import de.dalvorio.mQuest.base.SurveyLanguage;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuestSurvey.dao.AppDatabase;
import de.dalvorio.mQuestSurvey.ui.controller.MediaAttachmentController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * The library's environment on Android. Date responses (numeric questions, choice type 25) are
 * "dd.MM.yyyy". The extern configuration is the text file extern_config.properties in the app's
 * files dir, in AppConfig.parse's format.
 */
public class AppEnvAdaptor implements IQuestioningEnvAdaptor {

    private static final String DATE_RESPONSE_FORMAT = "dd.MM.yyyy";

    private final Context context;
    private final Gson gson = new Gson();

    public AppEnvAdaptor(Context context) {
        this.context = context;
    }

    private File externConfiguration() {
        return new File(context.getFilesDir(), "extern_config.properties");
    }

    public boolean existsExternConfiguration() {
        return externConfiguration().exists();
    }

    public void deleteExternConfiguration() {
        externConfiguration().delete();
    }

    public String getExternConfigProperty(String key) {
        return readExternConfiguration().get(key);
    }

    /**
     * All entries of the extern configuration; empty when there is none.
     */
    public Map<String, String> readExternConfiguration() {
        return AppConfig.parse(existsExternConfiguration() ? readFile(externConfiguration()) : null);
    }

    private static String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return new String(AppDatabase.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /**
     * The library uses no member of the calendar.
     */
    public ICalendarAdaptor getCalendarInstance() {
        return new ICalendarAdaptor() {
        };
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAppVersion() {
        return packageInfo().versionName;
    }

    @SuppressWarnings("deprecation")
    public int getAppVersionCode() {
        return packageInfo().versionCode;
    }

    /**
     * The time the app was installed or last updated.
     */
    public String getBuildDate() {
        return formatDateTime("yyyy-MM-dd", new Date(packageInfo().lastUpdateTime));
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The app runs no questioning servlet.
     */
    @SuppressWarnings("rawtypes")
    public Hashtable getSupportedQuestioningCommands() {
        return new Hashtable();
    }

    public String getSytemProperty(String key) {
        return System.getProperty(key);
    }

    public boolean isDateValid(int dd, int mm, int yyyy) {
        Calendar calendar = Calendar.getInstance();
        calendar.setLenient(false);
        calendar.set(yyyy, mm - 1, dd);
        try {
            calendar.getTime();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean isWM5Device() {
        return false;
    }

    public IElementProperties getProperties(String text) {
        return new ElementProperties(text);
    }

    /**
     * The app shows no question header.
     */
    public String getDefaultQuestionHeader(IMQuestPropertiesDAO dao) {
        return "";
    }

    /**
     * True when the whole input matches the regular expression mode.
     */
    public boolean matchRegEx(String input, String mode) {
        return Pattern.compile(mode).matcher(input).matches();
    }

    /**
     * Null when dateStr does not parse in format.
     */
    public String formatDateResponse(String dateStr, String format, String outputFormat) {
        try {
            return formatDateTime(outputFormat, new SimpleDateFormat(format).parse(dateStr));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * -1 when the response is not a date in DATE_RESPONSE_FORMAT.
     */
    public long dateResponseToMillis(String dateResponse) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_RESPONSE_FORMAT);
        format.setLenient(false);
        try {
            return format.parse(dateResponse).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * The date in the device's medium date format; null when it does not parse.
     */
    public String printableDateResponse(String dateStr, String sourceFormat) {
        try {
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new SimpleDateFormat(sourceFormat).parse(dateStr));
        } catch (ParseException e) {
            return null;
        }
    }

    public String formatDateTime(String pattern, Date date) {
        return (pattern == null ? DateFormat.getDateTimeInstance() : new SimpleDateFormat(pattern)).format(date);
    }

    /**
     * digits is taken as the number of fraction digits.
     */
    public String formatNumber(Double number, boolean grouping, int digits) {
        if (digits < 0) return String.valueOf(number);
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(grouping);
        format.setMaximumFractionDigits(digits);
        return format.format(number);
    }

    /**
     * The battery level in percent.
     */
    public byte getDeviceBatteryStatus() {
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return (byte) battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * The "name=value;" pairs of toParse as space separated "name=value" strings; a value that is
     * a key of wildcards is replaced by the wildcard's value.
     */
    @SuppressWarnings("rawtypes")
    public String parseTaskDetailParameters(String toParse, Hashtable wildcards) {
        StringBuilder sb = new StringBuilder();
        for (Object o : getProperties(toParse).getEntries()) {
            Map.Entry entry = (Map.Entry) o;
            Object value = wildcards.containsKey(entry.getValue()) ? wildcards.get(entry.getValue()) : entry.getValue();
            sb.append(sb.length() > 0 ? " " : "").append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }

    public String printTaskTime(long time, String formatPattern, boolean showTimeInCurrentTimeZone) {
        SimpleDateFormat format = new SimpleDateFormat(formatPattern);
        if (!showTimeInCurrentTimeZone) format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public <T> T fromJson(String json, Class<T> classType) {
        return gson.fromJson(json, classType);
    }

    /**
     * Reads the attachment of the task (the questionnaire's attachment when the task has none);
     * null when there is none.
     */
    public <T> T jsonFromAttachment(String attachmentName, Class<T> classType, String taskId, String questionnaireId) {
        File file = MediaAttachmentController.getAttachmentFile(attachmentName, taskId, questionnaireId);
        if (!file.exists()) file = MediaAttachmentController.getAttachmentFile(attachmentName, "", questionnaireId);
        return file.exists() ? gson.fromJson(readFile(file), classType) : null;
    }

    /**
     * Replaces each "${key}" by the map's value.
     */
    public String processTemplate(String template, Map<String, String> map, long instanceTime) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            template = template.replace("${" + entry.getKey() + "}", entry.getValue());
        }
        return template;
    }

    /**
     * "de-rAT" gives language "de" and country "AT"; "de" gives country null.
     */
    public SurveyLanguage.Locale parseLanguage(String source) {
        int pos = source.indexOf("-r");
        return pos < 0 ? new SurveyLanguage.Locale(source, null)
                : new SurveyLanguage.Locale(source.substring(0, pos), source.substring(pos + 2));
    }

    public String toBase64(String plain) {
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String fromBase64(String base64Text) {
        return new String(Base64.decode(base64Text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
