package com.dradalia.camerafi_sample;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int list_font_size=0x7f050002;
    }
    public static final class drawable {
        public static final int btn_list=0x7f020000;
        public static final int btn_video=0x7f020001;
        public static final int camera_normal=0x7f020002;
        public static final int camerachang_normal=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int intro_bg=0x7f020005;
        public static final int line=0x7f020006;
        public static final int main_icon_cameraset=0x7f020007;
        public static final int main_icon_info=0x7f020008;
        public static final int main_icon_size=0x7f020009;
        public static final int main_icon_view=0x7f02000a;
        public static final int menu_normal=0x7f02000b;
        public static final int mode_camera=0x7f02000c;
        public static final int mode_video=0x7f02000d;
        public static final int no_thumbnail_image=0x7f02000e;
        public static final int no_thumbnail_video=0x7f02000f;
        public static final int photo_preview=0x7f020010;
        public static final int ratation_background1=0x7f020011;
        public static final int ratation_background2=0x7f020012;
        public static final int record=0x7f020013;
        public static final int recording=0x7f020014;
        public static final int rotation=0x7f020015;
        public static final int rotation_h=0x7f020016;
        public static final int rotation_l=0x7f020017;
        public static final int rotation_r=0x7f020018;
        public static final int rotation_t=0x7f020019;
        public static final int rotation_v=0x7f02001a;
        public static final int videochang_normal=0x7f02001b;
    }
    public static final class id {
        public static final int CameraFiTextureView=0x7f090000;
        public static final int LinearLayout1=0x7f090022;
        public static final int RelativeLayoutItem=0x7f090028;
        public static final int btntest004=0x7f090019;
        public static final int btntest008=0x7f090014;
        public static final int buttonChangeViewMode=0x7f090005;
        public static final int buttonInfo=0x7f09000d;
        public static final int buttonSelectCamera=0x7f090003;
        public static final int buttonSelectVideoSize=0x7f090004;
        public static final int editViewSavePrefix=0x7f09002d;
        public static final int filelist=0x7f09002e;
        public static final int imageViewCaptureMode=0x7f09000e;
        public static final int imageViewPreview=0x7f090002;
        public static final int imageViewRotation=0x7f090006;
        public static final int imageViewRotation1=0x7f090008;
        public static final int imageViewRotation2=0x7f090009;
        public static final int imageViewRotation3=0x7f09000a;
        public static final int imageViewRotation4=0x7f09000b;
        public static final int imageViewRotation5=0x7f09000c;
        public static final int imageViewShutter=0x7f090001;
        public static final int img=0x7f090029;
        public static final int linearLayoutRotation=0x7f090007;
        public static final int linearLayout_inputTerminal=0x7f090015;
        public static final int linearLayout_inputTerminal2=0x7f090010;
        public static final int linear_layout_save_image_prefix=0x7f09001c;
        public static final int linear_layout_save_video_prefix=0x7f09001d;
        public static final int linear_layout_volume_keys=0x7f09001b;
        public static final int listViewVolumeKeys=0x7f09002f;
        public static final int name_text=0x7f09002b;
        public static final int real_tabcontent=0x7f09001a;
        public static final int spinnerSelectCamera=0x7f090024;
        public static final int spinnerSelectSaveLocation=0x7f090021;
        public static final int spinnerSelectVideoSize=0x7f090027;
        public static final int test001=0x7f090016;
        public static final int test002=0x7f090017;
        public static final int test003=0x7f090018;
        public static final int test005=0x7f090011;
        public static final int test006=0x7f090012;
        public static final int test007=0x7f090013;
        public static final int text=0x7f09002a;
        public static final int textViewRecordingTime=0x7f09000f;
        public static final int textViewSavePrefix=0x7f09002c;
        public static final int textViewSelectCamera=0x7f090023;
        public static final int textViewSelectSaveLocation=0x7f09001e;
        public static final int textViewSelectSaveLocationImage=0x7f09001f;
        public static final int textViewSelectSaveLocationVideo=0x7f090020;
        public static final int textViewSelectVideoSize=0x7f090026;
        public static final int textView_more_camera_settings=0x7f090025;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int activity_intro=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_media_file_list=0x7f030002;
        public static final int activity_more_camera_settings=0x7f030003;
        public static final int activity_select_camera=0x7f030004;
        public static final int activity_select_video_size=0x7f030005;
        public static final int item_data_image=0x7f030006;
        public static final int item_data_video=0x7f030007;
        public static final int listitem_device=0x7f030008;
        public static final int save_prefix=0x7f030009;
        public static final int tab_layout=0x7f03000a;
        public static final int volume_keys=0x7f03000b;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int fail_recording=0x7f060004;
        public static final int image=0x7f060006;
        public static final int image_not_found=0x7f060008;
        public static final int internal_storage=0x7f060014;
        public static final int license_for_the_record_has_expired=0x7f06000a;
        public static final int more_camera_settings=0x7f06000b;
        public static final int recording_started=0x7f060001;
        public static final int recording_stopped=0x7f060002;
        public static final int save_image_prefix=0x7f06000f;
        public static final int save_image_prefix_=0x7f060010;
        public static final int save_location=0x7f060019;
        public static final int save_video_prefix=0x7f060011;
        public static final int save_video_prefix_=0x7f060012;
        public static final int sd_card=0x7f060015;
        public static final int select_save_location=0x7f060013;
        public static final int setting_of_the_recording=0x7f060003;
        public static final int title_activity_media_file_list=0x7f060005;
        public static final int title_activity_more_camera_settings=0x7f06000c;
        public static final int video=0x7f060007;
        public static final int video_not_found=0x7f060009;
        public static final int volume_keys=0x7f06000d;
        public static final int volume_keys_=0x7f06000e;
        public static final int volume_keys_0=0x7f060016;
        public static final int volume_keys_1=0x7f060017;
        public static final int volume_keys_2=0x7f060018;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class xml {
        public static final int device_filter=0x7f040000;
        public static final int ecommerce_tracker=0x7f040001;
        public static final int global_tracker=0x7f040002;
    }
}
