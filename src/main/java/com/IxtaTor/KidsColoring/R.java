package com.IxtaTor.KidsColoring;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int beachtoys=0x7f020000;
        public static final int brightcolors=0x7f020001;
        public static final int clickmenuaddpics=0x7f020002;
        public static final int colorbreakfast=0x7f020003;
        public static final int coloredfruit=0x7f020004;
        public static final int colorpencils2=0x7f020005;
        public static final int colortrain=0x7f020006;
        public static final int cupcakeboy=0x7f020007;
        public static final int dtoylollipop=0x7f020008;
        public static final int dtoysnowman=0x7f020009;
        public static final int fruitopia=0x7f02000a;
        public static final int girlpainting=0x7f02000b;
        public static final int grey_btn=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int next_btn=0x7f02000e;
        public static final int redparrot=0x7f02000f;
        public static final int sandcastle=0x7f020010;
        public static final int school_bus=0x7f020011;
        public static final int wolfpuppy=0x7f020012;
    }
    public static final class id {
        public static final int addBtn=0x7f060010;
        public static final int buttonAddIcon=0x7f06000d;
        public static final int buttonSelectBackground=0x7f06000e;
        public static final int buttonSelectIcons=0x7f060015;
        public static final int checkBox=0x7f060001;
        public static final int deleteBtn=0x7f060011;
        public static final int greyButton=0x7f06000a;
        public static final int gridView=0x7f060016;
        public static final int image=0x7f060000;
        public static final int imagesContainer=0x7f06000f;
        public static final int linearLayoutButtons=0x7f06000c;
        public static final int linearLayoutImageServers=0x7f060006;
        public static final int listViewImageServers=0x7f060007;
        public static final int mainLayout=0x7f060008;
        public static final int mainScreen=0x7f060009;
        public static final int nextBtn=0x7f060003;
        public static final int nextButton=0x7f06000b;
        public static final int photoCheck=0x7f060013;
        public static final int photoGrid=0x7f060005;
        public static final int prevBtn=0x7f060004;
        public static final int selectBtn=0x7f060002;
        public static final int thumbnail=0x7f060012;
        public static final int webView=0x7f060014;
    }
    public static final class layout {
        public static final int grid_item=0x7f030000;
        public static final int image_picker=0x7f030001;
        public static final int image_servers_list=0x7f030002;
        public static final int main=0x7f030003;
        public static final int main2=0x7f030004;
        public static final int menu_dialog=0x7f030005;
        public static final int photo_item=0x7f030006;
        public static final int select_background=0x7f030007;
        public static final int select_images=0x7f030008;
    }
    public static final class raw {
        public static final int arc2_butt_hifi=0x7f040000;
        public static final int arc_butt_hifi=0x7f040001;
        public static final int bell_2_hifi=0x7f040002;
        public static final int bell_3_hifi=0x7f040003;
        public static final int bell_hifi=0x7f040004;
        public static final int boing_butt_hifi=0x7f040005;
        public static final int bubble_hifi=0x7f040006;
        public static final int button1=0x7f040007;
        public static final int button2=0x7f040008;
        public static final int button3=0x7f040009;
        public static final int camera_hifi=0x7f04000a;
        public static final int colors=0x7f04000b;
        public static final int gng_pd_hifi=0x7f04000c;
        public static final int image_servers=0x7f04000d;
        public static final int images=0x7f04000e;
        public static final int images_list=0x7f04000f;
        public static final int images_top=0x7f040010;
        public static final int metallic_hifi=0x7f040011;
        public static final int parsed_page_template=0x7f040012;
        public static final int santas_bell_hifi=0x7f040013;
        public static final int spa_hifi=0x7f040014;
        public static final int swtchifi=0x7f040015;
        public static final int synth_butt_hifi=0x7f040016;
        public static final int synth_hifi=0x7f040017;
        public static final int winter_hifi=0x7f040018;
        public static final int xylophon_butt_hifi=0x7f040019;
        public static final int ynk_pd_hifi=0x7f04001a;
        public static final int zip=0x7f04001b;
        public static final int zong=0x7f04001c;
    }
    public static final class string {
        public static final int OK=0x7f07000a;
        public static final int app_name=0x7f070001;
        public static final int buttonAddicon=0x7f070002;
        public static final int buttonBrowseImagesBack=0x7f070007;
        public static final int buttonBrowseImagesHome=0x7f070006;
        public static final int buttonParsePageContents=0x7f070005;
        public static final int buttonSelectBackground=0x7f070004;
        public static final int buttonSelectIcons=0x7f070003;
        public static final int hello=0x7f070000;
        public static final int newVersionPos=0x7f070009;
        public static final int newVersionTitle=0x7f070008;
        public static final int notificationTitle=0x7f07000b;
    }
}
