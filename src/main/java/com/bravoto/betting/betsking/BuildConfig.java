package com.bravoto.betting.betsking;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bravoto.betting.betsking";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "liveBuild";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.2.0";
  public static final String AUTH_KEY = new Object() {
    int value;

    @Override
    public String toString() {
      byte[] bytes = new byte[34];
      value = -628358640;
      bytes[0] = (byte) (value >>> 3);
      value = 1930324195;
      bytes[1] = (byte) (value >>> 19);
      value = -1405077119;
      bytes[2] = (byte) (value >>> 7);
      value = 442533426;
      bytes[3] = (byte) (value >>> 22);
      value = -1429735540;
      bytes[4] = (byte) (value >>> 17);
      value = -1286336458;
      bytes[5] = (byte) (value >>> 7);
      value = -1060621564;
      bytes[6] = (byte) (value >>> 17);
      value = 1617698959;
      bytes[7] = (byte) (value >>> 1);
      value = -450636434;
      bytes[8] = (byte) (value >>> 4);
      value = 2061420912;
      bytes[9] = (byte) (value >>> 24);
      value = -2040225381;
      bytes[10] = (byte) (value >>> 16);
      value = -997121230;
      bytes[11] = (byte) (value >>> 7);
      value = -99061051;
      bytes[12] = (byte) (value >>> 9);
      value = 1931251050;
      bytes[13] = (byte) (value >>> 14);
      value = 1238538527;
      bytes[14] = (byte) (value >>> 6);
      value = 1264085256;
      bytes[15] = (byte) (value >>> 16);
      value = 6836294;
      bytes[16] = (byte) (value >>> 13);
      value = 1986515824;
      bytes[17] = (byte) (value >>> 24);
      value = 1175870229;
      bytes[18] = (byte) (value >>> 3);
      value = -77048027;
      bytes[19] = (byte) (value >>> 19);
      value = 1880701433;
      bytes[20] = (byte) (value >>> 8);
      value = 1228068291;
      bytes[21] = (byte) (value >>> 16);
      value = 824815672;
      bytes[22] = (byte) (value >>> 23);
      value = -1561875918;
      bytes[23] = (byte) (value >>> 12);
      value = -2002549993;
      bytes[24] = (byte) (value >>> 11);
      value = -481142248;
      bytes[25] = (byte) (value >>> 19);
      value = 957826597;
      bytes[26] = (byte) (value >>> 4);
      value = -1920561521;
      bytes[27] = (byte) (value >>> 9);
      value = 1042919640;
      bytes[28] = (byte) (value >>> 1);
      value = 66493208;
      bytes[29] = (byte) (value >>> 6);
      value = -1318927763;
      bytes[30] = (byte) (value >>> 16);
      value = 927707598;
      bytes[31] = (byte) (value >>> 23);
      value = -2033540563;
      bytes[32] = (byte) (value >>> 9);
      value = 1992719326;
      bytes[33] = (byte) (value >>> 9);
      return new String(bytes);
    }
  }.toString();
  public static final String BASE_API_URL = "http://test.example/api";
}
