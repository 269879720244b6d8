package com.galvitia.utils;

/**
 * The news server's endpoints, all on one base URL. The system property "galvitia.server_url"
 * sets it, so runs and tests point the app at a server on this machine.
 */
public class ServerLinks {
    /**
     * This is read once, when the class loads, so the property must be set before ServerLinks is
     * first used. The base must end in "/" because names are appended without one.
     */
    public static final String BASE_URL = System.getProperty("galvitia.server_url", "http://localhost:18080/");

    public static final String category = BASE_URL + "category";
    public static final String home_news = BASE_URL + "home_news";
    public static final String home_news_custom = BASE_URL + "home_news_custom";
    public static final String notification_news = BASE_URL + "notification_news";
    public static final String notification_news_details = BASE_URL + "notification_news_details";
    public static final String view_counter = BASE_URL + "view_counter";
    public static final String comment = BASE_URL + "comment";
    public static final String mojo_user = BASE_URL + "mojo_user";
    public static final String news_list = BASE_URL + "news_list";
    public static final String news_upload = BASE_URL + "news_upload";
}
