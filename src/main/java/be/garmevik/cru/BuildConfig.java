package be.garmevik.cru;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "be.garmevik.cru.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mobileShopProd";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "2.0.1";
  public static final String FLAVOR_device = "mobile";
  public static final String FLAVOR_type = "shop";
  public static final String FLAVOR_api = "prod";
  public static final boolean coach = false;
  public static final String BUILD_TIME = "2016-05-27T08:48Z";
  public static final String GIT_BRANCH = "release/2.0.1";
  public static final String GIT_REVISION = "c7b6a9f";
}
