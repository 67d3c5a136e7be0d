package com.brirator.config;

public final class R {
    public static final class string {
      public static final int app_name = 2131558438;

      private string() {}
    }
    public static final class mipmap {
      public static final int ic_launcher = 2131492866;
      public static final int ic_launcher_background = 2131492867;
      public static final int ic_launcher_foreground = 2131492868;
      public static final int ic_launcher_round = 2131492869;

      private mipmap() {}
    }
}
