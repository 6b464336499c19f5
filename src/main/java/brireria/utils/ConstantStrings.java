/*
 * Holds the app's shared constants and process-wide state: HTTPS addresses of the remote web API,
 * string keys, a server message text, the navigation menu labels and cached lookup lists. Every
 * field is static, so all classes in the process read and write the same copies, and a change
 * lasts until the process ends. The menu labels line up by index with the positions that
 * TabViewHelper.replaceFragment switches on, and TokenNotMatch compares server responses against
 * TOKEN_NOT_MATCH.
 */
package brireria.utils;

import java.util.ArrayList;

import brireria.bean.BudgetItem;
import brireria.bean.CityItem;
import brireria.bean.EventsItem;
import brireria.bean.Service_Type;
import brireria.bean.VenueTypeItem;

public class ConstantStrings {
    /**
     * The only field here declared final; every other field can be reassigned at runtime by any
     * class.
     */
    public static final String ALLMESSAGES = "";
    /**
     * Endpoints from here down to BUDGET are complete addresses, not paths; because they are
     * non-final statics, reassigning one redirects every later call that reads it.
     */
    public static String LOGIN_URL = "https://www.eventhost.example/website/api/userlogin/login";
    public static String FORGOT_PASS = "https://www.eventhost.example/website/api/userlogin/forgot";
    public static String SIGNUP_URL = "https://www.eventhost.example/website/api/userlogin/signup";
    public static String LOGIN_GOOGLE_FB = "https://www.eventhost.example/website/api/userlogin/sociallogin";
    public static String SAVE_SPACE = "https://www.eventhost.example/website/api/userevents/Savespaces";
    public static String EVENTS = "https://www.eventhost.example/website/api/global/AllOccasion";
    public static String CITIES = "https://www.eventhost.example/website/api/global/AllCities";
    public static String VENUE_TYPES = "https://www.eventhost.example/website/api/global/AllVenueType";
    public static String MYEVENTS = "https://www.eventhost.example/website/api/userevents/Myevents";
    public static String VIEW_OPTION = "https://www.eventhost.example/website/api/Eventoptions/VeiwOptions";
    public static String VIEW_VENUE_DEATIL = "https://www.eventhost.example/website/api/Eventoptions/VeiwVenueDetail";
    /**
     * The GETQUOTE constants are numbered by quote step, but the third and fourth hold paths that
     * carry no step number, so check the value rather than the name when wiring a step.
     */
    public static String GETQUOTEONE = "https://www.eventhost.example/website/api/userevents/getquotestepOne";
    public static String GETQUOTEONELOGIN = "https://www.eventhost.example/website/api/userevents/GetQuoteStepOneLogin";
    public static String GETQUOTETWO = "https://www.eventhost.example/website/api/userevents/getquotestepTwo";
    public static String GETQUOTETHIRD = "https://www.eventhost.example/website/api/userevents/SaveAdditional";
    public static String GETQUOTEFOURTH = "https://www.eventhost.example/website/api/userevents/SearchSpace";
    public static String GETQUOTETHANKS = "https://www.eventhost.example/website/api/userevents/thanks";
    public static String FIND_VENUES = "https://www.eventhost.example/website/api/Findvenues/Searchvenue";
    public static String GETUSEROPTIONS = "https://www.eventhost.example/website/api/Findvenues/Selectedoptions";
    public static String ALL_NOTIFICATION = "https://www.eventhost.example/website/api/userfeed/Userfeed";
    /**
     * Unlike the entries around them, these two addresses point outside the API path.
     */
    public static String TERM_CONDITION = "https://www.eventhost.example/termsofuse";
    public static String POLICIES = "https://www.eventhost.example/privacypolicy";
    public static String EDIT_PROFILE = "https://www.eventhost.example/website/api/Usersettings/EditProfile";
    public static String CHANGE_PASSWORD = "https://www.eventhost.example/website/api/usersettings/ChangePassword";
    public static String DEVICE_INFO = "https://www.eventhost.example/website/api/Global/SaveMobileData";
    public static String ALL_EVENT_SERVICE_TYPE = "https://www.eventhost.example/website/api/global/AllEventServicetype";
    public static String BOOK_EVENT_SERVICES = "https://www.eventhost.example/website/api/Userserviceinquiry/getinquiry";
    public static String UPDATE_CALL_MESSAGE_COUNT = "https://www.eventhost.example/website/api/userevents/Updatecallmsgcount";
    public static String GET_CATERER = "https://www.eventhost.example/website/api/Usercatererinquiry/getinquiry";
    /**
     * Both inbox constants hold the same address; they are separate fields, so reassigning one
     * leaves the other unchanged.
     */
    public static String VIEW_INBOX_MESSAGE_VENUE = "https://www.eventhost.example/website/api/Usermessaging/ViewConversation";
    public static String VIEW_INBOX_MESSAGE_ADMIN = "https://www.eventhost.example/website/api/Usermessaging/ViewConversation";
    public static String VENUELIST = "https://www.eventhost.example/website/api/Usermessaging/ViewAllMessage";
    public static String MESSAGE_TO_VENUES_ADMIN = "https://www.eventhost.example/website/api/Usermessaging/SendMessage";
    public static String SAVE_CITY = "https://www.eventhost.example/website/api/usersettings/Savecity";
    public static String BUDGET = "https://www.eventhost.example/website/api/global/BudgetRange";
    /**
     * From here on, most string fields hold short key names rather than addresses.
     */
    public static String QUOTE_REQ_BUDGET_CRITERIA = "quote_req_budget_criteria";
    public static String QUOTE_REQ_ID = "quote_req_id";
    /**
     * Mutable shared state: the three Idarray strings start empty and the three boolean flags
     * start false, and whatever one screen stores is what every later reader sees.
     */
    public static boolean log_out = false;
    public static String user_one = "";
    public static String localityIdarray = "";
    public static String venueTypeIdarray = "";
    public static String serviceTypeIdarray = "";
    public static boolean venueType = false;
    public static boolean locality = false;
    public static boolean service = false;


    public static String QUOTE_REQ_FNAME = "quote_req_fname";
    public static String QUOTE_REQ_EMAIL = "quote_req_email";
    public static String QUOTE_REQ_CONTACT = "quote_req_contact";
    /**
     * This key and QUOTE_REQ_LEAD_ID below do not use the quote_req_ prefix; the key is the value
     * itself, whatever the constant's name suggests.
     */
    public static String QUOTE_REQ_OCCASION = "occasion_name";
    public static String QUOTE_REQ_CAPACITY = "quote_req_capacity";
    public static String QUOTE_REQ_START_DATE = "quote_req_start_date";
    public static String QUOTE_REQ_BUDGET = "quote_req_budget";
    public static String QUOTE_REQ_DATE_FLEXIBLE = "quote_req_date_flexible";
    public static String QUOTE_REQ_ADDITIONAL_INFO = "quote_req_additional_info";
    public static String QUOTE_REQ_MEAL = "quote_req_meal";
    public static String QUOTE_REQ_DRINKS = "quote_req_drinks";
    public static String QUOTE_REQ_FLAG = "quote_req_flag";
    public static String QUOTE_REQ_LEAD_ID = "id";
    public static String QUOTE_REQ_NUM_VIEWED = "num_viewed";
    public static String QUOTE_REQ_NUM_CALL = "num_call";
    public static String QUOTE_REQ_NUM_SMS = "num_sms";
    /**
     * TokenNotMatch.isTokenNotMatch compares a response to this with equals, so the text must
     * match exactly, including case, spacing and the trailing exclamation mark.
     */
    public static String TOKEN_NOT_MATCH = "Token do not match!";
    public static String ERRORS = "errors";
    public static String RESPONSE_ALREADY_EXIST = "Response_Already_Exist";
    public static String SPACE_EVENT_ID = "space_event_id";
    public static String SPACE_ID = "space_id";
    public static String USER_ID = "user_id";
    public static String SPACE_EVENT_START_DATE = "space_event_start_date";
    public static String SPACE_EVENT_END_DATE = "space_event_end_date";
    public static String SPACE_EVENT_TITLE = "space_event_title";
    public static String SPACE_EVENT_DETAILS = "space_event_details";
    public static String SPACE_EVENT_IMAGE = "space_event_image";
    public static String SPACE_EVENT_REMARKS = "space_event_remarks";
    public static String SPACE_EVENT_ACTIVE = "space_event_active";
    public static String SPACE_EVENT_CREATION_DATE = "space_event_creation_date";
    public static String SPACE_EVENT_UPDATION_DATE = "space_event_updation_date";
    public static String SPACE = "space";
    public static String SPACE_NAME = "space_name";
    public static String SPACE_ACTIVE = "space_active";
    /**
     * Section names grouped here, such as current and past events and the three lead groups, are
     * plain keys with no shared prefix.
     */
    public static String CURRENTEVENT = "currentevent";
    public static String PASTEVENT = "pastevent";
    public static String RECENTLEADS = "recentLeads";
    public static String HOTLEADS = "hotLeads";
    public static String WONLEADS = "wonLeads";
    public static String ALLPROMOTION = "allPromotion";
    public static String HELPPHONE = "help_phone";
    public static String ALLCAPTURE = "allcapture";
    public static String ALLNOTIFICATIONS = "allnotifications";




    /**
     * Index order matters: TabViewHelper.replaceFragment opens a screen by position, so index 0
     * "Create Event" opens CaptureLeadFirst and index 7 "Messages" opens Venues. Adding, removing
     * or reordering a label needs a matching change to its switch.
     */
    public static String[] MENU_LIST = {"Create Event","Find Venues","My Events","Notifications","Settings", "Get Caterer", "Book Event Services","Messages"};

    /**
     * Cached lookup lists start empty and are shared by the whole process, so adding to or
     * clearing one changes what every screen sees.
     */
    public static ArrayList<EventsItem> allOccasions = new ArrayList<EventsItem>();
    public static ArrayList<CityItem> allCities = new ArrayList<CityItem>();
    public static ArrayList<VenueTypeItem> allVenueTypes = new ArrayList<VenueTypeItem>();
    public static ArrayList<Service_Type> allServiceType = new ArrayList<Service_Type>();
    public static ArrayList<BudgetItem> allBudget = new ArrayList<BudgetItem>();




}
