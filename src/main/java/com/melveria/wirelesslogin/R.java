package com.melveria.wirelesslogin;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int RuleList=0x7f070011;
        public static final int apname=0x7f070004;
        public static final int clear=0x7f070016;
        public static final int delete=0x7f070017;
        public static final int field1Name=0x7f070008;
        public static final int field1Value=0x7f070009;
        public static final int field2Name=0x7f07000b;
        public static final int field2Value=0x7f07000c;
        public static final int field3Name=0x7f07000e;
        public static final int field3Value=0x7f07000f;
        public static final int linearLayout1=0x7f070010;
        public static final int manual=0x7f070012;
        public static final int quit=0x7f070013;
        public static final int reset=0x7f070015;
        public static final int rname=0x7f070002;
        public static final int save=0x7f070014;
        public static final int scroll=0x7f070001;
        public static final int textView1=0x7f070000;
        public static final int textView2=0x7f070007;
        public static final int textView3=0x7f07000a;
        public static final int textView4=0x7f07000d;
        public static final int textView5=0x7f070005;
        public static final int textView6=0x7f070003;
        public static final int url=0x7f070006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int prefs=0x7f030001;
        public static final int rule_list_item=0x7f030002;
        public static final int rulelist=0x7f030003;
    }
    public static final class menu {
        public static final int listmenu=0x7f060000;
        public static final int prefsmenu=0x7f060001;
    }
    public static final class raw {
        public static final int mystore=0x7f040000;
    }
    public static final class string {
        public static final int apn=0x7f05000d;
        public static final int app_name=0x7f050001;
        public static final int defaultUrl=0x7f050009;
        public static final int delete=0x7f050011;
        public static final int domain=0x7f050004;
        public static final int domainHint=0x7f050005;
        public static final int field1=0x7f05000a;
        public static final int field2=0x7f05000b;
        public static final int field3=0x7f05000c;
        public static final int hello=0x7f050000;
        public static final int password=0x7f050002;
        public static final int passwordHint=0x7f050007;
        public static final int prefs_name=0x7f05000f;
        public static final int rnameHint=0x7f050010;
        public static final int url=0x7f050008;
        public static final int username=0x7f050003;
        public static final int usernameHint=0x7f050006;
        public static final int vic=0x7f05000e;
    }
}
