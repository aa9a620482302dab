/*
 * Carries one language's complete set of user-visible texts as public fields, each given an
 * English default when the object is built. Callers read fields directly, for example
 * getLanguage(c).cancel. The fields are public and non-final, so another language's set can
 * replace any of them, and any field not replaced keeps its English text.
 */
package com.app.climatech.utility.Language;

import java.util.ArrayList;

public class LangList {
    /**
     * Both lists start empty and nothing in this class fills them, so menu labels and month names
     * come from whoever builds the set.
     */
    public ArrayList<String> left_menu_items = new ArrayList<>();
    public ArrayList<String> months = new ArrayList<>();

    public String app_name = "Climatech";
    public String english = "English";
    public String select_your_lang = "Select Your Language";
    public String continue_text = "Continue";

    /**
     * Plain text only: the firmware version it names is not checked anywhere in this class.
     */
    public String add_device_title = "Supports CTSmall fw 1.5 and above. For older CTSmall only SMS commands can be used.";
    public String number = "Number";
    /**
     * The sample shows the expected form, a plus sign, a country code, then digits; "+4512345678"
     * has 10 digits after the plus, inside the 8-16 range stated in check_number.
     */
    public String number_hint = "Number(+4512345678)";
    public String code = "Code";
    public String brand = "Brand";
    public String name = "Name";
    public String alarm_setup = "Alarm Setup";
    public String high = "High";
    public String event_setup = "Event Setup";
    public String enable_event = "Enable Event Function";

    public String event = "Event";
    /**
     * Both labels are concatenated with no separator, so a translation replaces the whole pair as
     * one value.
     */
    public String enabled_string = "EnabledDisabled"; //enabled disabled string

    /**
     * Event 1 and Event 2 each get a time prompt and a temperature prompt; keep the pairs parallel
     * when adding or renaming.
     */
    public String select_e1_time = "Set Event 1 Time";
    public String select_e2_time = "Set Event 2 Time";

    public String select_e1_Temp = "Set Event 1 Temp";
    public String select_e2_Temp = "Set Event 2 Temp";

    /**
     * Four prompts, one for each combination of RL1 or RL2 with E1 or E2, in the order RL1E1,
     * RL1E2, RL2E1, RL2E2.
     */
    public String rl1e1_event = "Select RL1E1 value";
    public String rl1e2_event = "Select RL1E2 value";
    public String rl2e1_event = "Select RL2E1 value";
    public String rl2e2_event = "Select RL2E2 value";

    public String event_info1 =  "Event work in CTsmall from fw. 1.5.8.";
    public String event_info2 =  "";
    /**
     * Short labels in the same E1 then E2 order as the prompts above, one per temperature and
     * time.
     */
    public String e1_temp_string= "TempE1";
    public String e2_temp_string= "TempE2";
    public String e1_time_string= "TimeE1";
    public String e2_time_string= "TimeE2";

    public String low = "Low";
    public String tcal = "TCal";
    public String alarm_numbers = "Alarm Numbers";
    /**
     * Four numbered phone prompts, each repeating the number format from number_hint.
     */
    public String phone_no1 = "Phone No: 1(+4512345678)";
    public String phone_no2 = "Phone No: 2(+4512345678)";
    public String phone_no3 = "Phone No: 3(+4512345678)";
    public String phone_no4 = "Phone No: 4(+4512345678)";
    public String location_optional = "Location(Optional)";
    public String add_new_location = "+Add New Location";
    public String add = "Add";
    public String location_text = "Group controllers with related location to easily find from many.";
    public String cancel = "Cancel";
    public String done = "Done";
    /**
     * The field is named setup but its text is Save; Java code refers to the field name, so the
     * text can change without touching callers.
     */
    public String setup = "Save";
    public String add_device = "Add Device";
    public String update_device = "Update Device";
    /**
     * Adding and updating share the same prompt text but stay separate fields, so a language can
     * word them differently.
     */
    public String tap_on_setup_to_add = "Save your setting?";
    public String tap_on_setup_to_update = "Save your setting?";
    public String select_a_brand = "Select a brand";
    public String default_txt = "Default";
    public String cornfirm_delete = "Confirm Delete";
    public String cornfirm = "Confirm";
    public String add_location = "Add Location";
    public String want_to_delete_location = "Do you want to delete Location title";
    public String want_to_delete_device = "Do you want to delete Device";
    public String edit_device_setup = "Edit Device Controller";
    public String fav_temp = "Favourite Temp";

    public String enable_output = "Relay Function?(option to bay)";
    public String on = "On";
    public String off = "Off";
    public String relay1 = "Relay 1";
    public String realy2 = "Relay 2";
    public String toggle = "Toggle";


    public String fill_all_details="Please fill all the essential details.";
    public String start_a_number_with_country_code = "Prefix a number with a country code(+).";
    public String add_device_conflict = "Device with this number already exists.";

    public String nos_cannot_be_same = "Numbers cannot be same. Please input different numbers.";
    public String network_error = "Network Error";

    public String no_location = "Please add some location.";
    /**
     * States the digit rule only as a message; nothing in this class enforces it.
     */
    public String check_number = "Mobile number should be between 8-16 digit.";
    public String last_device_remove = "Last device cannot be deleted.";
    public String nothing_updated = "Nothing has been updated.";
    public String device_not_addedd = "Device setup failed as SMS not sent";
    public String changes_not_done = "Changes discarded as SMS not sent";
    public String cool = "Cool";
    public String heat = "Heat";
    public String status = "Select Status";
    /**
     * The apply action is worded as sending an SMS, matching device_not_addedd and
     * changes_not_done, which report a discarded change when the SMS is not sent.
     */
    public String apply="Send SMS";
    /**
     * Three level labels that belong together; translate all three as one set.
     */
    public String min="MIN";
    public String normal="NORMAL";
    public String max="MAX";
    public String last_set_on = "Last set on";
    public String tutorial = "Tutorial";
    public String instructions = "Instructions";
    public String faq = "FAQ";
    public String update="Update";
    public String confirm_update="Confirm Update";
    public String update_app="Update App";
    public String update_temp_text="Your CTSmall will only support the brands,it is shipped with from the time it leave the factory!";
    public String update_dialog_text="Do you want to update available 'BRANDS' and 'LANGUAGES'.";
    public String langs = "Languages";
    public String locations = "Locations";
    public String app_share = "App Share";
    public String share = "Share";
    public String device_controllers = "Device Controllers";
    public String facebook = "Facebook";
    public String twitter = "Twitter";
    public String mail = "Mail";

    public String share_sub_title = "Share your CTSmall comment.";

    /**
     * The share text carries a web address after the app name, so a translation should keep that
     * address intact.
     */
    public String share_text = "Climatech http://vendor.example/";

    public String message_posted="Message Posted";
    public String message_not_posted="Message Not Posted";

    public String new_message="New Message";
    public String type_number="Type number";
    public String empty_message="Empty Message";
    public String empty_number="Please fill the number.";
    public String sms_sent="SMS sent";
    public String sms_not_sent="SMS not sent";
    public String sending_sms="Sending SMS..";

    /**
     * Seven tutorial captions in fixed numbered fields; a new page needs a new field because they
     * are not held in a list.
     */
    public String tutorial_page1="Firstly add your device.";
    public String tutorial_page2="Fill the form and send the msg to the device.";
    public String tutorial_page3="Increase device temperature.";
    public String tutorial_page4="Decrease device temperature.";
    public String tutorial_page5="Use options to set the device.";
    public String tutorial_page6="Use device settings.";
    public String tutorial_page7="Adjust your all devices.";

    /**
     * Choice labels for the rating prompt, used with rate_title and rate_subtitle below.
     */
    public String rateapp = "Rate app" ;
    public String later = "Later" ;
    public String dont_ask_again = "Don't ask me again" ;

    public String rate_title = "Rate Climatech";
    public String rate_subtitle =  "Do you like this app ? Please take some time to rate it!";
    public String message_already_posted = "Message Already Posted";
    public String app_updated="App Updated!!";

}
