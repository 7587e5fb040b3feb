package com.bravalia.appreviewprompt;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090011;
        public static final int activity_vertical_margin=0x7f090012;
    }
    public static final class drawable {
        public static final int fivestars=0x7f020073;
        public static final int ic_launcher=0x7f020074;
        public static final int underbar=0x7f02007e;
    }
    public static final class id {
        public static final int action_settings=0x7f080054;
        public static final int changelogtext=0x7f080051;
        public static final int redRelativeLayout=0x7f08004e;
        public static final int redRobotToggle=0x7f08004f;
        public static final int redRobotUnderbar=0x7f080050;
    }
    public static final class layout {
        public static final int activity_main=0x7f030018;
        public static final int feedback_dialog=0x7f030019;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
    public static final class string {

        public static final int action_settings=0x7f0b000d;
        public static final int app_name=0x7f0b000f;
        public static final int hello_world=0x7f0b002f;
    }
    public static final class style {

        public static final int AppBaseTheme=0x7f0c0000;
        public static final int AppTheme=0x7f0c0001;
    }
}
