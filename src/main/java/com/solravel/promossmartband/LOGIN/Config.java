package com.solravel.promossmartband.LOGIN;

public class Config {

    public  static String URL_ADDRESS_LOGIN = "http://api.vendor.example/iBag/TagLogin/";
    public static  String URL_ADDRESS_REGISTER = "http://api.vendor.example/iBag/TagRegistration/";
    public static String URL_ADDRESS_FORGOTPASSWORD = "http://api.vendor.example/iBag/TagForgotPassword/";
    public static String URL_ADDRESS_REGISTER_AUTHENTICATION = "http://api.vendor.example/iBag/TagRegistrationVerification/";
    public static String URL_ADDRESS_AUTHENTICATION_RESEND = "http://api.vendor.example/iBag/TagResendPin/";
    public static String URL_ADDRESS_CHANGEPASSWORD = "http://api.vendor.example/iBag/TagChangePassword/";

}
