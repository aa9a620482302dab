/*
 * Holds app-wide constants: preference keys, field names, request and operation codes, side-menu
 * positions, temperature limits and temperature value arrays. Interface fields are implicitly
 * public static final, so the arrays cannot be reassigned, but any code can change their elements.
 */
package com.app.climatech.data;

public interface ClimatechConstants {
	
	final String PRIVACY_POLICY_URL = "http://drive.google.com/viewerng/viewer?embedded=true&url=http://vendor.example/download/terms_conditions/privacy_policy.pdf";
	
	final String LANGUAGE_KEY = "lang";
	final String LAUNCH_KEY = "launch";
	final String RATER_KEY = "rater";
	final String DEVICE_KEY = "device_id";
	final String EVENT_KEY = "event_id";
	final String VERSION_KEY = "version_key";
	
	final String STATUS = "Status";
	final String COOL = "Cool";
	final String HEAT = "Heat";
	final String CSET = "CSet";
	final String EVENTCSET = "EVENTCSET";
	final String OUT1 = "Out1";
	final String OUT2 = "Out2";
	final String TOGGLE = "t";
	

	/**
	 * Also serves as the default that ClimatechPreferences returns for a missing device id, event
	 * id or XML version.
	 */
	final int EVENT_STATUS = -1;
	
	final int HEADER = 0;
	final int ITEM = 1;
	
	final int CODE_DEFAULT = 1234;

	final int TIME_PICKER_INTERVAL = 5;
	
	final int OFF = 0;
	final int ON = 1;

	// SIDE MENU CONST
	final int DEVICE = 1;
	/**
	 * These position codes are not in menu order: SHARE is 4 and PRIVACY_POLICY is 5.
	 */
	final int SETTINGS = 2;
	final int HELP = 3;
	final int PRIVACY_POLICY = 5;
	final int SHARE = 4;
	
	final int ADD_DEVICE = 1;
	final int UPDATE_DEVICE = 1003;
	
	/**
	 * Each normal value lies inside its min/max range: cooling 20 is within 16 to 24, and heating
	 * 18 is within 8 to 24.
	 */
	final int COOL_NORMAL = 20;
	final int HEAT_NORMAL = 18;
	final int COOL_MIN = 16;
	final int COOL_MAX = 24;
	final int HEAT_MIN = 8;
	final int HEAT_MAX = 24;
	/**
	 * coolTempArray steps by 1 over exactly COOL_MIN to COOL_MAX; heatTempArray starts at
	 * HEAT_MIN, jumps 8, 10, 16 and then steps by 1 up to HEAT_MAX.
	 */
	int[] coolTempArray = {16, 17, 18, 19, 20, 21, 22, 23, 24};
	int[] heatTempArray = {8, 10, 16, 17, 18, 19, 20, 21, 22, 23, 24};
	String[] heatEventArray = {"0", "8", "10", "16", "17", "18", "19", "20", "21", "22", "23", "24", "-"};
	String[] rleArray = {"1", "0", "T", "-"};

	final int LANGUAGE_GET = 2;
	
	/**
	 * Operation codes follow one pattern: the tens digit picks the table (2 location, 3 device
	 * controllers, 4 event controllers) and the units digit the operation (1 insert, 2 delete, 3
	 * get, 4 update).
	 */
	final int DEVICE_CONTROLLER = 0;
	final int DEVICE_CONTROLLER_INSERT = 31;
	final int DEVICE_CONTROLLER_DELETE = 32;
	final int DEVICE_CONTROLLER_GET = 33;
	final int DEVICE_CONTROLLER_UPDATE = 34;
	
	final int LOCATION = 0;
	final int LOCATION_INSERT = 21;
	final int LOCATION_DELETE = 22;
	final int LOCATION_GET = 23;
	final int LOCATION_UPDATE = 24;
	final int START_EVENT_ACTIVITY = 2001;

	final int EVENT_CONTROLLER_INSERT = 41;
	final int EVENT_CONTROLLER_UPDATE = 44;
	final int EVENT_CONTROLLER_DELETE = 42;
	final int EVENT_CONTROLLER_GET = 43;

	final int RELAY1 = 2;
	final int RELAY2 = 3;
	final int TOGGLE_RELAY = 2;
	final int START_RELAY_ACTIVITY = 2002;

	/**
	 * Each default appears in its array: 0 in TcalTempArray, 8 in LowTempArray, and 45 as the last
	 * entry of HighTempArray.
	 */
	final int TCAL_DEFAULT = 0;
	final int LOW_DEFAULT = 8;
	final int HIGH_DEFAULT = 45;
	
	final String CURRENT_VALUE = "current_value";
	final String CURRENT_STRING = "current_string";
	final String INT_ARRAY = "array";
	final String STRING_ARRAY = "string_array";
	final String STRING_TITLE = "string_title";
	final String IS_FROM_EDIT = "is_from_edit";
	final int ADD_LOCATION = 1002;
	final int PICK_CONTACT = 1001;

	final int SEND_INSERT_SMS = 1004;
	final int SEND_UPDATE_SMS = 1005;
	final int SEND_STATUS_SMS = 1006;
	final int SEND_EVENT_RELAY_SMS = 1008;
	final int SEND_EVENT_SETUP_SMS = 1009;

	final String SMS_SENT = "SMS_SENT";
	final String SMS_DELIVERED = "SMS_DELIVERED";
	
	/**
	 * Thirty values, 1 to 30 in steps of 1.
	 */
	int[] LowTempArray = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};
	int[] HighTempArray = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34,
			35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45};
	/**
	 * Eleven values from -5 to 5; "- 4" with a space still parses as -4.
	 */
	int[] TcalTempArray = {-5, - 4, -3, -2, -1, 0, 1, 2, 3, 4, 5};
	
}
