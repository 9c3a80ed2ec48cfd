package com.garbetro.HighCardLowCard;

public final class R {
    public static final class array {
        public static final int deck_policies=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int table=0x7f050000;
    }
    public static final class drawable {
        public static final int backs=0x7f020000;
        public static final int bordi=0x7f020001;
        public static final int bordo_dx_bt=0x7f020002;
        public static final int bordo_dx_tp=0x7f020003;
        public static final int bordo_sx_bt=0x7f020004;
        public static final int bordo_sx_tp=0x7f020005;
        public static final int cards=0x7f020006;
        public static final int hclc=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int jolly=0x7f02000a;
    }
    public static final class id {
        public static final int ad=0x7f090007;
        public static final int ads_lauoyt=0x7f090008;
        public static final int advertise=0x7f090001;
        public static final int cardSurface=0x7f090000;
        public static final int deck=0x7f09000a;
        public static final int fair=0x7f09000c;
        public static final int image_icon=0x7f090003;
        public static final int info_button=0x7f090005;
        public static final int information=0x7f090010;
        public static final int main_lauoyt=0x7f090002;
        public static final int odd_first=0x7f09000e;
        public static final int odd_second=0x7f09000f;
        public static final int policy=0x7f09000b;
        public static final int policy_counter=0x7f09000d;
        public static final int reset=0x7f090009;
        public static final int site_button=0x7f090006;
        public static final int start_button=0x7f090004;
    }
    public static final class integer {
        public static final int BACKxCOLUMN=0x7f060004;
        public static final int BACKxROW=0x7f060003;
        public static final int CARDNUMBER=0x7f060000;
        public static final int CARDxCOLUMN=0x7f060002;
        public static final int CARDxROW=0x7f060001;
        public static final int COUNTER_POLICY=0x7f060009;
        public static final int DEFAULT_DECK=0x7f06000d;
        public static final int EVEN_1_ODD_2_POLICY=0x7f06000a;
        public static final int FAIR_POLICY=0x7f060008;
        public static final int JOLLY=0x7f06000c;
        public static final int MAX_CARD=0x7f060006;
        public static final int MIN_CARD=0x7f060005;
        public static final int ODD_1_EVEN_2_POLICY=0x7f06000b;
        public static final int SHUFFLE_ROTATION=0x7f060007;
    }
    public static final class layout {
        public static final int card=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class menu {
        public static final int menu=0x7f080000;
    }
    public static final class string {
        public static final int ad=0x7f070004;
        public static final int app_name=0x7f070000;
        public static final int choose_deck=0x7f07000d;
        public static final int counter=0x7f07000a;
        public static final int deck=0x7f070005;
        public static final int fair=0x7f070009;
        public static final int info_button=0x7f070002;
        public static final int info_game_free=0x7f07000f;
        public static final int info_policy=0x7f070011;
        public static final int information=0x7f070007;
        public static final int odd_first=0x7f07000b;
        public static final int odd_second=0x7f07000c;
        public static final int policy=0x7f070008;
        public static final int policy_saved=0x7f07000e;
        public static final int select=0x7f070006;
        public static final int site_button=0x7f070003;
        public static final int start_button=0x7f070001;
        public static final int upgrade_to_nonfree=0x7f070010;
    }
}
