package com.example.wordplay;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050002;
    public static int purple_200 = 0x7f05000e;
    public static int purple_500 = 0x7f05000f;
    public static int purple_700 = 0x7f050010;
    public static int teal_200 = 0x7f050011;
    public static int teal_700 = 0x7f050012;
    public static int white = 0x7f050015;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 0x7f070058;

    public static int ic_launcher_foreground = 0x7f070059;

    public static int wordplay_logo = 0x7f070067;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0c0000;
    public static int ic_launcher_round = 0x7f0c0001;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0e0001;
    public static int back_out = 0x7f0e006b;
    public static int failed_to_load_classes = 0x7f0e006c;
    public static int joined_classes_label = 0x7f0e006d;
    public static int journey_finish = 0x7f0e006a;
    public static int my_vocabulary_classes_title = 0x7f0e006e;

    private string() {}
  }

  public static final class style {
    public static int Theme_WordPlay = 0x7f0f0027;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f110000;

    public static int data_extraction_rules = 0x7f110001;

    public static int file_paths = 0x7f110002;

    public static int network_security_config = 0x7f110003;

    private xml() {}
  }
}
