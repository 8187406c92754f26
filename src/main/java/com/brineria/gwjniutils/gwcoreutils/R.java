package com.brineria.gwjniutils.gwcoreutils;

public final class R {
    public final static class color {
        public final static int gw_mat_black=0x7f04003b;
        public final static int gw_mat_btn_Teal400=0x7f04003c;
        public final static int gw_mat_btn_Teal500=0x7f04003d;
        public final static int gw_mat_btn_Teal600=0x7f04003e;
        public final static int gw_mat_btn_Teal700=0x7f04003f;
        public final static int gw_mat_btn_Teal800=0x7f040040;
        public final static int gw_mat_btn_Teal900=0x7f040041;
        public final static int gw_mat_btn_White=0x7f040042;
        public final static int gw_mat_btn_indigo100=0x7f040043;
        public final static int gw_mat_btn_indigo200=0x7f040044;
        public final static int gw_mat_btn_indigo400=0x7f040045;
        public final static int gw_mat_btn_indigo500=0x7f040046;
        public final static int gw_mat_btn_indigo600=0x7f040047;
        public final static int gw_mat_btn_indigo700=0x7f040048;
        public final static int gw_mat_btn_indigo800=0x7f040049;
        public final static int gw_mat_btn_indigo900=0x7f04004a;
        public final static int gw_mat_card_background=0x7f04004b;
        public final static int gw_mat_card_shadow=0x7f04004c;
        public final static int gw_mat_lite_blue=0x7f04004d;
        public final static int gw_mat_window_background=0x7f04004e;
    }

    public final static class dimen {
        public final static int activity_horizontal_margin=0x7f05004b;
        public final static int activity_vertical_margin=0x7f05004c;
        public final static int gw_mat_action_button_height=0x7f05005a;
        public final static int gw_mat_action_button_min_width=0x7f05005b;
        public final static int gw_mat_action_button_padding_horizontal=0x7f05005c;
        public final static int gw_mat_action_button_text_size=0x7f05005d;
    }

    public final static class drawable {
        public final static int gw_mat_button=0x7f060065;
        public final static int gw_mat_material_card=0x7f060066;
        public final static int gw_mat_material_card_nos=0x7f060067;
        public final static int gw_mat_material_card_nos_pressed=0x7f060068;
        public final static int gw_mat_material_dialog_window=0x7f060069;
        public final static int gw_mat_material_titlebg=0x7f06006a;
        public final static int gw_progress_shape=0x7f06006b;
        public final static int gw_title_bgtint_alpha=0x7f06006c;
    }

    public final static class id {
        public final static int material_dialog_background=0x7f07006f;
        public final static int material_dialog_btn_n=0x7f070070;
        public final static int material_dialog_btn_p=0x7f070071;
        public final static int material_dialog_buttonLayout=0x7f070072;
        public final static int material_dialog_content_root=0x7f070073;
        public final static int material_dialog_content_view=0x7f070074;
        public final static int material_dialog_imageView=0x7f070075;
        public final static int material_dialog_message=0x7f070076;
        public final static int material_dialog_title=0x7f070077;
        public final static int material_dialog_view=0x7f070078;
        public final static int progress_content_root=0x7f0700fd;
        public final static int progress_content_view=0x7f0700fe;
        public final static int progress_imageView=0x7f070100;
        public final static int progress_material_background=0x7f070101;
        public final static int progress_messageView=0x7f070102;
        public final static int progress_progressBar=0x7f070103;
        public final static int progress_title=0x7f070104;
        public final static int progress_view=0x7f070105;
    }

    public final static class layout {
        public final static int gw_mat_layout_materialdialog=0x7f090023;
        public final static int gw_mat_layout_progressdialog=0x7f090024;
    }

    public final static class string {
        public final static int permission_btn_cancel=0x7f0b006f;
        public final static int permission_btn_ok=0x7f0b0070;
        public final static int permission_msg=0x7f0b0074;
        public final static int permission_name_calendar=0x7f0b0075;
        public final static int permission_name_camera=0x7f0b0076;
        public final static int permission_name_contacts=0x7f0b0077;
        public final static int permission_name_location=0x7f0b0078;
        public final static int permission_name_microphone=0x7f0b0079;
        public final static int permission_name_phone=0x7f0b007a;
        public final static int permission_name_sensors=0x7f0b007b;
        public final static int permission_name_sms=0x7f0b007c;
        public final static int permission_name_storage=0x7f0b007d;
        public final static int permission_title_req=0x7f0b0082;
    }

    public final static class style {
        public final static int GWMATActionButton=0x7f0c00a1;
        public final static int Permission=0x7f0c00a4;
        public final static int Permission_Theme=0x7f0c00a5;
        public final static int Permission_Theme_Activity=0x7f0c00a6;
        public final static int Permission_Theme_Dialog=0x7f0c00a7;
    }

    public final static class xml {
        public final static int permission_file_paths=0x7f0e0002;
    }
}
