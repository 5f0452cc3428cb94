package com.solravel.promossmartband.LOGIN;

public class Config {

    /**
     * The account server's address; the system property "promossmartband.server" points the app
     * at another one, such as the local stand-in of the tests and the start.
     */
    public static String SERVER = System.getProperty("promossmartband.server", "http://api.vendor.example");

    public  static String URL_ADDRESS_LOGIN = SERVER + "/iBag/TagLogin/";
    public static  String URL_ADDRESS_REGISTER = SERVER + "/iBag/TagRegistration/";
    public static String URL_ADDRESS_FORGOTPASSWORD = SERVER + "/iBag/TagForgotPassword/";
    public static String URL_ADDRESS_REGISTER_AUTHENTICATION = SERVER + "/iBag/TagRegistrationVerification/";
    public static String URL_ADDRESS_AUTHENTICATION_RESEND = SERVER + "/iBag/TagResendPin/";
    public static String URL_ADDRESS_CHANGEPASSWORD = SERVER + "/iBag/TagChangePassword/";

}
