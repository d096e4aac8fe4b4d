package ru.evtatia.sdk.two_fa;

/**
 * The values are consecutive but declared out of order. stringId01 is 2131952933, and each next
 * number adds one, so stringId32 = 2131952933 + 31. Not final, so they can be reassigned.
 */
public abstract class StringIds {
    public static int stringId27 = 2131952959;
    public static int stringId28 = 2131952960;
    public static int stringId29 = 2131952961;
    public static int stringId30 = 2131952962;
    public static int stringId31 = 2131952963;
    public static int stringId32 = 2131952964;
    public static int stringId01 = 2131952933;
    public static int stringId02 = 2131952934;
    public static int stringId03 = 2131952935;
    public static int stringId04 = 2131952936;
    public static int stringId05 = 2131952937;
    public static int stringId06 = 2131952938;
    public static int stringId07 = 2131952939;
    public static int stringId08 = 2131952940;
    public static int stringId09 = 2131952941;
    public static int stringId10 = 2131952942;
    public static int stringId11 = 2131952943;
    public static int stringId12 = 2131952944;
    public static int stringId13 = 2131952945;
    public static int stringId14 = 2131952946;
    public static int stringId15 = 2131952947;
    public static int stringId16 = 2131952948;
    public static int stringId17 = 2131952949;
    public static int stringId18 = 2131952950;
    public static int stringId19 = 2131952951;
    public static int stringId20 = 2131952952;
    public static int stringId21 = 2131952953;
    public static int stringId22 = 2131952954;
    public static int stringId23 = 2131952955;
    public static int stringId24 = 2131952956;
    public static int stringId25 = 2131952957;
    public static int stringId26 = 2131952958;
}
