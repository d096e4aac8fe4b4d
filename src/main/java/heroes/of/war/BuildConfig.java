package heroes.of.war;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "heroes.of.war";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "full";
  public static final boolean HOME_BUILD = Boolean.parseBoolean("false");
}
