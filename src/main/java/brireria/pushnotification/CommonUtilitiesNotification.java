package brireria.pushnotification;

/**
 * Constants used for push notifications.
 */
public final class CommonUtilitiesNotification {
    
	// server registration url
    public static final String SERVER_URL = "https://www.eventdesk.example/website/api/userregisterapp/RegisterAppId"; 
	public static final String DISPLAY_MESSAGE_ACTION = "Click! to launch the EventDesk Evene Manager";


	// Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "EventDesk";

    /**
     * Same key as MyGcmRegister.EXTRA_MESSAGE; keep the two in step.
     */
    public static final String EXTRA_MESSAGE = "message";

 }
